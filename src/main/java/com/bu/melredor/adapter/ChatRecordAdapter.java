package com.bu.melredor.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.ChatRecordItem;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.session.EmojiResources;

import app.util.ImageLoader;

/**
 * Item types: 1 is plain chat, 2 is chat with a translation, 3 is a gift message.
 */
public class ChatRecordAdapter extends BaseMultiItemQuickAdapter<ChatRecordItem, BaseViewHolder> {

    public ChatRecordAdapter() {
        addItemType(1, R.layout.layout_item_chat);
        addItemType(2, R.layout.layout_item_chat_translate);
        addItemType(3, R.layout.layout_item_chat_gift);
    }

    @Override
    public void convert(BaseViewHolder holder, ChatRecordItem item) {
        ImageLoader.load(getContext(), item.getAvatar(), (ImageView) holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvChat,item.getContent());

        if(item.getItemType()==2){
            holder.setText(R.id.tvTranslateChat,item.getTranslateContent());
        }

        // For gifts, the content is used as the emoji map key, and the text is replaced by a fixed
        // string. A missing key yields null, which leaves the gift image empty.
        if (item.getItemType() == 3){
            TextView tvChat = holder.getView(R.id.tvChat);
            holder.setText(R.id.tvChat,R.string.send_gift_by_self);
            Integer giftRes = EmojiResources.getEmojiResMap().get(item.getContent());
            holder.setImageResource(R.id.gift_pic, giftRes != null ? giftRes : 0);
        }
    }

}
