/*
 * Gives image messages a fixed image label as their conversation list summary. It uses the same
 * string resource as the GIF provider, so the two look alike in the list.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import app.util.AppContextHolder;

import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.message.ImageMessage;

/**
 * 会话列表:定制ImageMessage消息
 */

public class ImageMessageItemProvider2 extends ImageMessageItemProvider {
    /**
     *
     * 显示会话列表界面：定制ImageMessage消息
     */
    @Override
    public Spannable getSummarySpannable(Context context, ImageMessage imageMessage) {

        // The message is never read, so even a null imageMessage still yields the label.
        context = AppContextHolder.wrap(context);
        return new SpannableString(context.getResources().getString(com.ao.aoboo.R.string.rc_conversation_summary_content_image));

    }
}
