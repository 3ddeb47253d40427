// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.ObservableOnSubscribe.
package dji.thirdparty.io.reactivex;

public interface ObservableOnSubscribe<T> {
    void subscribe(ObservableEmitter<T> emitter) throws Exception;
}
