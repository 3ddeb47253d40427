// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.disposables.Disposable.
package dji.thirdparty.io.reactivex.disposables;

public interface Disposable {
    void dispose();

    boolean isDisposed();
}
