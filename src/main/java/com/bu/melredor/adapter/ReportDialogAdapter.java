/*
 * Lists report reasons by name, coloring the selected reason purple and the rest white. Both cases
 * set the color, so a recycled row always takes the current item's state.
 */
package com.bu.melredor.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.ReportReason;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class ReportDialogAdapter extends BaseQuickAdapter<ReportReason, BaseViewHolder> {
    public ReportDialogAdapter(){
        super(R.layout.layout_item_report);
    }
    @Override
    public void convert(BaseViewHolder holder, ReportReason reportReason) {
        TextView tvName = holder.getView(R.id.tvName);
        tvName.setText(reportReason.getName());
        tvName.setTextColor(Color.parseColor(reportReason.isSelected()?"#B553FF":"#FFFFFF"));
    }
}
