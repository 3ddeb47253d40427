/*
 * Uploads the .zip files found in the scan-line directory and skips any file whose name is on an
 * exclusion list. uploadFromJson builds that list from a server JSON reply. uploadZipFiles filters
 * the directory and runs the uploads one after another through RxJava, and each upload's
 * Observable finishes when UploadCallback receives a result. The static uploadCount is the shared
 * tally: UploadCallback increments it on success, and the batch's onComplete reads it for the
 * summary toast and then resets it to 0.
 */
package mobi.selrorex.drone.util;

import android.widget.Toast;

import com.rainbow.drone.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.ToastHelper;

public class ZipUploader {
    /**
     * Global across batches; two batches running at the same time would add into the same count.
     */
    public static int uploadCount = 0;

    public static int getUploadCount() {
        return uploadCount;
    }

    public static void setUploadCount(int uploadCount) {
        ZipUploader.uploadCount = uploadCount;
    }

    public static boolean uploadZipFiles(List<String> exif, CloudClient cloudClient, boolean isToast) {
        List<File> fileList = new ArrayList<>();
        File[] list;
        File[] finalList;
        File scanLineDir = new File(RainbowFiles.Companion.getScanlineUrl());
        // A missing directory ends the call with no upload and no toast.
        if (!scanLineDir.exists()) {
            return false;
        }

        list = scanLineDir.listFiles();
        for (int i = 0; i < list.length; i++) {
            // The exclusion test compares the exact file name, extension included.
            if (exif != null) {
                if (exif.contains(list[i].getName()))
                    continue;

                // Only the second dot-separated piece is checked: "a.zip" and "a.zip.bak" pass,
                // while "a.b.zip" and a bare "zip" do not.
                if (list[i].getName().split("\\.").length > 1 && list[i].getName().split("\\.")[1].equals("zip")) {
                    fileList.add(list[i]);
                }
            } else {
                if (list[i].getName().split("\\.").length > 1 && list[i].getName().split("\\.")[1].equals("zip")) {
                    fileList.add(list[i]);
                }
            }
        }

        if (!fileList.isEmpty()) {
            finalList = new File[fileList.size()];
            for (int i = 0; i < fileList.size(); i++) {
                finalList[i] = fileList.get(i);
            }

            // concatMap subscribes to the next upload only after the previous Observable
            // completes, so one file uploads at a time and the shared client's listener is
            // replaced for each file.
            Observable.fromArray(finalList)
                    .concatMap(zipFile -> createUploadSource(cloudClient, zipFile))
                    .subscribe(new Observer<File>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(File file) {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            // Successes come from the shared counter and failures are the rest;
                            // for example, 5 files with 3 successes shows 3 and 2.
                            int uploadCount = getUploadCount();
                            if (isToast) {
                                ToastHelper.INSTANCE.showToastWithDuration(AppContext.getContext().getString(R.string.upload) +
                                        AppContext.getContext().getString(R.string.successful) + ": " + uploadCount +
                                        AppContext.getContext().getString(R.string.upload) +
                                        AppContext.getContext().getString(R.string.fail) + " : " + (finalList.length - uploadCount), Toast.LENGTH_SHORT);
                            }
                            // The reset lets the next batch start counting from 0.
                            setUploadCount(0);
                        }
                    });
        } else {
            if (isToast) {
                // Reached when no zip remains after filtering, including when the directory holds
                // none.
                ToastHelper.INSTANCE.showToastWithDuration(AppContext.getContext().getString(R.string.all_have_been_uploaded), Toast.LENGTH_SHORT);
            }
        }

        return false;
    }

    public static ObservableSource<File> createUploadSource(CloudClient cloudClient, final File zipFile) throws Throwable {
        return Observable.create(emitter -> uploadSingleFile(cloudClient, zipFile, emitter));
    }

    /**
     * The listener must be set before uploadFile so the result reaches this file's emitter.
     */
    public static void uploadSingleFile(CloudClient cloudClient, final File zipFile, ObservableEmitter<File> emitter) throws Throwable {
        cloudClient.setFileUploadListener(new UploadCallback(emitter));
        cloudClient.uploadFile(CloudClient.getFlightUploadUrl(), zipFile.getPath(), zipFile.getName());
    }

    public static boolean uploadFromJson(String json, CloudClient cloudClient, boolean isToast) {
        List<String> exifName = new ArrayList<>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // getString throws when "Data" is missing, which ends in the catch with no upload. For
            // an array value it returns the array's JSON text, which is why the "[]" check is
            // needed.
            String content = jsonObject.getString("Data");

            if (content != null && !content.equals("[]") && !content.equals("")) {
                JSONArray jsonArray;

                jsonArray = jsonObject.getJSONArray("Data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each listed name becomes its part before the first dot plus ".zip"; for
                    // example, "123.jpg" becomes "123.zip".
                    exifName.add(jsonArray.getString(i).split("\\.")[0] + ".zip");
                }

                return uploadZipFiles(exifName, cloudClient, isToast);
            } else {
                // With no listed names, every zip in the directory is a candidate.
                return uploadZipFiles(null, cloudClient, isToast);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


}
