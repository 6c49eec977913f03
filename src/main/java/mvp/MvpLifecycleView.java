/*
 * The five host lifecycle steps a view implements; ConfirmDialog finds such views under the decor
 * view and calls them.
 */
package mvp;

/**
 * Lifecycle calls a host screen passes on to a BaseMvp*Layout.
 */
public interface MvpLifecycleView {
    void onDestroy();

    void onStart();

    void onStop();

    void onResume();

    void onPause();
}
