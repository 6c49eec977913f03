/*
 * Message-tab content view built on an MVP frame layout: it inflates the view_message_sub_content
 * layout into itself and creates a nested presenter that keeps a reference back to this view. The
 * view and data setup hooks are empty, so the tab shows only what the XML layout defines.
 */
package com.bu.melredor.mvpview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.ao.aoboo.R;
import com.bu.melredor.base.BaseMvpFrameLayout;

import mvp.MvpPresenter;
import mvp.MvpView;

/**
 * 消息选项卡内容视图
 */
public class MessageTabContentView extends BaseMvpFrameLayout<MessageTabContentView.MessageTabContentPresenter> implements MvpView {

    /**
     * Only this constructor calls initParamsNow(); views built from XML through the other two constructors
     * skip it.
     */
    public MessageTabContentView(Context context) {
        super(context);
        initParamsNow();
    }

    public MessageTabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageTabContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View createView(Context context) {
        // Passing this as the parent attaches the inflated children directly to this layout, and
        // the call then returns this view rather than the layout's own root.
        return LayoutInflater.from(context).inflate(R.layout.view_message_sub_content, this);
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }

    @Override
    public MessageTabContentPresenter createPresenter() {
        return new MessageTabContentPresenter(this);
    }

    public static class MessageTabContentPresenter extends MvpPresenter<MessageTabContentView> {
        public MessageTabContentPresenter(MessageTabContentView view) {
            super(view);
        }
    }
}
