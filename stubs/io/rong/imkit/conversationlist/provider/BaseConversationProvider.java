/* Stand-in for RongCloud io.rong.imkit.conversationlist.provider.BaseConversationProvider (IMKit 5.x), which is not served here: a plain version with only the
 * members the app calls. Not the real library. */
package io.rong.imkit.conversationlist.provider;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;

import java.util.List;

import io.rong.imkit.config.RongConfigCenter;
import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.userinfo.RongUserInfoManager;
import io.rong.imkit.widget.adapter.IViewProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;
import io.rong.imlib.model.UserInfo;

/** A conversation row: portrait, title, summary, time, unread count. */
public class BaseConversationProvider implements IViewProvider<BaseUiConversation> {
    @Override
    public boolean isItemViewType(BaseUiConversation item) {
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rc_conversationlist_item, parent, false);
        return new ViewHolder(parent.getContext(), view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BaseUiConversation conversation, int position, List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> listener) {
        String targetId = conversation.mCore.getTargetId();
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(targetId);
        TextView title = holder.getView(R.id.rc_conversation_title);
        title.setText(user != null && user.getName() != null && !user.getName().isEmpty() ? user.getName() : targetId);
        ImageView portrait = holder.getView(R.id.rc_conversation_portrait);
        if (user != null && user.getPortraitUri() != null && !user.getPortraitUri().toString().isEmpty()) {
            RongConfigCenter.featureConfig().getKitImageEngine().loadConversationListPortrait(holder.getContext(), user.getPortraitUri().toString(), portrait, conversation.mCore);
        }
        TextView content = holder.getView(R.id.rc_conversation_content);
        content.setText(conversation.mConversationContent);
        TextView date = holder.getView(R.id.rc_conversation_date);
        // This stub always formats the time as month-day hour:minute, while IMKit formats list
        // times relative to the current day.
        date.setText(conversation.mCore.getSentTime() > 0 ? DateFormat.format("MM-dd HH:mm", conversation.mCore.getSentTime()) : "");
        TextView unread = holder.getView(R.id.rc_conversation_unread_count);
        int count = conversation.mCore.getUnreadMessageCount();
        unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
