// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.Observer.
package dji.thirdparty.io.reactivex;

import dji.thirdparty.io.reactivex.disposables.Disposable;

public interface Observer<T> {
    void onSubscribe(Disposable d);

    void onNext(T t);

    void onError(Throwable e);

    void onComplete();
}
