/*
 * Stands in for LitePal's org.litepal.crud.async.FindMultiExecutor (LitePal is not served here):
 * a small working replacement over Android's SQLite, called members only.
 */
package org.litepal.crud.async;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;

/** Runs a query off the main thread and hands the rows to the callback on the main thread. */
public class FindMultiExecutor<T> {
    private final Callable<List<T>> query;

    public FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    public void listen(final FindMultiCallback<T> callback) {
        LitePal.runAsync(() -> {
            final List<T> rows;
            try {
                rows = query.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            if (callback != null) {
                LitePal.getHandler().post(() -> callback.onFinish(rows));
            }
        });
    }
}
