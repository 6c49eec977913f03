/*
 * Replaces the conversation list summary for file messages. It shows a localized file label
 * followed by the file name, or the label alone when the message or its name is missing.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.ao.aoboo.R;

import app.util.AppContextHolder;

import io.rong.imkit.conversation.messgelist.provider.FileMessageItemProvider;
import io.rong.message.FileMessage;

/**
 * 会话列表:定制FileMessage消息
 */

public class FileMessageItemProvider2 extends FileMessageItemProvider {
    /**
     * 显示会话列表界面：定制FileMessage消息，显示文件标识加文件名
     */
    @Override
    public Spannable getSummarySpannable(Context context, FileMessage fileMessage) {


        // The null check comes first, so a null message takes the label-only branch instead of
        // throwing. For a file named report.pdf, the summary is the label immediately followed by
        // report.pdf, with no separator added.
        if (fileMessage != null && !TextUtils.isEmpty(fileMessage.getName())) {
            // The context is wrapped through AppContextHolder before the string is read, as in
            // each summary provider in this package.
            context = AppContextHolder.wrap(context);
            return new SpannableString(context.getResources().getString(R.string.rc_conversation_summary_content_file)
                    + fileMessage.getName());
        } else {
            context = AppContextHolder.wrap(context);
            return new SpannableString(context.getResources().getString(R.string.rc_conversation_summary_content_file));
        }
    }
}
