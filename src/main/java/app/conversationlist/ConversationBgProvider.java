/*
 * Extends the Rong IM conversation list provider so that each row gets new backgrounds after the
 * base class binds its normal content. The backgrounds depend on whether the conversation is
 * pinned to the top. Both the top view and the content view of the row are replaced on every bind,
 * so a reused row never keeps the look of its previous state.
 */
package app.conversationlist;

import com.ao.aoboo.R;

import io.rong.imkit.conversationlist.model.BaseUiConversation;
import io.rong.imkit.conversationlist.provider.BaseConversationProvider;
import io.rong.imkit.widget.adapter.IViewProviderListener;
import io.rong.imkit.widget.adapter.ViewHolder;

import java.util.List;

/**
 * 定制的会话列表 场景:背景修改
 */

public class ConversationBgProvider extends BaseConversationProvider {
    /***
     * 定制会话列表背景
     */
    @Override
    public void bindViewHolder(ViewHolder viewHolder, BaseUiConversation conversation, int i, List<BaseUiConversation> list, IViewProviderListener<BaseUiConversation> iViewProviderListener) {
        // The base bind runs first so the standard row content is filled in; the branch below only
        // swaps the backgrounds.
        super.bindViewHolder(viewHolder, conversation, i, list, iViewProviderListener);
        //判断当前是否是置顶item(置顶item 和 非置顶item 设置不同的背景)
        if (conversation.mCore.isTop()) {
            // Pinned rows get the purple shape on the top view and the single shape on the content
            // view.
            viewHolder.getView(R.id.rc_conversation_item_top).setBackground(viewHolder.getContext().getResources().getDrawable(R.drawable.shape_rc_coversationlist_item_round8_purple_bg));
            viewHolder.getView(R.id.rc_conversation_item_content).setBackground(viewHolder.getContext().getResources().getDrawable(R.drawable.shape_rc_coversationlist_item_round8_single_bg));
        } else {
            // Both branches set both views because ViewHolders are recycled, and a row that was
            // pinned earlier would otherwise keep its purple background.
            viewHolder.getView(R.id.rc_conversation_item_top).setBackground(viewHolder.getContext().getResources().getDrawable(R.drawable.shape_rc_coversationlist_item_round8_purple_gone_bg));
            viewHolder.getView(R.id.rc_conversation_item_content).setBackground(viewHolder.getContext().getResources().getDrawable(R.drawable.shape_rc_coversationlist_item_round8_bg));
        }

    }

}
