// Stand-in for OpenCV's org.opencv.android.LoaderCallbackInterface (OpenCV Manager API): told when the library is ready.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);

    void onPackageInstall(int operation, InstallCallbackInterface callback);
}
