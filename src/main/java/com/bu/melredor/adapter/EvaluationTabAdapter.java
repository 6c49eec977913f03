/*
 * Renders each tag as a white label whose background and weight follow its checked flag: checked
 * tags get the selected shape and bold text, others get the unselected shape and normal text.
 */
package com.bu.melredor.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.melredor.bean.TagItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class EvaluationTabAdapter extends BaseQuickAdapter<TagItem, BaseViewHolder> {
    public EvaluationTabAdapter(){
        super(R.layout.layout_item_tag);

    }
    @Override
    public void convert(BaseViewHolder holder, TagItem tagItem) {
        TextView tvTabName = holder.getView(R.id.tvTabName);
        tvTabName.setText(tagItem.getName());
        int type;
        if(tagItem.isCheck()){
            tvTabName.setBackgroundResource(R.drawable.shape_evaluation_labels);
            type = Typeface.BOLD;
        }else{
            tvTabName.setBackgroundResource(R.drawable.shape_evaluation_labels_false);
            type = Typeface.NORMAL;
        }
        // Both branches set the background and the style, so a recycled row never keeps the
        // previous tag's look.
        tvTabName.setTypeface(Typeface.defaultFromStyle(type));
        tvTabName.setTextColor(Color.parseColor("#FFFFFF"));

    }

}
