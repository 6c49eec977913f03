/*
 * Title bar with a back button, a title and a right-hand icon. All constructors chain into the
 * three-argument one, which inflates view_title into this layout. It then caches the three
 * children so callers can read them or attach click handlers through the setters.
 */
package com.bu.melredor.mvpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ao.aoboo.R;

/**
 * 标题栏
 *
 */
public class TitleView extends RelativeLayout {

    public ImageView back;
    public TextView title;
    public ImageView rightIcon;

    public TitleView(Context context) {
        this(context, null);
    }

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        View llView = LayoutInflater.from(getContext()).inflate(R.layout.view_title, this);
        back = llView.findViewById(R.id.back);
        title = llView.findViewById(R.id.title);
        // The right-hand icon is looked up by the id named right, not rightIcon.
        rightIcon = llView.findViewById(R.id.right);
    }

    /**
     * 获取返回按钮
     *
     * @return ImageView
     */
    public ImageView getBack() {
        return back;
    }

    /**
     * 获取右侧的图片按钮
     *
     * @return ImageView
     */
    public ImageView getRightIcon() {
        return rightIcon;
    }

    /**
     * 获取标题内容
     *
     * @return TextView
     */
    public TextView getTitle() {
        return title;
    }

    /**
     * 设置返回按钮监听
     */
    public void setBackListener(View.OnClickListener onClickListener) {
        // Relies on initViews having found back: if view_title has no view with that id, the field
        // is null and this call throws NullPointerException.
        back.setOnClickListener(onClickListener);
    }

    /**
     * 设置右侧图片按钮监听
     */
    public void setRightListener(View.OnClickListener onClickListener) {
        // Same precondition as setBackListener, here for the view found by the id right.
        rightIcon.setOnClickListener(onClickListener);
    }
}
