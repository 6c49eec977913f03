/*
 * A single row of the personal-info screen. Every constructor chains into the three-argument one,
 * which inflates view_mine_info_item into this layout. The icon, name and desc children are then
 * cached in public fields that the getters also return.
 */
package com.bu.melredor.mvpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.aoboo.R;
import com.bu.melredor.view.TransableRelativeLayout;

/**
 * 个人信息的每行组件
 */
public class MineInfoItemView extends TransableRelativeLayout {

    public ImageView icon;
    public TextView desc;
    public TextView name;

    public MineInfoItemView(Context context) {
        this(context, null);
    }

    public MineInfoItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineInfoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Final because a constructor calls it. findViewById searches only the children just attached,
     * and a field stays null if the layout has no view with that id.
     */
    public final void initViews() {
        View llView = LayoutInflater.from(getContext()).inflate(R.layout.view_mine_info_item, this);
        icon = llView.findViewById(R.id.icon);
        name = llView.findViewById(R.id.name);
        desc = llView.findViewById(R.id.desc);
    }

    public TextView getDesc() {
        return desc;
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getName() {
        return name;
    }
}
