/* Stand-in for RongCloud io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversation.messgelist.provider;

import android.content.Context;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ao.aoboo.R;

import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.model.UiMessage;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

/** A message row (portrait, name, bubble area R.id.rc_content) around the content view of T. */
public abstract class BaseMessageItemProvider<T extends MessageContent> implements IViewProvider<UiMessage> {
    public static class MessageViewHolder extends ViewHolder {
        private final ViewHolder contentHolder;

        public MessageViewHolder(Context context, View itemView, ViewHolder contentHolder) {
            super(context, itemView);
            this.contentHolder = contentHolder;
        }

        public ViewHolder getMessageContentViewHolder() {
            return contentHolder;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_item_message, parent, false);
        FrameLayout content = root.findViewById(R.id.rc_content);
        ViewHolder contentHolder = onCreateMessageContentViewHolder(content, viewType);
        content.addView(contentHolder.itemView);
        return new MessageViewHolder(parent.getContext(), root, contentHolder);
    }

    @Override
    public boolean isItemViewType(UiMessage item) {
        return isMessageViewType(item.getMessage().getContent());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bindViewHolder(ViewHolder holder, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener) {
        Message message = uiMessage.getMessage();
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;
        ImageView left = holder.getView(R.id.rc_left_portrait);
        ImageView right = holder.getView(R.id.rc_right_portrait);
        left.setVisibility(sent ? View.GONE : View.VISIBLE);
        right.setVisibility(sent ? View.VISIBLE : View.GONE);
        LinearLayout layout = holder.getView(R.id.rc_layout);
        layout.setGravity(sent ? Gravity.END : Gravity.START);
        UserInfo user = uiMessage.getUserInfo();
        TextView name = holder.getView(R.id.rc_title);
        name.setText(user.getName() != null ? user.getName() : "");
        name.setVisibility(sent ? View.GONE : View.VISIBLE);
        if (user.getPortraitUri() != null && !user.getPortraitUri().toString().isEmpty()) {
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationPortrait(holder.getContext(), user.getPortraitUri().toString(), sent ? right : left, message);
        }
        // Only the left portrait and the bubble get click listeners here, with no long-press, so
        // onMessageLongClick is never called; IMKit also handles long-press and shows send time
        // and send status.
        left.setOnClickListener(v -> {
            if (RongConfigCenter.conversationConfig().getConversationClickListener() != null) {
                RongConfigCenter.conversationConfig().getConversationClickListener().onUserPortraitClick(v.getContext(), message.getConversationType(), user, message.getSenderUserId());
            }
        });
        ViewHolder contentHolder = ((MessageViewHolder) holder).getMessageContentViewHolder();
        View content = holder.getView(R.id.rc_content);
        content.setOnClickListener(v -> onItemClick(contentHolder, (T) message.getContent(), uiMessage, position, list, listener));
        bindMessageContentViewHolder(contentHolder, holder, (T) message.getContent(), uiMessage, position, list, listener);
    }

    public abstract boolean isMessageViewType(MessageContent messageContent);

    protected abstract ViewHolder onCreateMessageContentViewHolder(ViewGroup parent, int viewType);

    protected abstract void bindMessageContentViewHolder(ViewHolder holder, ViewHolder parentHolder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    protected abstract boolean onItemClick(ViewHolder holder, T t, UiMessage uiMessage, int position, List<UiMessage> list, IViewProviderListener<UiMessage> listener);

    public abstract Spannable getSummarySpannable(Context context, T t);
}
