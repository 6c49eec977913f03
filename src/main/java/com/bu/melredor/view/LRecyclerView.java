/*
 * A RecyclerView that pauses Glide image requests for its context while the list scrolls and
 * resumes them once scrolling stops, unless set to keep loading during scrolls.
 */
package com.bu.melredor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class LRecyclerView extends RecyclerView {

    public Context attachedContext;
    public boolean notProhibitSlideShow;

    public LRecyclerView(Context context) {
        super(context);
        initScrollListener();
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public LRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollListener();
    }

    public void setNotProhibitSlideShow(boolean notProhibitSlideShow) {
        this.notProhibitSlideShow = notProhibitSlideShow;
    }

    /**
     * Called from every constructor, so each instance registers one scroll listener here.
     */
    public final void initScrollListener() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Any exception from Glide here is printed and swallowed, so a scroll state change
                // cannot crash on it.
                try {
                    attachedContext = getContext();
                    if (attachedContext == null) {
                        return;
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Glide.with(attachedContext).resumeRequests();
                    } else if (!notProhibitSlideShow) {
                        Glide.with(attachedContext).pauseRequests();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
