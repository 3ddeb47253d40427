// Stand-in for OpenCV's org.opencv.android.InstallCallbackInterface (OpenCV Manager API): a pending library install.
package org.opencv.android;

public interface InstallCallbackInterface {
}
