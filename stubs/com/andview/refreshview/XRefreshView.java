package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Small working replacement for XRefreshView 1.6.x (com.andview.refreshview.XRefreshView), which is
 * not served here; real member names, called members only. A vertical container around one content
 * view: pulling the content down from its top past the header height starts a refresh, pulling it
 * up from its bottom (when pull-load is on) or notifyLoadMore() starts a load-more; the listener is
 * told, and the caller ends them with stopRefresh / stopLoadMore. No header or footer art.
 */
public class XRefreshView extends LinearLayout {
    private static final float OFFSET_RADIO = 1.8f;

    private XRefreshViewListener mRefreshViewListener;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mCanMoveHeaderWhenDisablePullRefresh = true;
    private boolean isForHorizontalMove;
    public boolean mPullRefreshing;
    public boolean mPullLoading;
    private boolean mLayoutReady;
    private boolean mNeedToRefresh;

    private final int mTouchSlop;
    private final int mHeaderViewHeight;
    private float mInitialX;
    private float mInitialY;
    private boolean mMoveForHorizontal;
    private int mDragDirection;
    private int mOffsetY;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderViewHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mRefreshViewListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) mPullLoading = false;
    }

    public void setMoveHeadWhenDisablePullRefresh(boolean moveHeadWhenDisablePullRefresh) {
        mCanMoveHeaderWhenDisablePullRefresh = moveHeadWhenDisablePullRefresh;
    }

    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        this.isForHorizontalMove = isForHorizontalMove;
    }

    /** Refreshes as if pulled (isPullDown false), even with pull-refresh off; before the first layout it waits for it. */
    public void startRefresh() {
        if (mOffsetY != 0 || mPullLoading || mPullRefreshing || !isEnabled()) {
            return;
        }
        if (mLayoutReady) {
            mNeedToRefresh = false;
            mPullRefreshing = true;
            if (mRefreshViewListener != null) {
                mRefreshViewListener.onRefresh();
                mRefreshViewListener.onRefresh(false);
            }
            View content = getContentView();
            if (content != null) content.scrollTo(0, 0);
        } else {
            mNeedToRefresh = true;
        }
    }

    public void stopRefresh() {
        stopRefresh(true);
    }

    /**
     * The success flag is ignored, and resetOffset snaps the content straight back. The real view
     * hands the flag to its header and scrolls the header away over time.
     */
    public void stopRefresh(boolean success) {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            resetOffset();
        }
    }

    public void stopLoadMore() {
        mPullLoading = false;
        resetOffset();
    }

    public void notifyLoadMore() {
        startLoadMore();
    }

    private void startLoadMore() {
        if (!mPullLoading) {
            mPullLoading = true;
            if (mRefreshViewListener != null) {
                mRefreshViewListener.onLoadMore(false);
            }
        }
    }

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mLayoutReady) {
            mLayoutReady = true;
            if (mNeedToRefresh) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        startRefresh();
                    }
                });
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialX = ev.getX();
                mInitialY = ev.getY();
                mMoveForHorizontal = false;
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mInitialX;
                float dy = ev.getY() - mInitialY;
                if (isForHorizontalMove && !mMoveForHorizontal && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mMoveForHorizontal = true;
                }
                if (mMoveForHorizontal || mPullRefreshing || mPullLoading) {
                    return false;
                }
                View content = getContentView();
                if (content == null) return false;
                if (dy > mTouchSlop && !content.canScrollVertically(-1)
                        && (mEnablePullRefresh || mCanMoveHeaderWhenDisablePullRefresh)) {
                    mDragDirection = 1;
                    return true;
                }
                if (dy < -mTouchSlop && mEnablePullLoad && !content.canScrollVertically(1)) {
                    mDragDirection = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragDirection == 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mInitialY) / OFFSET_RADIO);
                mOffsetY = mDragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
                View content = getContentView();
                if (content != null) content.setTranslationY(mOffsetY);
                if (mDragDirection > 0 && mRefreshViewListener != null) {
                    mRefreshViewListener.onHeaderMove(1.0 * mOffsetY / mHeaderViewHeight, mOffsetY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragDirection > 0) {
                    if (mEnablePullRefresh && !mPullRefreshing && mOffsetY > mHeaderViewHeight) {
                        mPullRefreshing = true;
                        if (mRefreshViewListener != null) {
                            mRefreshViewListener.onRefresh();
                            mRefreshViewListener.onRefresh(true);
                        }
                    }
                } else if (mEnablePullLoad && -mOffsetY > mTouchSlop) {
                    startLoadMore();
                }
                mDragDirection = 0;
                resetOffset();
                return true;
        }
        return true;
    }

    private void resetOffset() {
        mOffsetY = 0;
        View content = getContentView();
        if (content != null) content.setTranslationY(0);
    }

    public interface XRefreshViewListener {
        /** @deprecated the real library calls it together with onRefresh(boolean). */
        @Deprecated
        void onRefresh();

        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);

        void onHeaderMove(double headerMovePercent, int offsetY);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }
    }
}
