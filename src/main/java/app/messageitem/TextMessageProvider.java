/*
 * Renders text chat rows with an extra line for text produced by TranslateUtils.translate2, and
 * gives their conversation-list summary. For another user's message, bind first shows any cached
 * result from ChatSession.weakNameMap, keyed by message ID. It then fetches a new result on every
 * bind or on a tap, on an io thread, and applies it on the main thread. The TextView tag holds the
 * message ID, so asynchronous callbacks for the spannable and the translated text touch the view
 * only while it still shows the same message. Own messages hide the extra line and drop their
 * cached entry.
 */
package app.messageitem;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.MyApplication;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.utils.RouteUtils;
import io.rong.imkit.utils.TextViewUtils;
import io.rong.imkit.widget.LinkTextViewMovementMethod;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.message.TextMessage;

import java.util.List;

import app.session.ChatSession;
import app.util.DensityUtils;
import app.util.TranslateUtils;

import rx.Observable;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TextMessageProvider extends TextMessageItemProvider {
    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, TextMessage content, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        // A message counts as another user's when its sender ID differs from the logged-in
        // profile's ID.
        boolean isOther = !uiMessage.getUserInfo().getUserId().equals(ChatSession.getInstance().userProfile.getUserId());
        ((FrameLayout) parentHolder.getView(R.id.rc_content)).setBackground(null);
        TextView tvMsg = holder.getView(R.id.rc_myText_text);
        TextView tvTitle = holder.getView(R.id.rc_translate_text);
        View rcMyTextTextParent = holder.getView(R.id.rc_myText_text_parent);

        // show the cached translation of a received message, if any
        if (isOther) {
            // weakNameMap.get() can return null, so every read checks it; a blank cached value
            // counts as no result.
            if (ChatSession.getInstance().weakNameMap.get() != null
                    && ChatSession.getInstance().weakNameMap.get().get(uiMessage.getMessageId()) != null
                    && !String.valueOf(ChatSession.getInstance().weakNameMap.get().get(uiMessage.getMessageId())).trim().isEmpty()) {
                tvTitle.setText(String.valueOf(ChatSession.getInstance().weakNameMap.get().get(uiMessage.getMessageId())).trim());
                tvTitle.setBackgroundResource(R.drawable.shape_gray_12);
                tvTitle.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F));
            } else {
                // Without a cached result the line shows the tap prompt with no bubble or padding,
                // undoing styling left over from a recycled row.
                tvTitle.setText(MyApplication.getInstance().getResources().getString(R.string.click_to_translate));
                tvTitle.setBackground(null);
                tvTitle.setPadding(0, 0, 0, 0);
            }
        }
        // The tag is set before any asynchronous work starts, so later callbacks can compare it
        // with their own message ID.
        tvMsg.setTag(uiMessage.getMessageId());
        // The spannable is built once per UiMessage and then reused; TextViewUtils may later hand
        // over an updated builder through updateContentSpannable.
        if (uiMessage.getContentSpannable() == null) {
            Spannable spannable = TextViewUtils.getSpannable(content.getContent(), builder -> this.updateContentSpannable(uiMessage, tvMsg, builder));
            uiMessage.setContentSpannable(spannable);
        }
        tvMsg.setText(uiMessage.getContentSpannable());
        // Link taps go through handleLinkClick instead of the default link handling.
        tvMsg.setMovementMethod(new LinkTextViewMovementMethod(link -> TextMessageProvider.handleLinkClick(holder, uiMessage, tvMsg, link)));
        tvMsg.setOnClickListener(v -> performParentClick(rcMyTextTextParent, v));
        tvMsg.setOnLongClickListener(v -> performParentLongClick(rcMyTextTextParent, v));

        // Repeats the isOther test: received messages get the left bubble and the extra line, own
        // messages the right bubble.
        if (!uiMessage.getUserInfo().getUserId().equals(ChatSession.getInstance().userProfile.getUserId())) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMsg.setBackgroundResource(R.drawable.shape_gray_12_left_0);

            // isAutoTranslate() is read at bind time, so a change to it takes effect the next time
            // a row is bound.
            if (TranslateUtils.isAutoTranslate()) {
                // Auto-translate runs on every bind, even when a cached translation is already
                // shown. The result is written to tvTitle only while the row still belongs to
                // this message.
                Observable.just(1)
                        .subscribeOn(Schedulers.io())
                        .map(from -> TranslateUtils.translate2(tvMsg.getText().toString()))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> {
                            if (tvTitle != null && tvMsg.getTag().equals(uiMessage.getMessageId())) {
                                tvTitle.setText(result);
                                tvTitle.setBackgroundResource(R.drawable.shape_gray_12);
                                tvTitle.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F));
                            }

                            // The map is updated even when the row has moved on, so the next bind
                            // of this message shows the stored result at once.
                            if (ChatSession.getInstance().weakNameMap.get() != null) {
                                ChatSession.getInstance().weakNameMap.get().put(uiMessage.getMessageId(), result);
                            }
                        });
            } else {
                // In manual mode, each tap on the extra line starts one fetch.
                tvTitle.setOnClickListener(v -> translateMessage(tvMsg, tvTitle, uiMessage, v));
            }
        } else {
            tvMsg.setBackgroundResource(R.drawable.shape_purple_12_right_0);
            tvTitle.setVisibility(View.GONE);
            tvTitle.setBackground(null);
            tvTitle.setPadding(0, 0, 0, 0);
            // Dropping the entry keeps own messages from showing a stale cached result.
            if (ChatSession.getInstance().weakNameMap.get() != null) {
                ChatSession.getInstance().weakNameMap.get().remove(uiMessage.getMessageId());
            }
        }
    }

    /**
     * Forwards to the parent of the bubble container rather than of the tapped view, so the tap
     * reaches the row.
     */
    public static void performParentClick(View rcMyTextTextParent, View v) {
        ViewParent parent = rcMyTextTextParent.getParent();

        if (parent instanceof View) {
            ((View) parent).performClick();
        }
    }

    /**
     * Returns false when that parent is not a View, leaving the long press unconsumed.
     */
    public static boolean performParentLongClick(View rcMyTextTextParent, View v) {
        ViewParent parent = rcMyTextTextParent.getParent();
        boolean result = false;
        if (parent instanceof View) {
            result = ((View) parent).performLongClick();
        }
        return result;
    }

    public static boolean handleLinkClick(ViewHolder holder, UiMessage uiMessage, TextView textView, String link) {
        boolean result = false;
        // A configured conversation click listener gets the first chance and consumes the link by
        // returning true.
        if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
            result = RongConfigCenter.conversationConfig().getConversationClickListener().onMessageLinkClick(holder.getContext(), link, uiMessage.getMessage());
        }
        if (!result) {
            String lowerCaseUrl = link.toLowerCase();
            if (lowerCaseUrl.startsWith("http") || lowerCaseUrl.startsWith("https")) {
                if (textView != null) {
                    RouteUtils.routeToWebActivity(textView.getContext(), link);
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * TextViewUtils calls this with a finished builder. It stores the builder on the message and,
     * if tvMsg still shows that message, posts setText to the view's UI thread.
     */
    private void updateContentSpannable(UiMessage data, TextView tvMsg, SpannableStringBuilder builder) {
        data.setContentSpannable(builder);
        if (tvMsg != null && tvMsg.getTag().equals(data.getMessageId())) {
            tvMsg.post(new Runnable() {
                @Override
                public void run() {
                    tvMsg.setText(data.getContentSpannable());
                }
            });
        }
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup group, int i) {
        // The layout must contain rc_myText_text, rc_translate_text and rc_myText_text_parent, the
        // views that bind reads.
        View view = LayoutInflater.from(group.getContext()).inflate(R.layout.my_text_message, group, false);
        return new ViewHolder(group.getContext(), view);
    }

    @Override
    public Spannable getSummarySpannable(Context context, TextMessage data) {
        try {
            // A null message or empty text gives "..."; any exception while building the summary
            // gives "..." as well.
            if (data == null || TextUtils.isEmpty(data.getContent())) {
                return new SpannableString("...");
            }
            String summaryStr = data.getContent().replace("\n", " ");
            // Keeps at most 100 characters after newlines become spaces; a 250-character message
            // shows its first 100.
            summaryStr = summaryStr.length() > 100 ? summaryStr.substring(0, 100) : summaryStr;
            return new SpannableString(AndroidEmoji.ensure(summaryStr));

        } catch (Exception e) {
            return new SpannableString("...");
        }
    }

    /**
     * Sends the currently displayed text of tvMsg to translate2 off the main thread; errors go to
     * the empty handler, leaving the line unchanged.
     */
    private void translateMessage(TextView tvMsg, TextView tvTitle, UiMessage data, View v) {
        Observable.just(1)
                .subscribeOn(Schedulers.io())
                .map(from -> TranslateUtils.translate2(tvMsg.getText().toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (tvTitle != null && tvMsg.getTag().equals(data.getMessageId())) {
                        tvTitle.setText(result);
                        tvTitle.setBackgroundResource(R.drawable.shape_gray_12);
                        tvTitle.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(12.0F));
                    }

                    if (ChatSession.getInstance().weakNameMap.get() != null) {
                        ChatSession.getInstance().weakNameMap.get().put(data.getMessageId(), result);
                    }
                }, throwable -> {
                });
    }
}
