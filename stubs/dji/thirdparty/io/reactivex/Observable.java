// Stand-in for the DJI Mobile SDK 4's repackaged RxJava 2 class dji.thirdparty.io.reactivex.Observable (create, fromArray, concatMap, subscribe).
package dji.thirdparty.io.reactivex;

import java.util.ArrayDeque;

import dji.thirdparty.io.reactivex.disposables.Disposable;
import dji.thirdparty.io.reactivex.functions.Function;

public abstract class Observable<T> implements ObservableSource<T> {

    public static <T> Observable<T> create(ObservableOnSubscribe<T> source) {
        return new Observable<T>() {
            @Override
            public void subscribe(Observer<? super T> observer) {
                EmitterImpl<T> emitter = new EmitterImpl<>(observer);
                observer.onSubscribe(emitter);
                try {
                    source.subscribe(emitter);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        };
    }

    @SafeVarargs
    public static <T> Observable<T> fromArray(T... items) {
        return create(emitter -> {
            for (T item : items) {
                if (emitter.isDisposed()) return;
                emitter.onNext(item);
            }
            emitter.onComplete();
        });
    }

    /** Maps each item to an inner source and runs the inner sources one after another, in order. */
    public final <R> Observable<R> concatMap(Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        Observable<T> upstream = this;
        return create(downstream -> {
            ArrayDeque<T> queue = new ArrayDeque<>();
            boolean[] flags = new boolean[3]; // upstream done, inner active, failed
            Runnable[] next = new Runnable[1];
            next[0] = () -> {
                if (flags[2] || flags[1]) return;
                T item = queue.poll();
                if (item == null) {
                    if (flags[0]) downstream.onComplete();
                    return;
                }
                flags[1] = true;
                ObservableSource<? extends R> inner;
                try {
                    inner = mapper.apply(item);
                } catch (Exception e) {
                    flags[2] = true;
                    downstream.onError(e);
                    return;
                }
                inner.subscribe(new Observer<R>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(R r) {
                        downstream.onNext(r);
                    }

                    @Override
                    public void onError(Throwable e) {
                        flags[2] = true;
                        downstream.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        flags[1] = false;
                        next[0].run();
                    }
                });
            };
            upstream.subscribe(new Observer<T>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(T t) {
                    queue.add(t);
                    next[0].run();
                }

                @Override
                public void onError(Throwable e) {
                    flags[2] = true;
                    downstream.onError(e);
                }

                @Override
                public void onComplete() {
                    flags[0] = true;
                    next[0].run();
                }
            });
        });
    }

    private static final class EmitterImpl<T> implements ObservableEmitter<T>, Disposable {
        private final Observer<? super T> observer;
        private boolean done;

        EmitterImpl(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onNext(T value) {
            if (!done) observer.onNext(value);
        }

        @Override
        public void onError(Throwable error) {
            if (done) return;
            done = true;
            observer.onError(error);
        }

        @Override
        public void onComplete() {
            if (done) return;
            done = true;
            observer.onComplete();
        }

        @Override
        public boolean isDisposed() {
            return done;
        }

        @Override
        public void dispose() {
            done = true;
        }
    }
}
