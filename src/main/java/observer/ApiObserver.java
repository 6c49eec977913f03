/*
 * Gives empty onSubscribe, onError and onComplete, so only onNext is left abstract. Errors are
 * dropped silently unless a subclass overrides onError, and the Disposable is not kept, so nothing
 * here can cancel the subscription.
 */
package observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's RxJava 2 observers: subclasses override onNext and whatever else they need.
 */
public abstract class ApiObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onComplete() {
    }
}
