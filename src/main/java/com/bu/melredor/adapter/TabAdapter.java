/*
 * Draws a tab strip whose look follows each item's check flag and links it to a ViewPager through
 * bind. Checked tabs show bold blue text and a check mark; the others show normal gray text with
 * the mark hidden.
 */
package com.bu.melredor.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ao.aoboo.R;
import com.melredor.bean.TabItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class TabAdapter extends BaseQuickAdapter<TabItem, BaseViewHolder> {
    public TabAdapter(){
        super(R.layout.layout_tab_item);
    }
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

    /**
     * Shows the tabs as a horizontal strip over the pager: a tap turns the page, a page turn checks its tab.
     */
    public void bind(RecyclerView tabList, ViewPager pager, List<TabItem> tabItems) {
        tabList.setLayoutManager(new LinearLayoutManager(tabList.getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabList.setAdapter(this);
        // bind checks no tab itself, so until a page is selected the strip shows whatever flags
        // the caller's items already carry.
        setNewInstance(tabItems);
        // Passing false turns the page without a scroll animation. The checked state is then
        // updated by the page listener, not here.
        setOnItemClickListener((adapter, v, position) -> pager.setCurrentItem(position, false));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only the item at the selected position ends up checked: position 2 of four tabs
                // gives false, false, true, false. The whole strip is then redrawn.
                for (int i = 0; i < getData().size(); i++) {
                    getData().get(i).setCheck(i == position);
                }
                notifyDataSetChanged();
            }
        });
    }
}
