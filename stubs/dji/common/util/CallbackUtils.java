// Stand-in for the DJI Mobile SDK 4 class dji.common.util.CallbackUtils: delivers callbacks on the main looper, as the SDK does.
package dji.common.util;

import android.os.Handler;
import android.os.Looper;

import dji.common.error.DJIError;

public class CallbackUtils {
    private static Handler handler;

    /** Runs the task on the main looper (queued, like the SDK's callbacks). */
    public static synchronized void runOnMain(Runnable task) {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(task);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onResult(CommonCallbacks.CompletionCallback callback, DJIError error) {
        if (callback != null) runOnMain(() -> callback.onResult(error));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onSuccess(CommonCallbacks.CompletionCallbackWith callback, Object value) {
        if (callback != null) runOnMain(() -> callback.onSuccess(value));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void onSuccess(CommonCallbacks.CompletionCallbackWithTwoParam callback, Object x, Object y) {
        if (callback != null) runOnMain(() -> callback.onSuccess(x, y));
    }

    @SuppressWarnings("rawtypes")
    public static void onFailure(CommonCallbacks.CompletionCallbackWith callback, DJIError error) {
        if (callback != null) runOnMain(() -> callback.onFailure(error));
    }
}
