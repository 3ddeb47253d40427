/*
 * Uploads a folder's JPG images to a panorama service and checks on the resulting task. Each
 * network call runs in its own AsyncTask on the shared OkHttp client, and results arrive on the
 * main thread through UploadListener or TaskStatusListener. An upload sends one multipart POST per
 * image under a generated folder name, writes that name to folder_name.txt in the image folder,
 * then posts a completion notice. fetchTaskStatus later queries by that name and wraps the reply
 * in TaskStatus, whose buildResultUrl gives the result link once the task is complete.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import mobi.selrorex.drone.ui.home.VipManager;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Panorama Uploader
 * Upload images to the server and query task status
 */
public class PanoUploader {

    /**
     * Shared by every request. Each connect, write and read wait is limited to 60 seconds.
     */
    public OkHttpClient httpClient;
    public Context context;
    /**
     * Host of the panorama service: the setting rainbow.cloud.url when given, otherwise the
     * service's own host.
     */
    public static String panoHost = System.getProperty("rainbow.cloud.url", "https://pano.drone-service.example");
    /**
     * Receives upload progress, success and errors. Every use checks it for null, so it may be
     * null.
     */
    public UploadListener listener;

    public PanoUploader(Context context, UploadListener listener) {
        this.context = context;
        this.listener = listener;

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Create a unique folder name
     */
    public static String createFolderName() {
        return generateFolderName();
    }

    /**
     * Builds the name from the Android id, an underscore and the current UTC time in the form
     * yyyyMMddTHHmmssZ, so two calls within the same second give the same name.
     */
    public static String generateFolderName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String timestamp = sdf.format(new Date());
        timestamp = timestamp.replace("-", "").replace(":", "").replace(".", "");
        String androidId = VipManager.getAndroidId(null);
        return androidId + "_" + timestamp;
    }

