package com.bu.melredor.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.TabItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class TabAdapter extends BaseQuickAdapter<TabItem, BaseViewHolder> {
    public TabAdapter(){
        super(R.layout.layout_tab_item);
    }
    /**
     * Both branches set the colour, weight and check mark, so recycled rows never keep the other
     * state.
     */
    @Override
    public void convert(BaseViewHolder holder, TabItem tabItem) {
        TextView tvTabName = holder.getView(R.id.tvTabName);
        tvTabName.setText(tabItem.getTabTitle());
        int type;
        String color;
        if(tabItem.isCheck()){
            type = Typeface.BOLD;
            color = "#4847FA";
            holder.setVisible(R.id.ivCheck,true);
        }else{
            type = Typeface.NORMAL;
            color = "#5A5E72";
            holder.setVisible(R.id.ivCheck,false);
        }
        tvTabName.setTextColor(Color.parseColor(color));
        tvTabName.setTypeface(Typeface.defaultFromStyle(type));
    }
}
