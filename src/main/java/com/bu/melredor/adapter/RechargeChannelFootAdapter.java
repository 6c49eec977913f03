/*
 * Binds payment channel rows. The title goes into a text view, the icon URL is loaded with Glide,
 * and the checkbox mirrors the channel's isCheckBox flag, so the selection shown comes from the
 * data and not from the view.
 */
package com.bu.melredor.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;

import com.ao.aoboo.R;
import com.melredor.bean.PayChannelBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class RechargeChannelFootAdapter extends BaseQuickAdapter<PayChannelBean.ChannelListBean, BaseViewHolder> {

    public RechargeChannelFootAdapter(){
        super(R.layout.layout_item_pay_type_foot);
    }
    @Override
    public void convert(BaseViewHolder holder, PayChannelBean.ChannelListBean channelListBean) {
        holder.setText(R.id.tvPayType, channelListBean.getTitle());
        ImageView ivPayPictures = holder.getView(R.id.ivPayPictures);
        Glide.with(getContext()).load(channelListBean.getIconUrl()).into(ivPayPictures);
        CheckBox cbCheck = holder.getView(R.id.cbCheck);
        cbCheck.setChecked(channelListBean.isCheckBox());
    }

}
