/* Stand-in for RongCloud io.rong.imkit.model.UiMessage (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.model;

import android.text.Spannable;

import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class UiMessage {
    private final Message message;
    private Spannable contentSpannable;

    public UiMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public int getMessageId() {
        return message.getMessageId();
    }

    /** The sender's cached info; an entry with only the id while none is cached. */
    public UserInfo getUserInfo() {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
        return info != null ? info : new UserInfo(message.getSenderUserId(), null, null);
    }

    public Spannable getContentSpannable() {
        return contentSpannable;
    }

    public void setContentSpannable(Spannable contentSpannable) {
        this.contentSpannable = contentSpannable;
    }
}
