/*
 * Makes GIF messages show the same image label in the conversation list summary as still images,
 * without reading the message content.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.ao.aoboo.R;

import app.util.AppContextHolder;

import io.rong.imkit.conversation.messgelist.provider.GIFMessageItemProvider;
import io.rong.message.GIFMessage;

/**
 * 会话列表界面：定制GIF图消息显示类
 */

public class GifMessageItemProvider extends GIFMessageItemProvider {
    /**
     * 显示会话列表界面：定制GifMessage消息
     */
    @Override
    public Spannable getSummarySpannable(Context context, GIFMessage gifMessage) {
        // Resources are read from the wrapped context, so the label comes from whatever
        // configuration AppContextHolder supplies.
        context = AppContextHolder.wrap(context);
        return new SpannableString(context.getResources().getString(R.string.rc_conversation_summary_content_image));

    }
}
