/* Stand-in for RongCloud the plain bubbles of io.rong.imkit.conversation.messgelist.provider (stand-in helper) (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

/** Stand-in helper: a bubble that shows the content's summary text. */
abstract class LabelMessageItemProvider<T extends MessageContent> extends BaseMessageItemProvider<T> {
    private final Class<T> type;
    private final String label;

    LabelMessageItemProvider(Class<T> type, String label) {
        this.type = type;
        this.label = label;
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        return type.isInstance(messageContent) && !messageContent.isDestruct();
    }

    @Override
    protected ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        int pad = (int) (10 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        // white on the dark chat background, as the app's own text bubbles (my_text_message.xml)
        view.setTextColor(Color.WHITE);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    protected void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        ((TextView) holder.itemView).setText(getSummarySpannable(holder.getContext(), t));
    }

    @Override
    protected boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Taps are never handled in this stub, while IMKit's image, file and voice bubbles open or
        // play their content on a tap.
        return false;
    }

    @Override
    public Spannable getSummarySpannable(Context context, T t) {
        return new SpannableString(label);
    }
}
