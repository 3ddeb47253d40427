// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 interface dji.thirdparty.io.reactivex.functions.Function.
package dji.thirdparty.io.reactivex.functions;

public interface Function<T, R> {
    R apply(T t) throws Exception;
}
