// Stand-in for OpenCV's org.opencv.android.OpenCVLoader: the plain-Java stand-in needs no native library, so loading succeeds at once.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION = "4.5.5";

    public static boolean initDebug() {
        return true;
    }

    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
