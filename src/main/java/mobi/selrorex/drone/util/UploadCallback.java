/*
 * Bridges one CloudClient upload result to that file's Rx emitter. A successful result bumps
 * ZipUploader's shared count, and any result completes the emitter so concatMap can start the next
 * file.
 */
package mobi.selrorex.drone.util;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.io.File;

public class UploadCallback implements CloudClient.FileUploadListener {
    public final ObservableEmitter<File> emitter;

    public UploadCallback(ObservableEmitter<File> emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onUploadResult(boolean result) {
        if (result) {
            ZipUploader.setUploadCount(ZipUploader.getUploadCount() + 1);
        }
        emitter.onComplete();
    }

    @Override
    public void onUploadError(String errorMessage) {
    }
}
