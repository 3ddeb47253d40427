// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.Emitter.
package dji.thirdparty.io.reactivex;

public interface Emitter<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
