// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.ObservableSource.
package dji.thirdparty.io.reactivex;

public interface ObservableSource<T> {
    void subscribe(Observer<? super T> observer);
}
