/*
 * Renders a chat row for a SingleJsonMsg whose JSON payload is either a "tpp" card or a gift
 * record, and supplies the summary shown for it in the conversation list. Each bind parses the
 * payload with Gson, shows one of the two panels and wires clicks. The card opens its link in the
 * system browser or in WebViewActivity, chosen by the shared ChatSession tppOpenType. Taps and
 * long presses on the content area are forwarded to its parent view. isMessageViewType decides
 * which messages reach this provider, and onCreateMessageContentViewHolder inflates the layout
 * whose view IDs the bind reads.
 */
package app.messageitem;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.blankj.utilcode.util.SpanUtils;
import com.bu.melredor.activity.WebViewActivity;
import com.melredor.bean.GiftRecord;
import com.melredor.bean.TppPopoutInfo;
import com.bu.melredor.rongCloud.message.SingleJsonMsg;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import io.rong.imkit.conversation.extension.component.emoticon.AndroidEmoji;
import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.MessageContent;

import androidx.core.text.TextUtilsCompat;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import app.session.ChatSession;
import app.session.EmojiResources;

public class SingleJsonMessageProvider extends BaseMessageItemProvider<SingleJsonMsg> {
    @Override
    public void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, SingleJsonMsg singleJsonMsg, UiMessage uiMessage, int i, List<UiMessage> list, IViewProviderListener<UiMessage> IViewProviderListener) {
        TextView mGiftTV = holder.getView(R.id.gift);
        TextView tvText = holder.getView(R.id.rc_singlejson_text);
        RelativeLayout mRlCard = holder.getView(R.id.rl_card);
        RelativeLayout mRlContent = holder.getView(R.id.rl_content);
        LinearLayout mLlGift = holder.getView(R.id.ll_gift);
        TextView mTextTV = holder.getView(R.id.tppTitle);
        TextView mTvClickMoreTV = holder.getView(R.id.tv_clickMore);
        ImageView mImageTV = holder.getView(R.id.tppImageUrl);

        // Content type "tpp" selects the card panel and every other type is treated as a gift.
        // Both panels are toggled on every bind because a recycled row may have shown the other
        // type.
        if (singleJsonMsg.getContentType().equals("tpp")) {
            mRlCard.setVisibility(View.VISIBLE);
            mLlGift.setVisibility(View.GONE);

            // The payload is parsed again on each bind, and the click lambda below captures this
            // parsed object, so a click always uses the link of the message currently bound.
            TppPopoutInfo tppInfo = new Gson().fromJson(singleJsonMsg.getContent(), TppPopoutInfo.class);
            mTextTV.setText(tppInfo.getTppTitle());

            // Glide loads the image asynchronously into the recycled ImageView, replacing the
            // request made by an earlier bind.
            Glide.with(holder.getContext())
                    .load(tppInfo.getTppImageUrl())
                    .into(mImageTV);
            mRlCard.setOnClickListener(v -> {
                Intent intent;
                String mResultPage;

                // Only http or https links open; for any other link, or a null one, the click does
                // nothing.
                if (!isWebUrl(tppInfo.getTppUrl())) {
                    return;
                }

                //判断区域
                if (ChatSession.getInstance().tppOpenType != null) {
                    // "1" opens the system browser through ACTION_VIEW and "0" opens
                    // WebViewActivity; any other value matches no case, and the click then opens
                    // nothing.
                    switch (ChatSession.getInstance().tppOpenType) {
                        case "1":
                            // Each click appends source=im and a fresh random uuid, so two clicks
                            // on the same card produce two different URLs.
                            Uri uri = Uri.parse(tppInfo.getTppUrl()
                                    + "&source=im"
                                    + "&uuid=" + UUID.randomUUID().toString());
                            Log.v("click", "来源：im打开方式：外部浏览器1");
                            holder.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            break;
                        case "0":
                            intent = new Intent(holder.getContext(), WebViewActivity.class);
                            String mUrlPath = tppInfo.getTppUrl()
                                    + "&source=im"
                                    + "&uuid=" + UUID.randomUUID().toString();
                            Log.v("click", "来源：im打开方式：内部浏览器0");
                            // WebViewActivity receives the URL under "urlPath", an empty "orderNo"
                            // and a calling page name under "mResultPage".
                            intent.putExtra("urlPath", mUrlPath);
                            intent.putExtra("orderNo", "");
                            mResultPage = "ConversatioonActivity";
                            intent.putExtra("mResultPage", mResultPage);
                            holder.getContext().startActivity(intent);
                            break;
                    }
                } else {
                    //没区分区域的话 直接内部网页打开
                    intent = new Intent(holder.getContext(), WebViewActivity.class);
                    String mUrlPath = tppInfo.getTppUrl()
                            + "&source=im"
                            + "&uuid=" + UUID.randomUUID().toString();
                    Log.v("click", "来源：im打开方式：默认内部打开");
                    intent.putExtra("urlPath", mUrlPath);
                    intent.putExtra("orderNo", "");
                    mResultPage = "ConversationActivity";
                    intent.putExtra("mResultPage", mResultPage);
                    holder.getContext().startActivity(intent);
                }
            });
        } else {
            mRlCard.setVisibility(View.GONE);
            mLlGift.setVisibility(View.VISIBLE);

            // Gson returns null for null or empty content, which is why giftRecord is null-checked
            // below.
            GiftRecord giftRecord = new Gson().fromJson(singleJsonMsg.getContent(), GiftRecord.class);
            // The background is set only when the gift code has an entry in the emoji map;
            // otherwise the recycled view keeps whatever background it had before.
            if (giftRecord != null && EmojiResources.getEmojiResMap().get(giftRecord.getGiftCode()) != null)
                mGiftTV.setBackgroundResource(EmojiResources.getEmojiResMap().get(giftRecord.getGiftCode()));

            // Builds the line as the "send you a gift" string, a space, the recipient name (blank
            // when the record or the name is missing), a space and the R.string.a text.
            SpanUtils.with(tvText)
                    .append(holder.getContext().getResources().getString(R.string.send_you_a_gift)).append(" ")
                    .append(giftRecord == null || giftRecord.getToUserName() == null ? "" : giftRecord.getToUserName()).append(" ")
                    .append(holder.getContext().getResources().getString(R.string.a))
                    .create();
        }

        // Layout direction 1 is right-to-left, so right-to-left locales get centred text alignment
        // in the content area.
        if (TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == 1)
            mRlContent.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        // Forwarding to the parent lets the row's own click handling run when the content area is
        // tapped.
        mRlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    ((View) parent).performClick();
                }
            }
        });
        mRlContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ViewParent parent = v.getParent();
                if (parent instanceof View) {
                    // The parent's result is passed back, so the long press counts as consumed
                    // only if the parent consumed it.
                    return ((View) parent).performLongClick();
                }
                return false;
            }
        });
    }

    @Override
    public boolean isMessageViewType(MessageContent messageContent) {
        // Messages whose isDestruct() is true are excluded, so this provider never renders them.
        return messageContent instanceof SingleJsonMsg && !messageContent.isDestruct();
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }


    @Override
    public boolean onItemClick(ViewHolder holder, SingleJsonMsg content, UiMessage message, int position, List<UiMessage> list, IViewProviderListener<UiMessage> IViewProviderListener) {
        // Returning false reports the item click as not handled here.
        return false;
    }

    @Override
    public ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int i) {
        return new ViewHolder(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_singlejson_message_item, parent, false));
    }

    @Override
    public Spannable getSummarySpannable(Context context, SingleJsonMsg content) {
        if (content.getContentType().equals("tpp")) {
            if (!TextUtils.isEmpty(content.getContent())) {
                TppPopoutInfo tppInfo = new Gson().fromJson(content.getContent(), TppPopoutInfo.class);
                // Newlines become spaces and the title is cut to 100 characters, so a
                // 150-character title shows only its characters 0 to 99.
                String summaryStr = tppInfo.getTppTitle().replace("\n", " ");
                summaryStr = summaryStr.length() > 100 ? summaryStr.substring(0, 100) : summaryStr;
                return new SpannableString(AndroidEmoji.ensure(summaryStr));
            } else {
                return new SpannableString("");
            }
        } else {
            if (!TextUtils.isEmpty(content.getContent())) {
                // Gift messages always summarize to the fixed "[gift]" text, or to "..." when the
                // payload is empty.
                return new SpannableString(AndroidEmoji.ensure("[gift]"));
            } else {
                return new SpannableString("...");
            }
        }

    }
}
