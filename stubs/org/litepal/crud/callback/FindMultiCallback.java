/*
 * Stands in for LitePal's org.litepal.crud.callback.FindMultiCallback (LitePal is not served here):
 * a small working replacement over Android's SQLite, called members only.
 */
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
