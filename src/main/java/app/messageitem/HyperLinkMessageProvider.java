/*
 * Plugs HyperLinkMsg into the IMKit message list. isMessageViewType claims HyperLinkMsg contents
 * that are not destruct messages, and onCreateMessageContentViewHolder inflates the bubble layout.
 * bindMessageContentViewHolder fills the text and sends link taps to the web page route, and
 * getSummarySpannable builds the one-line preview. The provider keeps no state, so each bind works
 * only from the message it is handed.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.rongCloud.message.HyperLinkMsg;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import java.util.List;

/**
 * Renders HyperLinkMsg items: the content text with its links, a tapped link opens in the web page.
 */
public class HyperLinkMessageProvider extends BaseMessageItemProvider<HyperLinkMsg> {
    /**
     * A new movement method is set on every bind, so a recycled holder's link handler always uses
     * the current view's context; the lambda returns true to report the link tap as handled.
     */
    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, HyperLinkMsg hyperLinkMsg, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        TextView tvText = holder.getView(R.id.rc_hyperlink_text);
        tvText.setText(TextViewUtils.getSpannable(hyperLinkMsg.getContent(), null));
        tvText.setMovementMethod(new LinkTextViewMovementMethod(link -> {
            RouteUtils.routeToWebActivity(tvText.getContext(), link);
            return true;
        }));
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Messages flagged as destruct are not claimed here, even when they are HyperLinkMsg.
        return messageContent instanceof HyperLinkMsg && !messageContent.isDestruct();
    }

    @Override
    public boolean onItemClick(ViewHolder holder, HyperLinkMsg content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // Returns false, so this provider does nothing on a tap of the bubble itself; link taps go
        // through the movement method set in bind.
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int i) {
        // Inflated with attachToRoot false because the list attaches the item view itself.
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_hyperlink_message_item, parent, false));
    }

    @Override
    public Spannable getSummarySpannable(Context context, HyperLinkMsg content) {
        // Null or empty content gives a plain "..." summary.
        if (TextUtils.isEmpty(content.getContent())) {
            return new SpannableString("...");
        }
        // Newlines become spaces so the preview stays on one line, then text over 100 chars is
        // cut: a 250-char message keeps its first 100.
        String summaryStr = content.getContent().replace("\n", " ");
        summaryStr = summaryStr.length() > 100 ? summaryStr.substring(0, 100) : summaryStr;
        return new SpannableString(AndroidEmoji.ensure(summaryStr));
    }
}
