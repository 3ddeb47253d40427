// Stands in for dji.ux.utils.CameraActionSound of the DJI UX SDK 4.16 (com.dji:dji-uxsdk): the shutter and record sounds.
package dji.ux.utils;

import android.content.Context;
import android.media.MediaActionSound;

/** Plays the platform's camera sounds: one shutter click per picture, and the record start/stop tones. */
public class CameraActionSound {
    private final MediaActionSound sound = new MediaActionSound();

    public CameraActionSound(Context context) {
    }

    public void startTakePic(int pictureCount) {
        for (int i = 0; i < Math.max(1, pictureCount); i++) {
            sound.play(MediaActionSound.SHUTTER_CLICK);
        }
    }

    public void startVideo() {
        sound.play(MediaActionSound.START_VIDEO_RECORDING);
    }

    public void stopVideo() {
        sound.play(MediaActionSound.STOP_VIDEO_RECORDING);
    }
}
