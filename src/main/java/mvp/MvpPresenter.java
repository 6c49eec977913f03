/*
 * Holds the view given at construction and offers empty hooks for subclasses to override.
 */
package mvp;

import android.view.View;

/**
 * Presenter of one MVP view; the BaseMvp*Layout forwards its view and host lifecycle here.
 */
public class MvpPresenter<V> {
    public V mvpView;

    public MvpPresenter(V view) {
        this.mvpView = view;
    }

    public V getMvpView() {
        return mvpView;
    }

    public void onAttached() {
    }

    public void onDetached() {
    }

    public void onVisibilityChanged(View changedView, int visibility) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * Subclasses that override this should call super to drop the view reference.
     */
    public void onDestroy() {
        // getMvpView returns null afterwards, so late async callbacks must check before using the
        // view.
        mvpView = null;
    }
}
