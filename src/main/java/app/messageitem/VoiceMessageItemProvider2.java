/*
 * Shows high-quality voice messages in the conversation list as one fixed voice label, read from
 * resources after the context is wrapped.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.ao.aoboo.R;

import app.util.AppContextHolder;

import io.rong.imkit.conversation.messgelist.provider.HQVoiceMessageItemProvider;
import io.rong.message.HQVoiceMessage;

public class VoiceMessageItemProvider2 extends HQVoiceMessageItemProvider {
    //显示会话列表界语音消息的显示语音
    @Override
    public Spannable getSummarySpannable(Context context, HQVoiceMessage voiceMessage) {
        // The message is not read, so every voice message gets the same summary text whatever it
        // contains.
        context = AppContextHolder.wrap(context);
        return new SpannableString(context.getResources().getString(R.string.rc_message_content_voice));

    }
}
