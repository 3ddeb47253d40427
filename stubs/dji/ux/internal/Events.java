// Stands in for dji.ux.internal.Events of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the widgets' bus events.
package dji.ux.internal;

import dji.ux.widget.FPVWidget;

public class Events {
    /** The size of a video view and the video source it shows. */
    public static final class FPVDimensionsEvent {
        private final int viewWidth;
        private final int viewHeight;
        private final FPVWidget.VideoSource videoSource;

        public FPVDimensionsEvent(int viewWidth, int viewHeight, FPVWidget.VideoSource videoSource) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.videoSource = videoSource;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public FPVWidget.VideoSource getVideoSource() {
            return videoSource;
        }
    }
}
