/*
 * Shows each recommended broadcaster as an avatar only, loading its thumbnail URL through
 * ImageLoader into the row's image view; no other field of the item is bound.
 */
package com.bu.melredor.adapter;

import android.widget.ImageView;

import com.ao.aoboo.R;
import com.melredor.bean.BroadcasterDetailResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import app.util.ImageLoader;

public class RecommendedAnchorAdapter extends BaseQuickAdapter<BroadcasterDetailResponse.RecommendListBean, BaseViewHolder> {

    public RecommendedAnchorAdapter() {
        super(R.layout.layout_item_recommended_anchor);
    }

    @Override
    public void convert(BaseViewHolder holder, BroadcasterDetailResponse.RecommendListBean item) {
        ImageLoader.load(getContext(), item.getAvatarThumbUrl(), (ImageView) holder.getView(R.id.ivAvatar));

    }


}
