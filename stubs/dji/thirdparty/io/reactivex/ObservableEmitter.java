// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.ObservableEmitter.
package dji.thirdparty.io.reactivex;

public interface ObservableEmitter<T> extends Emitter<T> {
    boolean isDisposed();
}
