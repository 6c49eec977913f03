package mvp;

/**
 * Marks a view that takes part in the presenter pattern; a BaseMvp*Layout built with new must carry it.
 */
public interface MvpView {
}
