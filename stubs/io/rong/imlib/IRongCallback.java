/* Stand-in for RongCloud io.rong.imlib.IRongCallback (io.rong IMLib/IMKit 5.x), which is not served here: a plain in-memory
 * version with only the members the app calls. Not the real library. */
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {
    interface ISendMessageCallback {
        void onAttached(Message message);

        void onSuccess(Message message);

        void onError(Message message, RongIMClient.ErrorCode errorCode);
    }
}
