/*
 * Keeps the inherited voice row rendering and replaces only the conversation-list summary with a
 * localized label.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.ao.aoboo.R;

import io.rong.imkit.conversation.messgelist.provider.VoiceMessageItemProvider;
import io.rong.message.VoiceMessage;

import app.util.AppContextHolder;

public class VoiceMessageProvider extends VoiceMessageItemProvider {
    @Override
    public Spannable getSummarySpannable(Context context, VoiceMessage data) {
        // Every voice message gets the same label, whatever its content.
        return new SpannableString(AppContextHolder.getContext(context).getResources().getString(R.string.rc_message_content_voice));
    }

}