    /**
     * Read or create a folder name
     */
    public static String readOrCreateFolderName(String imgDirPath) {
        // Only the file's first line is used. An absent file or an empty first line leads to a new
        // name that is written back, so later calls return that same name.
        try {
            File folderNameFile = new File(imgDirPath, "folder_name.txt");
            // Try to read existing folder name
            if (folderNameFile.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(folderNameFile));
                String name = reader.readLine();
                reader.close();
                if (name != null && !name.isEmpty()) {
                    return name;
                }
            }
            // Create a new one
            String newName = generateFolderName();
            FileWriter writer = new FileWriter(folderNameFile);
            writer.write(newName);
            writer.close();
            return newName;
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure a new name is returned without being saved, so each failing call
            // yields a different name.
            return generateFolderName();
        }
    }

    /**
     * Query task status
     */
    public void fetchTaskStatus(String folderName, TaskStatusListener listener) {
        // A null name fails at once on the calling thread, before any request is made.
        if (folderName == null) {
            if (listener != null) {
                listener.onError("Folder name is null");
            }
            return;
        }

        new AsyncTask<String, Void, TaskStatus>() {
            @Override
            public TaskStatus doInBackground(String... params) {
                try {
                    HttpUrl url = HttpUrl.parse(panoHost + "/pano/task_status").newBuilder()
                            .addQueryParameter("folderName", params[0])
                            .build();

                    Request request = new Request.Builder()
                            .url(url)
                            .get()
                            .build();

                    try (Response response = httpClient.newCall(request).execute()) {
                        // Both an HTTP success code and a JSON success flag of true are needed. A
                        // non-2xx reply, a false or absent flag, or any exception all end as null, and
                        // so as the generic error below.
                        if (response.isSuccessful()) {
                            String responseBody = response.body().string();
                            JSONObject json = new JSONObject(responseBody);

                            if (json.optBoolean("success", false)) {
                                return new TaskStatus(json);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(TaskStatus status) {
                if (listener != null) {
                    if (status != null) {
                        listener.onStatus(status);
                    } else {
                        listener.onError("Failed to get task status");
                    }
                }
            }
        }.execute(folderName);
    }

    /**
     * Upload the images of a folder
     */
    public void uploadImages(String imagePath, String folderName, String credit, String email) {
        // Returns at once, and results arrive later through listener. The folder name sent to the
        // server is the one the task creates with createFolderName.
        new UploadImagesTask(email).execute(imagePath, folderName, credit);
    }

    /**
     * Uploads every JPG image of a folder, one request per image
     */
    public class UploadImagesTask extends AsyncTask<String, Integer, String> {

        public final String email;

        public UploadImagesTask(String email) {
            this.email = email;
        }

        @Override
        public String doInBackground(String... params) {
            try {
                String imgDirPath = params[0];
                String bizType = params[1];
                String creditCount = params[2];

                // Returns error strings rather than throwing, so onPostExecute can tell outcomes
                // apart by the "Error:" prefix.
                File imgDir = new File(imgDirPath);
                if (!imgDir.exists() || !imgDir.isDirectory()) {
                    return "Error: Invalid folder path";
                }

                // Get all JPG files, sorted by name
                File[] files = imgDir.listFiles((dir, name) -> isJpgFile(dir, name));

                if (files == null || files.length <= 0) {
                    return "Error: No images found in folder";
                }

                // Sorting uses String.compareTo, so digits compare as characters: IMG_10.jpg comes
                // before IMG_2.jpg.
                Arrays.sort(files, (f1, f2) -> compareByName(f1, f2));

                String folderName = createFolderName();
                int uploadedCount = 0;
                int totalCount = files.length;

                // Images go one request each, in sorted order. The first failed response stops the
                // loop, and images sent before it stay on the server under the same folder name.
                for (File file : files) {
                    uploadedCount++;
                    MultipartBody.Builder builder = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("folderName", folderName)
                            .addFormDataPart("files[]", file.getName(),
                                    RequestBody.create(MediaType.parse("image/jpeg"), file))
                            .addFormDataPart("email", email);

                    Request request = new Request.Builder()
                            .url(panoHost + "/pano/uploadpano")
                            .post(builder.build())
                            .build();

                    try (Response response = httpClient.newCall(request).execute()) {
                        if (!response.isSuccessful()) {
                            return "Error: Upload failed for " + file.getName();
                        }
                    }

                    // Update progress
                    int progress = (uploadedCount * 100) / totalCount;
                    // The percentage comes from the count sent so far: after 3 of 7 images, 300 /
                    // 7 gives 42. The last image always gives 100.
                    publishProgress(progress);
                }

                // Write folder name to a local file
                writeFolderName(imgDirPath, folderName);
                // The folder name is saved only after every image has succeeded.
                return folderName;
            } catch (Exception e) {
                // An exception with no message gives "Error: null", which still carries the
                // prefix.
                return "Error: " + e.getMessage();
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread. On success the listener is told first, and then the
            // completion notice starts as a further background task.
            if (result.startsWith("Error:")) {
                if (listener != null) {
                    listener.onError(result);
                }
            } else {
                if (listener != null) {
                    listener.onSuccess(result);
                }
                // Report upload status to the server
                try {
                    reportUploaded(result, email);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            if (listener != null) {
                listener.onProgress(values[0]);
            }
        }

        public static int compareByName(File f1, File f2) {
            return f1.getName().compareTo(f2.getName());
        }

        public static boolean isJpgFile(File dir, String name) {
            // Lower-casing the name matches any mix of case, such as .Jpg.
            return name.toLowerCase().endsWith(".jpg") || name.endsWith(".JPG");
        }
    }

    /**
     * Notify the server that the upload has finished
     */
    public final void reportUploaded(String folderName, String email) {
        // Only an exception produces an error result. Any reply, whatever its status code, returns
        // its body and is not passed to the listener.
        new AsyncTask<String, Void, String>() {
            @Override
            public String doInBackground(String... params) {
                try {
                    FormBody formBody = new FormBody.Builder()
                            .add("folderName", params[0])
                            .add("email", params[1])
                            .build();

                    Request request = new Request.Builder()
                            .url(panoHost + "/pano/uploaded")
                            .post(formBody)
                            .build();

                    Response response = httpClient.newCall(request).execute();
                    return response.body().string();
                } catch (Exception e) {
                    return "Error: " + e.getMessage();
                }
            }

            @Override
            public void onPostExecute(String result) {
                if (result.startsWith("Error:")) {
                    if (listener != null) {
                        listener.onError("通知服务器失败: " + result);
                    }
                }
            }
        }.execute(folderName, email);
    }

    /**
     * Overwrites any earlier folder_name.txt. A write failure is only printed, so
     * readOrCreateFolderName would later make up a new name.
     */
    public final void writeFolderName(String imgDirPath, String folderName) {
        try {
            File folderNameFile = new File(imgDirPath, "folder_name.txt");
            FileWriter writer = new FileWriter(folderNameFile);
            writer.write(folderName);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 任务状态
     */
    public static class TaskStatus {
        public int status;
        public boolean synthesized;
        public int progress;
        public boolean hasPreview;
        public int imageCount;
        public String createTime;
        public String lastUpdate;


        /**
         * Without a task_info object every field keeps its default: 0, false, or null for the two
         * time strings.
         */
        public TaskStatus(JSONObject json) {
            if (json.has("task_info")) {
                try {
                    JSONObject taskInfo = json.getJSONObject("task_info");
                    // status arrives as a string. If it isn't a number the parse throws, and every
                    // field after it stays at its default because the catch skips the rest.
                    status = Integer.parseInt(taskInfo.optString("status", "0"));
                    progress = taskInfo.optInt("progress", 0);
                    // has_preview counts as true only when it equals 1.
                    hasPreview = taskInfo.optInt("has_preview", 0) == 1;
                    synthesized = taskInfo.optBoolean("is_synthesized", false);
                    imageCount = taskInfo.optInt("image_count", 0);
                    createTime = taskInfo.optString("create_time", "");
                    lastUpdate = taskInfo.optString("last_update", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Build result URL
         */
        public String buildResultUrl(String folderName) {
            // Returns null until isComplete holds. After that it returns a tour page when a
            // preview exists, otherwise a zip, both under the given folder name.
            if (isComplete()) {
                // Whether it has a preview URL
                if (hasPreview) {
                    return HelpSettingFragment.appUrlCn + "/preview/vendor-pano/results/" + folderName + "/vtour/tour.html";
                } else {
                    return HelpSettingFragment.appUrlCn + "/preview/vendor-pano/results/" + folderName + ".zip";
                }
            }
            return null;
        }

        /**
         * Whether the task is completed
         */
        public boolean isComplete() {
            // Any one of the three conditions is enough, so a progress of 100 counts as complete
            // even when the other two are not set.
            return synthesized || status == 20 || progress >= 100;
        }

        /**
         * Get progress
         */
        public int getProgress() {
            return progress;
        }
    }

    /**
     * Upload progress callback
     */
    public interface UploadListener {
        void onProgress(int percent);

        void onSuccess(String folderName);

        void onError(String error);
    }

    /**
     * Task status query callback
     */
    public interface TaskStatusListener {
        void onStatus(TaskStatus status);

        void onError(String error);
    }
}
