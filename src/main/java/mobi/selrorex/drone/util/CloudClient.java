/*
 * Wraps the app's calls to the drone backend and its processing nodes over OkHttp. The URL helpers
 * append the device id from getUserId or DroneApp.getBestUuid to fixed endpoint strings. Each
 * request method enqueues an asynchronous call whose callback reports either to a per-call
 * listener or to one of the listener fields set through the setters. Those callbacks run on OkHttp
 * worker threads, so the fields must be assigned before the matching call, and only
 * queryImportStatus posts back to the main looper. Mission loading is handed to MissionLoader on a
 * new thread, while KMZ downloads end in buildKmz, which writes, zips and renames files under the
 * external files directory.
 */
package mobi.selrorex.drone.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.google.gson.Gson;
import com.rainbow.drone.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import mobi.selrorex.drone.data.LocalMission;
import mobi.selrorex.drone.data.ModelType;
import mobi.selrorex.drone.data.mission.LocalMissionManager;
import mobi.selrorex.drone.data.mission.MissionRepository;
import mobi.selrorex.drone.ui.home.BaseMode;
import mobi.selrorex.drone.ui.home.VipManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContext;
import unnamed.CloudMissionItem;
import unnamed.DroneApp;
import unnamed.Mapper;
import unnamed.QuadFunction;
import unnamed.SettingsStore;
import unnamed.TaskInfo;
import unnamed.ToastHelper;
import mobi.selrorex.drone.util.PhotoMetaLoader.PhotoMeta;

/**
 * Most instance state is the shared httpClient and the listener fields; the URL strings, the KMZ
 * directories, cachedMissions and the safety texts are static and shared by every instance.
 */
public class CloudClient {
	/**
	 * Written only by checkAppVersion from the safetyReminderText object. The three fields are
	 * reset to null together when that text is empty or fails to parse, and left untouched when
	 * the field is absent from the reply.
	 */
	public static String safetyTitle;
	public static String safetyContent;
	public static String safetyButtonText;
    // ===================== 核心组件初始化 =====================
    // OkHttp客户端：用于发起HTTP请求
    public OkHttpClient httpClient;

    // ===================== 云端接口地址常量 =====================
    /**
     * Host of the api server: the setting rainbow.cloud.url (a system property naming a
     * replacement server, e.g. the local one in runs and tests), otherwise the app's own host.
     * The node, notice and panorama addresses read the same setting.
     */
    public static String apiHost = System.getProperty("rainbow.cloud.url", "https://api.drone-backend.example");
    // 基础API地址
    public static String apiBaseUrl = apiHost + "/drone/V2";
    // 飞行数据上传地址
    public static String flightUploadUrl = apiHost + "/drone/V2/flight/upload?userId=";
    // 飞行数据查询地址
    public static String flightQueryUrl = apiHost + "/drone/V2/flight/query?userId=";
    // 云端航线查询（完整版）
    public static String missionQueryUrl = apiHost + "/drone/V2/mission/query?userId=";
    // 扫描线航线上传地址
    public static String scanlineUrl = apiHost + "/drone/V2/mission/scanline/get";
    // 网页航线上传地址
    public static String webWaypointUrl = apiHost + "/drone/V2/mission/webwaypoint/get";
    // KMZ任务下载地址
    public static String kmzGetUrl = apiHost + "/drone/V2/app/mission/kmz/get";
    // 安卓端航线查询地址
    public static String missionQueryUrlForAndroid = apiHost + "/drone/V2/mission/query?userId=";
    // 云端任务校验地址
    public static String cloudCheckUrl = apiHost + "/drone/V2/mission/cloud/check";
    // 水印校验地址
    public static String watermarkCheckUrl = apiHost + "/drone/V2/watermark/check";
    // 云端剩余任务量查询地址
    public static String cloudRemainingUrl = apiHost + "/drone/V2/mission/cloud/remainingcount/get?userId=";
    // 水印剩余使用次数查询地址
    public static String watermarkRemainingUrl = apiHost + "/drone/V2/watermark/remainingcount/get?userId=";
    // KMZ剩余使用次数查询地址
    public static String kmzRemainingUrl = apiHost + "/drone/V2/mission/kmz/remainingcount/get?userId=";
    // 用户付费信息查询地址
    public static String payInfoUrl = apiHost + "/drone/V2/rainbowcloud/pay/info";
    // 签名校验失败上报地址
    public static String orderListCheckSigUrl = apiHost + "/v2/order/list?checksig=1";
    // 异常so文件上报地址
    public static String orderListSoUrl = apiHost + "/v2/order/list?socheck=1";

    /**
     * Posted to by checkAppVersion; the reply's Data may arrive as a Base64 string that
     * decryptResponse turns back into JSON.
     */
    public static String versionCheckUrl = apiHost + "/drone/V2/app/version/check/v2";

    /**
     * Target of postLog's multipart post, whose reply is never read.
     */
    public static String logUrl = apiHost + "/drone/V2/log";

    // ===================== 文件操作相关常量 =====================
    // KMZ根目录
    public static String kmzDir = RainbowFiles.Companion.getExternalFilesPath() + File.separator + "kmz";
    // KMZ文件目录：存放KMZ/WPML文件
    public static String kmzFileDir = kmzDir + File.separator + "kmzFile";
    // WPML文件目录：存放航线配置文件
    public static String wpmzDir = kmzFileDir + File.separator + "wpmz";
    // KMZ历史文件目录：存放历史使用的文件
    public static String kmzHistoryDir = kmzDir + File.separator + "kmzHistory";
    // 缓存的云端任务列表
    public static List<CloudMissionItem> cachedMissions = new ArrayList<>();
    // 模型文件目录
    public static final String modelDir = RainbowFiles.Companion.getExternalFilesPath() + File.separator + "model";
    // 图片存储目录名称
    public String imageDirName = "images";

    // ===================== 状态回调监听器 =====================
    // 文件上传监听器
    public FileUploadListener fileUploadListener;
    // 云端剩余任务量监听器
    public TaskStatusListener taskStatusListener;
    // 云端校验结果监听器
    public UploadStatusListener uploadStatusListener;
    // 剩余次数查询监听器
    public RemainingCountListener remainingCountListener;
    // KMZ保存监听器
    public KmzSaveListener kmzSaveListener;
    // 任务加载进度监听器
    public KmzProgressListener missionStatusListener;

    /**
     * Default node base used by queryTaskInfo and removeTask whenever the caller passes an empty
     * node URL.
     */
    public String nodeCloudUrl = System.getProperty("rainbow.cloud.url", "https://node.drone-backend.example"); // 云端任务节点地址
    public String nodeCloudUrlAlt = System.getProperty("rainbow.cloud.url", "https://node.drone-backend.example"); // 备用云端节点地址
    // VIP类型A/B：用于判断用户是否有VIP权限
    public final String vipTypeA = "102";
    /**
     * isVipType accepts either vipTypeA or vipTypeB, comparing exact strings, so the vipType field
     * from the pay-info reply must match one of them.
     */
    public final String vipTypeB = "104";

    // 初始化OkHttp客户端
    public CloudClient() {
        // Shared client with default settings. fetchFlightQuery, the remaining-count queries,
        // uploadFile, checkCloudStatus, downloadKmzMission and the two reporting methods build
        // their own clients instead, and syncMissionInfo derives one with a shorter read timeout.
        httpClient = new OkHttpClient().newBuilder()
                .build();
    }

    // ===================== 核心方法：URL获取相关 =====================
    /**
     * 获取安卓端航线查询地址
     * @return 拼接好设备ID的完整查询地址
     */
    public static String getAndroidMissionQueryUrl() {
        // Uses the same base string as missionQueryUrl; only the trailing source=Android-Kmz
        // parameter differs, and MissionLoader picks between the two URLs by its cloud flag. An
        // empty device id leaves the userId parameter empty.
        return missionQueryUrlForAndroid + getUserId() + "&source=Android-Kmz";
    }

    /**
     * 获取完整版航线查询地址
     * @return 拼接好设备ID的完整查询地址
     */
    public static String getMissionQueryUrl() {
        // Full mission query used by MissionLoader when cloud is true.
        return missionQueryUrl + getUserId();
    }

    /**
     * 获取飞行数据查询地址
     * @return 拼接好设备ID的完整查询地址
     */
    public static String getFlightQueryUrl() {
        // Identifies the caller by DroneApp.getBestUuid, not by getUserId as the mission and count
        // URLs do.
        return flightQueryUrl + DroneApp.getBestUuid();
    }

    /**
     * 获取扫描线上传地址
     * @return 扫描线上传地址
     */
    public static String getScanlineUrl() {
        return scanlineUrl;
    }

    /**
     * 获取网页航线上传地址
     * @return 网页航线上传地址
     */
    public static String getWebWaypointUrl() {
        return webWaypointUrl;
    }

    /**
     * 获取KMZ剩余次数查询地址
     * @return 拼接好设备ID的KMZ剩余次数查询地址
     */
    public static String getKmzRemainingCountUrl() {
        return kmzRemainingUrl + getUserId();
    }

    /**
     * 获取飞行数据上传地址
     * @return 拼接好设备ID的完整地址
     */
    public static String getFlightUploadUrl() {
        // Shares the getBestUuid suffix with getFlightQueryUrl, so upload and query address the
        // same id.
        return flightUploadUrl + DroneApp.getBestUuid();
    }

    // ===================== 异步图片EXIF上传 =====================
    /**
     * 异步上传图片并解析EXIF元数据
     * @param jsonStr 未使用
     * @param filePath 图片本地路径
     * @param fileData 图片元数据对象
     * @param listener EXIF解析结果回调
     */
    public void uploadExifAsync(String jsonStr, String filePath, PhotoMeta fileData, ExifListener listener) {
        // jsonStr is ignored. The new thread only builds and enqueues the request; the result
        // arrives later on an OkHttp thread through ExifUploadCallback.
        new Thread(() -> uploadImageForExif(filePath, listener, fileData)).start();
    }

    /**
     * 上传图片到远程接口解析EXIF并填充设备信息
     * @param path 图片本地路径
     * @param listener 解析回调
     * @param photoMeta 元数据对象（会被填充EXIF信息）
     */
    private void uploadImageForExif(String path, ExifListener listener, PhotoMeta photoMeta) {
        try {
            File file = new File(path);
            // A missing file returns without calling the listener, so the caller gets neither
            // onSuccess4 nor onFailure2 in that case.
            if (!file.exists()) {
                return;
            }

            RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .build();

            // The Client-ID value is a new random UUID on every request, here and in the other
            // posts of this class, so it carries no stable identity.
            Request request = new Request.Builder()
                    .header("Authorization", "Client-ID " + UUID.randomUUID())
                    .url(apiHost + "/pano/get_exif")
                    .post(body)
                    .build();

            // ExifUploadCallback fills photoMeta through applyExifData before passing it to the
            // listener.
            httpClient.newCall(request).enqueue(new ExifUploadCallback(this, listener, photoMeta));

        } catch (Exception e) {
            // Only errors thrown while building the request land here; network errors go to the
            // callback.
            e.printStackTrace();
        }
    }

    // ===================== 核心方法：飞行数据查询 =====================
    /**
     * 查询飞行数据
     * 结果交给fileUploadListener的onUploadError
     */
    public void fetchFlightQuery() {
        // The flight query is a GET with the getBestUuid suffix; its reply is not parsed here.
        Request flightRequest = new Request.Builder()
                .url(getFlightQueryUrl())
                .build();
        // A new default client is created for this call rather than reusing httpClient.
        new OkHttpClient().newCall(flightRequest).enqueue(new Callback() {
            // Transport failures are dropped and no listener is told.
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败不处理
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 2xx reply reaches the listener, and its raw body goes to
                // fileUploadListener.onUploadError, which must already be set. Any other status is
                // dropped.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    fileUploadListener.onUploadError(result);
                }
            }
        });
    }

    // ===================== 核心方法：扫描线任务上传 =====================
    /**
     * 异步上传扫描线任务
     * @param mission 航线数据JSON字符串
     * @param callback 上传结果回调（返回响应内容）
     */
    public void uploadScanlineMissionAsync(String mission, Mapper<String, Void> callback) {
        // 未登录拦截
        if (TextUtils.isEmpty(getUserId())) {
            // Without a device id a login toast is shown, chosen by DroneApp.isCnVersion, and the
            // callback is never invoked.
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        // The callback later receives the full response text when the JSON Code is 200, and null
        // on failure.
        new Thread(() -> uploadScanlineMission(mission, callback)).start();
    }

    /**
     * 上传扫描线任务到云端
     * @param mission 航线数据
     * @param callback 结果回调
     */
    private void uploadScanlineMission(String mission, Mapper callback) {
        // Multipart form with the mission text and the device id as userId.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mission", mission)
                .addFormDataPart("userId", getUserId())
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(getScanlineUrl())
                .post(body)
                .build();

        // MissionFetchCallback decides between the response text and null.
        httpClient.newCall(request).enqueue(new MissionFetchCallback(this, callback));
    }

    // ===================== 核心方法：WebWaypoint任务上传 =====================
    /**
     * 异步上传网页版航线任务
     * @param mission 航线数据JSON
     * @param callback 结果回调
     */
    public void uploadWebWaypointMissionAsync(String mission, Mapper<String, Void> callback) {
        // 未登录拦截
        if (TextUtils.isEmpty(getUserId())) {
            // Same login guard as the scanline upload: no request, no callback.
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        // Same threading as the scanline upload, but the reply is handled by MissionIdCallback.
        new Thread(() -> uploadWebWaypointMission(mission, callback)).start();
    }

    /**
     * 上传网页版航线到云端
     * @param mission 航线数据
     * @param callback 结果回调
     */
    private void uploadWebWaypointMission(String mission, Mapper callback) {
        // Same two form fields as the scanline upload; only the endpoint differs.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mission", mission)
                .addFormDataPart("userId", getUserId())
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(getWebWaypointUrl())
                .post(body)
                .build();

        // The Mapper gets the full response text for Code 200, otherwise null.
        httpClient.newCall(request).enqueue(new MissionIdCallback(this, callback));
    }

    // ===================== 核心方法：KMZ下载相关 =====================
    /**
     * 获取KMZ剩余下载次数
     */
    public void fetchKmzRemainingCount() {
        // Plain GET whose URL carries the device id; remainingCountListener must be set before
        // calling.
        Request flightRequest = new Request.Builder()
                .url(getKmzRemainingCountUrl())
                .build();
        new OkHttpClient().newCall(flightRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Transport errors pass the exception's text to onError.
                remainingCountListener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Expects a body like {"Data":{"remainingCount":3}}, which gives onCount(3). If
                // Data or remainingCount is missing, neither onCount nor onError is called.
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(finalStr);
                        if (jo.has("Data")) {
                            JSONObject data = jo.getJSONObject("Data");
                            if (data.has("remainingCount")) {
                                int remainingCount = data.getInt("remainingCount");
                                remainingCountListener.onCount(remainingCount);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        remainingCountListener.onError(e.toString());
                    }
                } else {
                    // A non-2xx status reports a localized message instead of the server's body.
                    remainingCountListener.onError(AppContext.getContext().getString(R.string.get_remaining_times_error));
                }
            }
        });
    }

    /**
     * 获取水印剩余次数查询地址
     * @return 拼接好设备ID的水印剩余次数查询地址
     */
    public static String getWatermarkRemainingCountUrl() {
        return watermarkRemainingUrl + getUserId();
    }

    /**
     * Every userId built in this class comes from DroneApp.getCloudUuid, so the login guards treat
     * an empty device id as not logged in.
     */
    public static String getUserId() {
        return DroneApp.getCloudUuid();
    }

    /**
     * 下载KMZ任务文件
     * @param fileName 保存文件名
     * @param mission 任务数据
     * @param userId 用户ID
     * @param drone 机型
     * @param count 数量
     */
    public void downloadKmzMission(String fileName, String mission, String userId, String drone, String count) {
        // An empty mission shows the task error toast and sends nothing.
        if (TextUtils.isEmpty(mission)) {
            ToastHelper.INSTANCE.showToastFromResource(R.string.task_error);
            return;
        }
        // This checks the userId argument, not getUserId, so the caller decides which id is sent.
        if (TextUtils.isEmpty(userId)) {
            ToastHelper.INSTANCE.showToastFromResourceWithDuration(
                    DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji,
                    Toast.LENGTH_LONG);
            return;
        }
        // Local client with a 10 second connect timeout; the other timeouts stay at their
        // defaults.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        // drone and count are sent as plain form strings, exactly as passed.
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("mission", mission)
                .addFormDataPart("userId", userId)
                .addFormDataPart("drone", drone)
                .addFormDataPart("count", count)
                .build();
        Request requestObj = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(kmzGetUrl)
                .post(body)
                .build();
        Call call = httpClient.newCall(requestObj);
        call.enqueue(new Callback() {
            // A network failure shows the generic fail toast; no listener is called.
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                ToastHelper.INSTANCE.showToastFromResource(R.string.fail);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        // Code and ErrorInfo are both required keys. If either is missing,
                        // JSONException is thrown and the flow falls through to the
                        // download-failed toast.
                        JSONObject jo = new JSONObject(finalStr);
                        int code = jo.getInt("Code");
                        String msg = jo.getString("ErrorInfo");
                        // With an empty ErrorInfo, Code 200 saves the result and any other code
                        // shows the download-failed toast.
                        if (TextUtils.isEmpty(msg)) {
                            if (code == 200) {
                                JSONArray array = jo.getJSONArray("Data");
                                // Data is an array of JSON strings, each holding kml and wpml.
                                // With two or more entries kmzSaveListener.onChooseFile lets the
                                // user pick one; with one entry buildKmz runs at once. An empty
                                // array makes get(0) throw JSONException, which leads to the
                                // failure toast.
                                if (array.length() > 1) {
                                    List<String> dataList = new ArrayList<>();
                                    for (int i = 0; i < array.length(); i++) {
                                        dataList.add(array.get(i).toString());
                                    }
                                    kmzSaveListener.onChooseFile(dataList, fileName);
                                } else {
                                    buildKmz(fileName, array.get(0).toString());
                                }
                                // Returning here skips the generic failure toast at the end.
                                return;
                            }
                            ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.failed_to_download_kmz, Toast.LENGTH_LONG);
                            return;
                        }
                        // With a non-empty ErrorInfo, a 200 reply is still saved the same way.
                        if (code == 200) {
                            JSONArray array = jo.getJSONArray("Data");
                            if (array.length() > 1) {
                                List<String> dataList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    dataList.add(array.get(i).toString());
                                }
                                kmzSaveListener.onChooseFile(dataList, fileName);
                            } else {
                                buildKmz(fileName, array.get(0).toString());
                            }
                        }
                        // After that, the server's message is shown as a long toast whatever the
                        // code was.
                        ToastHelper.INSTANCE.showToastWithDuration(msg, Toast.LENGTH_LONG);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for non-2xx replies and for JSON errors.
                ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.failed_to_download_kmz, Toast.LENGTH_LONG);
            }
        });
    }

    // ===================== 核心方法：VIP云端操作 =====================
    /**
     * 获取云端剩余任务量
     */
    public void fetchCloudRemainingCount() {
        // Same request and parsing as fetchKmzRemainingCount, but against the cloud-count URL,
        // with results sent to taskStatusListener.
        Request flightRequest = new Request.Builder()
                .url(getCloudRemainingCountUrl())
                .build();
        new OkHttpClient().newCall(flightRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The exception text goes to taskStatusListener.onError; the listener must be set
                // before calling.
                taskStatusListener.onError(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(finalStr);
                        if (jo.has("Data")) {
                            JSONObject data = jo.getJSONObject("Data");
                            if (data.has("remainingCount")) {
                                int remainingCount = data.getInt("remainingCount");
                                // The cloud count is delivered through onStatus; a reply without
                                // Data.remainingCount calls nothing.
                                taskStatusListener.onStatus(remainingCount);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        taskStatusListener.onError(e.toString());
                    }
                } else {
                    taskStatusListener.onError(AppContext.getContext().getString(R.string.get_remaining_times_error));
                }
            }
        });
    }

    /**
     * 显示保存文件失败提示
     */
    public final void showSaveFailedToast() {
        // Shared by buildKmz for every failure path: a JSON error, a directory or write failure,
        // or a zip failure.
        ToastHelper.INSTANCE.showToastFromResourceWithDuration(R.string.failed_to_save_kmz_file, Toast.LENGTH_LONG);
    }

    public static String getCloudRemainingCountUrl() {
        // Device-id suffixed URL for the remaining cloud task quota.
        return cloudRemainingUrl + getUserId();
    }

    /**
     * 加载本地+云端任务列表
     * @param repository 本地任务仓库
     * @param saveFlag 传给任务匹配流程的标志
     * @param cloud 是否查询完整版云端任务
     * @param silent 是否静默加载（无Toast）
     */
    public void loadMissions(MissionRepository repository, boolean saveFlag, boolean cloud, boolean silent) {
        // Note the argument order: MissionLoader takes cloud, silent, saveFlag, repository.
        // Results come back only through missionStatusListener, so it must be set first.
        new Thread(new MissionLoader(this, cloud, silent, saveFlag, repository)).start();
    }

    /**
     * 发送日志到云端
     * @param content 日志内容
     */
    public void postLog(String content) {
        // The request is sent and its reply ignored; errors while building the body or request are
        // only printed.
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("message", content)
                    .build();
            Request request = new Request.Builder()
                    .header("Authorization", "Client-ID " + UUID.randomUUID())
                    .url(logUrl)
                    .post(body)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    response.close();
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * In fetchCloudRemainingCount, status carries the remaining count.
     */
    public interface TaskStatusListener {
        void onStatus(int status);
        void onError(String errorInfo);
    }

    public interface TaskListListener {
        /**
         * Called with whatever tasks parsed, possibly none, whenever the HTTP status is 2xx.
         */
        void onLoaded(List<TaskInfo> cloudCheckResult);
        void onError(String errorInfo);
    }

    // ===================== 监听器接口定义 =====================
    public interface UploadStatusListener {
        /**
         * status is the server Code, the HTTP status for non-2xx replies, or -1 for transport and
         * parse errors; errorInfo may be empty.
         */
        void onStatus(int status, String errorInfo);
    }

    // 文件上传监听器：回调上传结果
    public interface FileUploadListener {
        void onUploadResult(boolean success);
        /**
         * fetchFlightQuery delivers the successful query body through this method.
         */
        void onUploadError(String error);
    }

    // KMZ保存监听器：回调保存结果
    public interface KmzSaveListener {
        /**
         * Receives the finished .kmz inside kmzFileDir, before its copy to the history folder.
         */
        void onSaved(File kmzFile);
        /**
         * Each string has the shape buildKmz accepts, with kml and wpml fields; fileName is the
         * name asked for in downloadKmzMission.
         */
        void onChooseFile(List<String> taskList, String fileName);
    }

    // 剩余次数查询监听器
    public interface RemainingCountListener {
        /**
         * Called only when the reply holds Data.remainingCount.
         */
        void onCount(int count);
        void onError(String error);
    }

    // 图片EXIF解析监听器
    public interface ExifListener {
        /**
         * Receives the same PhotoMeta that was passed in, with azimuth and altitude set where the
         * EXIF data had them.
         */
        void onSuccess4(PhotoMeta photoData);
        /**
         * Called for network errors, non-2xx replies and unreadable bodies, but not when the local
         * file is missing.
         */
        void onFailure2();
    }

    // 导入次数查询监听器
    public interface VipCheckListener {
        /**
         * queryImportStatus delivers this on the main thread: true only when the reply's
         * hasRemaining is true.
         */
        void onResult(boolean isVip);
    }

    // 任务状态查询监听器
    public interface MissionStatusListener {
        /**
         * Gets the node's raw status code, taken either from a number or from a nested code field.
         */
        void onStatus(int status);
        /**
         * Called only while status is 20, with progress truncated to an int.
         */
        void onProgress(int progress);
        void onError();
    }

    // 任务加载进度监听器
    public interface KmzProgressListener {
        /**
         * MissionLoader uses this to report errors: the HTTP status, -1 for URL or JSON errors,
         * and 404 for any I/O error.
         */
        void onProgress(int progress);
        /**
         * false when the mission query answered with Code -1, true for any other code.
         */
        void onLimitChecked(boolean withLimit);
        /**
         * current is the count of successful creates so far, total the number of matched items.
         */
        void onCountUpdate(int current, int total);
        /**
         * Signals the end of a load: after caching the items in non-cloud mode, or after the last
         * create in cloud mode.
         */
        void onSuccess();
    }

    public interface BooleanResultListener {
        /**
         * True only when both the backend delete and the node removal return a 2xx status.
         */
        void onResult(boolean success);
    }

    public interface MissionCallback {
        /**
         * Always receives the same LocalMission object, updated or not.
         */
        void onMission(LocalMission localMission);
    }

    // 通用无返回值监听器
    public interface VoidResultListener {
        void onSuccess2();
        /**
         * Gets the server's ErrorInfo, an exception text, or a localized failure message.
         */
        void onError(String error);
    }

    // 剩余次数检查监听器
    public interface RemainingCheckListener {
        void onSuccess3();
        /**
         * Gets an empty string when the remaining count is zero or below, and the exception
         * message on errors.
         */
        void onError(String dataStr);
    }

    // ===================== 监听器设置方法 =====================
    public void setFileUploadListener(FileUploadListener fileUploadListener) {
        // The listener fields are plain references read from OkHttp threads, so each must be set
        // before the request that reports to it.
        this.fileUploadListener = fileUploadListener;
    }

    public void setTaskStatusListener(TaskStatusListener taskStatusListener) {
        this.taskStatusListener = taskStatusListener;
    }

    public void setUploadStatusListener(UploadStatusListener uploadStatusListener) {
        this.uploadStatusListener = uploadStatusListener;
    }

    public void setRemainingCountListener(RemainingCountListener remainingCountListener) {
        this.remainingCountListener = remainingCountListener;
    }

    public void setKmzSaveListener(KmzSaveListener kmzSaveListener) {
        this.kmzSaveListener = kmzSaveListener;
    }

    public void setMissionStatusListener(KmzProgressListener missionStatusListener) {
        this.missionStatusListener = missionStatusListener;
    }

    // ===================== 核心方法：云端任务操作 =====================
    /**
     * 添加模型任务到云端
     * @param infoJson 任务JSON数据
     */
    public final void addModelTask(String infoJson) throws JSONException {
        // 未登录拦截
        if (TextUtils.isEmpty(getUserId())) {
            // Same login guard; nothing is parsed or sent without a device id.
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        // parseTaskInfo turns the node's task JSON into a TaskInfo, which Gson serializes as the
        // task form field. A malformed info string throws JSONException to the caller.
        TaskInfo taskInfo = parseTaskInfo(infoJson);
        final String finalInfoJson = new Gson().toJson(taskInfo);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", getUserId())
                .addFormDataPart("task", finalInfoJson)
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(apiBaseUrl + "/model/task/add")
                .post(body)
                .build();

        // The reply is ignored, so callers learn nothing about whether the add succeeded.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * 获取云端模型任务列表
     * @param listener 结果回调
     */
    public void fetchModelTasks(final TaskListListener listener) {
        // Without a device id the listener is never called.
        if (TextUtils.isEmpty(getUserId())) {
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", getUserId())
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(apiBaseUrl + "/model/task/get")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The message is the localized failed-to-obtain text followed by the exception
                // text.
                listener.onError(AppContext.getContext().getString(R.string.failed_obtain_task) + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    List<TaskInfo> taskList = new ArrayList<>();
                    try {
                        // A missing Data or Missions key leaves the list empty, but onLoaded is
                        // still called with it.
                        JSONArray missions = new JSONObject(result).getJSONObject("Data").getJSONArray("Missions");
                        for (int i = 0; i < missions.length(); i++) {
                            // Each entry is parsed in its own try, so one malformed entry is
                            // skipped without losing the rest.
                            try {
                                JSONObject item = missions.getJSONObject(i);
                                long dateCreated = item.getLong("dateCreated");
                                String name = item.getString("name");
                                int progress = item.getInt("progress");
                                int modelType = item.getInt("modelType");
                                String uuid = item.getString("uuid");
                                int status;
                                // status may be a plain number or an object with a code field;
                                // both become the same int.
                                Object statusValue = item.get("status");
                                if (statusValue instanceof JSONObject) {
                                    status = ((JSONObject) statusValue).getInt("code");
                                } else {
                                    status = (int) statusValue;
                                }
                                int imagesCount = item.getInt("imagesCount");
                                // url is optional and stays an empty string when the entry has
                                // none.
                                String url = "";
                                if (item.has("url")) {
                                    url = item.getString("url");
                                }
                                TaskInfo taskInfo = new TaskInfo();
                                taskInfo.setName(name);
                                taskInfo.setDateCreated(dateCreated);
                                taskInfo.setProgress(progress);
                                taskInfo.setModelType(modelType);
                                taskInfo.setStatus(status);
                                taskInfo.setUuid(uuid);
                                taskInfo.setImagesCount(imagesCount);
                                taskInfo.setUrl(url);
                                taskList.add(taskInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Called once per 2xx reply, whatever was parsed.
                    listener.onLoaded(taskList);
                } else {
                    // A non-2xx status gives only the localized message.
                    listener.onError(AppContext.getContext().getString(R.string.failed_obtain_task));
                }
            }
        });
    }

    /**
     * 上传文件到指定地址
     * @param url 上传地址
     * @param filePath 本地文件路径
     * @param fileName 文件名
     */
    public void uploadFile(String url, String filePath, String fileName) throws Exception {
        // A new client is built for each upload; fileUploadListener must be set before calling.
        OkHttpClient client = new OkHttpClient();

        // The file goes in the file part under the given fileName; the file path and the part name
        // are independent.
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName,
                        RequestBody.create(MediaType.parse("multipart/form-data"), new File(filePath)))
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(url)
                .post(requestBody)
                .build();

        // onUploadResult is true only for a 2xx status, and false for transport errors and every
        // other status.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fileUploadListener.onUploadResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
                if (response.isSuccessful()) {
                    fileUploadListener.onUploadResult(true);
                } else {
                    fileUploadListener.onUploadResult(false);
                }
            }
        });
    }

    /**
     * 删除云端模型任务
     * @param taskUuid 任务UUID
     * @param uploaderNodeUrl 执行节点地址
     * @param callback 删除结果回调
     */
    public void deleteModelTask(String taskUuid, String uploaderNodeUrl, BooleanResultListener callback) {

        // Without a device id the callback is never invoked.
        if (TextUtils.isEmpty(getUserId())) {
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", getUserId())
                .addFormDataPart("uuid", taskUuid)
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(apiBaseUrl + "/model/task/delete")
                .post(body)
                .build();

        // Deletion has two steps: the backend record is removed first, and only after a 2xx reply
        // does removeTask clear the task on the node. The node's answer becomes the final callback
        // result.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    removeTask(taskUuid, uploaderNodeUrl, callback);
                } else {
                    callback.onResult(false);
                }
            }
        });
    }

    /**
     * 检查VIP状态
     * @param userId 用户ID
     * @param callback 校验结果回调
     */
    public void checkVipStatus(final String userId, final Mapper<Boolean, Void> callback) {
        // Unlike the other posts, the pay-info check sends a JSON body whose key is the lowercase
        // userid.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", userId);

            final RequestBody body = RequestBody.create(MediaType.get("application/json; charset=utf-8"), jsonObject.toString());
            final Request request = new Request.Builder()
                    .header("Authorization", "Client-ID " + UUID.randomUUID())
                    .url(payInfoUrl)
                    .post(body)
                    .build();
            this.httpClient.newCall(request).enqueue(new Callback() {
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.invoke(false);
                    }

                }

                public void onResponse(Call call, Response response) throws IOException {
                    boolean hasVip = false;
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jo = new JSONObject(result);
                            // VIP is granted only when code reads as "1" (getString also turns a
                            // numeric 1 into "1") and vipType is one of the two accepted values.
                            // Any other reply, status or parse error leaves false.
                            if (jo.has("code")) {
                                String code = jo.getString("code");
                                if (!TextUtils.isEmpty(code) && code.equals("1")) {
                                    String vipType = jo.getString("vipType");
                                    hasVip = CloudClient.this.isVipType(vipType);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The callback may be null and is then skipped; otherwise it runs exactly once
                    // on the OkHttp thread.
                    if (callback != null) {
                        callback.invoke(hasVip);
                    }
                }
            });
        } catch (JSONException e) {
            // Only the JSON put can fail here, and that also reports false.
            e.printStackTrace();
            if (callback != null) {
                callback.invoke(false);
            }
        }

    }

    /**
     * 检查云端任务状态
     * @param uuid 任务UUID
     * @param nodeUrl 执行节点地址
     * @param taskStatusListener 状态回调
     */
    public void queryTaskInfo(String uuid, String nodeUrl, final MissionStatusListener taskStatusListener) {
        // An empty nodeUrl falls back to nodeCloudUrl.
        String url = nodeCloudUrl;
        if (!TextUtils.isEmpty(nodeUrl)) {
            url = nodeUrl;
        }
        // With nodeUrl empty and uuid abc, the GET goes to nodeCloudUrl followed by
        // /task/abc/info?token= with an empty token.
        url += "/task/" + uuid + "/info?token=";
        final Request request = new Request.Builder()
                .url(url)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                taskStatusListener.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String appResult = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(appResult);
                        // progress is read as a double and truncated, so 57.9 is reported as 57.
                        int progress = (int) jo.getDouble("progress");
                        int status = 0;
                        Object statusValue = jo.get("status");
                        if (statusValue instanceof JSONObject) {
                            status = ((JSONObject)statusValue).getInt("code");
                        } else {
                            status = (int)statusValue;
                        }
                        // onStatus is always called first, then onProgress only for status 20.
                        taskStatusListener.onStatus(status);
                        if (status == 20) {
                            taskStatusListener.onProgress(progress);
                        }
                        // 任务完成/取消/失败 → 同步任务信息到云端
                        if (isTerminalStatus(status)) {
                            addModelTask(appResult);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        taskStatusListener.onError();
                    }
                } else {
                    // A non-2xx node reply gives onError without any status.
                    taskStatusListener.onError();
                }
            }
        });
    }

    /**
     * 获取APP VIP Token
     * @param callback 结果回调
     */
    public void fetchAppVipToken(final VoidResultListener callback) {
        // Without a device id the callback is never invoked.
        if (TextUtils.isEmpty(getUserId())) {
            ToastHelper.INSTANCE.showToastFromResource(DroneApp.isCnVersion() ? R.string.please_log_in_to_WeChat : R.string.please_log_in_to_dji);
            return;
        }
        // In this request the userId field carries VipManager.getAndroidId and unionid carries
        // getUserId.
        String uuid = VipManager.getAndroidId(null);
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", uuid)
                .addFormDataPart("unionid", getUserId())
                .build();
        Request requestObj = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(apiBaseUrl + "/appvip/token/get")
                .post(body)
                .build();
        httpClient.newCall(requestObj).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(finalStr);
                        // Code and ErrorInfo are both required. Code 200 gives onSuccess2, and any
                        // other code passes ErrorInfo to onError.
                        int code = jo.getInt("Code");
                        String msg = jo.getString("ErrorInfo");
                        if (code == 200) {
                            callback.onSuccess2();
                        } else {
                            callback.onError(msg);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for non-2xx replies and parse errors, with the generic localized fail
                // text.
                callback.onError(AppContext.getContext().getString(R.string.fail));
            }
        });
    }

    /**
     * 查询剩余导入次数
     * @param callback 结果回调
     */
    public void queryImportStatus(final VipCheckListener callback) {
        // An empty Android id answers false at once on the caller's thread, with no request.
        String uuid = VipManager.getAndroidId(null);
        if (TextUtils.isEmpty(uuid)) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        String url = apiBaseUrl + "/rainbow/app/import/query?androidId=" + uuid;
        Request requestObj = new Request.Builder()
                .url(url)
                .get()
                .build();
        httpClient.newCall(requestObj).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    // Failures are posted to the main looper, so the listener may update the UI
                    // directly.
                    new Handler(Looper.getMainLooper()).post(()->callback.onResult(false));
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Defaults to false; a missing hasRemaining key throws inside the try and leaves
                // it false.
                boolean result = false;
                if (response.isSuccessful()) {
                    try {
                        String finalStr = response.body().string();
                        JSONObject jo = new JSONObject(finalStr);
                        result = jo.getBoolean("hasRemaining");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                if (callback != null) {
                    // A final copy is needed for the lambda posted to the main thread.
                    boolean finalResult = result;
                    new Handler(Looper.getMainLooper()).post(()->callback.onResult(finalResult));
                }
            }
        });
    }

    /**
     * 上报导入次数增量
     */
    public void reportImportIncrement() {
        // An empty Android id sends nothing.
        String uuid = VipManager.getAndroidId(null);
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("androidId", uuid)
                .build();
        Request requestObj = new Request.Builder()
                .url(apiBaseUrl + "/rainbow/app/import/increment")
                .post(body)
                .build();
        // The request carries no Client-ID header, and its reply is ignored.
        httpClient.newCall(requestObj).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * 检查云端任务状态
     * @param deviceId 设备ID
     */
    public void checkCloudStatus(String deviceId) {
        // An empty deviceId returns without calling uploadStatusListener.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        OkHttpClient client = new OkHttpClient();

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", deviceId)
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(cloudCheckUrl)
                .post(requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure reports -1 together with the exception text.
                uploadStatusListener.onStatus(-1, e.toString());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(finalStr);
                        // The opt accessors mean a body without these keys reports code 0 and
                        // empty text instead of failing.
                        String errorInfo = jo.optString("ErrorInfo");
                        String data = jo.optString("Data");
                        int code = jo.optInt("Code");
                        uploadStatusListener.onStatus(code, errorInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploadStatusListener.onStatus(-1, "");
                    }
                } else {
                    // Non-2xx replies pass the HTTP status itself, so 500 arrives as onStatus(500,
                    // "").
                    uploadStatusListener.onStatus(response.code(), "");
                }
            }
        });
    }

    /**
     * 检查水印功能状态
     * @param deviceId 设备ID
     */
    public void checkWatermark(String deviceId) {
        // An empty deviceId sends nothing.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("userId", deviceId)
                .build();

        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(watermarkCheckUrl)
                .post(requestBody)
                .build();

        // The watermark check's reply is ignored, so no listener learns its result.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }

    /**
     * 在执行节点上删除任务
     * @param uuid 任务UUID
     * @param uploaderNodeUrl 执行节点地址
     * @param callback 删除结果回调
     */
    public final void removeTask(String uuid, String uploaderNodeUrl, BooleanResultListener callback) {
        // An empty uploaderNodeUrl falls back to nodeCloudUrl, as in queryTaskInfo.
        String url = nodeCloudUrl;
        if (!TextUtils.isEmpty(uploaderNodeUrl)) {
            url = uploaderNodeUrl;
        }
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uuid", uuid)
                .build();
        // The node's remove endpoint is posted with an empty token and the uuid form field.
        Request request = new Request.Builder()
                .header("Authorization", "Client-ID " + UUID.randomUUID())
                .url(url + "/task/remove?token=")
                .post(requestBody)
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onResult(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The result depends only on the HTTP status; the body is not read.
                response.close();
                callback.onResult(response.isSuccessful());
            }
        });
    }

    /**
     * 检查APP版本并读取云端下发的配置与提醒文本
     * @param info 上报的版本信息
     * @param callback 结果回调（是否需要升级、更新提醒标题、内容、按钮文字）
     */
    public void checkAppVersion(String info, QuadFunction<Boolean, String, String, String, Void> callback) {
        // The version check identifies the device by VipManager.getAndroidId with the application
        // context.
        try {
            MultipartBody body = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("userid", VipManager.getAndroidId(AppContext.getContext()))
                    .addFormDataPart("info", info)
                    .build();
            Request request = new Request.Builder()
                    .header("Authorization", "Client-ID " + UUID.randomUUID())
                    .url(versionCheckUrl)
                    .post(body)
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        // A network failure reports no upgrade and null texts.
                        callback.invoke(false, null, null, null);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // These defaults are what the callback gets when Data is missing, null or
                    // unreadable.
                    boolean needUpgrade = false;
                    String title = null;
                    String content = null;
                    String buttonText = null;
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            JSONObject jo = new JSONObject(result);
                            // Data absent or JSON null skips every setting below.
                            if (jo.has("Data") && !jo.isNull("Data")) {
                                // Data可能是加密字符串，也可能是JSON对象
                                JSONObject data;
                                Object dataValue = jo.get("Data");
                                // A string Data is decrypted first. If decryption yields nothing,
                                // the raw string is parsed as JSON; if that fails too, data is
                                // null and every setting is skipped.
                                if (dataValue instanceof String) {
                                    String raw = (String) dataValue;
                                    String decrypted = decryptResponse(raw);
                                    try {
                                        if (!TextUtils.isEmpty(decrypted)) {
                                            data = new JSONObject(decrypted);
                                        } else {
                                            data = new JSONObject(raw);
                                        }
                                    } catch (JSONException e) {
                                        data = null;
                                    }
                                } else if (dataValue instanceof JSONObject) {
                                    data = (JSONObject) dataValue;
                                } else {
                                    data = null;
                                }
                                // needUpgrade is only read when present and non-null; otherwise it
                                // stays false.
                                if (data != null && data.has("needUpgrade") && !data.isNull("needUpgrade")) {
                                    needUpgrade = data.getBoolean("needUpgrade");
                                }
                                if (data != null && data.has("limitDistance") && !data.isNull("limitDistance")) {
                                    double limitDistance = data.getDouble("limitDistance");
                                    // Only a positive value replaces the static
                                    // BaseMode.limitDistance; 0 or a negative value keeps the
                                    // previous limit.
                                    if (limitDistance > 0.0) {
                                        BaseMode.nearNoFlyDistance = limitDistance;
                                    }
                                }
                                if (data != null && data.has("limitFlyEnabled") && !data.isNull("limitFlyEnabled")) {
                                    // limitFlyEnabled overwrites the static flag only when the key
                                    // is present and non-null.
                                    BaseMode.noFlyBlocking = data.getBoolean("limitFlyEnabled");
                                }
                                // 更新提醒文本，解析失败时保留已解析的字段
                                if (data != null && data.has("updateReminderText") && !data.isNull("updateReminderText")) {
                                    try {
                                        // updateReminderText is itself a JSON string nested inside
                                        // Data; an empty string leaves all three texts null.
                                        String reminderText = data.getString("updateReminderText");
                                        if (!TextUtils.isEmpty(reminderText)) {
                                            JSONObject reminder = new JSONObject(reminderText);
                                            title = reminder.has("title") && !reminder.isNull("title")
                                                    ? reminder.getString("title") : null;
                                            content = reminder.has("content") && !reminder.isNull("content")
                                                    ? reminder.getString("content") : null;
                                            // buttonText has its own try, so a bad buttonText
                                            // still keeps the title and content already read.
                                            try {
                                                if (reminder.has("buttonText") && !reminder.isNull("buttonText")) {
                                                    buttonText = reminder.getString("buttonText");
                                                }
                                            } catch (JSONException ignored) {
                                            }
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                }
                                // 安全提醒文本
                                if (data != null && data.has("safetyReminderText") && !data.isNull("safetyReminderText")) {
                                    try {
                                        String safetyText = data.getString("safetyReminderText");
                                        if (!TextUtils.isEmpty(safetyText)) {
                                            // Each missing safety field becomes null, so a new
                                            // reminder fully replaces the old one instead of
                                            // merging with it.
                                            JSONObject safety = new JSONObject(safetyText);
                                            if (safety.has("title") && !safety.isNull("title")) {
                                                safetyTitle = safety.getString("title");
                                            } else {
                                                safetyTitle = null;
                                            }
                                            if (safety.has("content") && !safety.isNull("content")) {
                                                safetyContent = safety.getString("content");
                                            } else {
                                                safetyContent = null;
                                            }
                                            if (safety.has("buttonText") && !safety.isNull("buttonText")) {
                                                safetyButtonText = safety.getString("buttonText");
                                            } else {
                                                safetyButtonText = null;
                                            }
                                        } else {
                                            safetyTitle = null;
                                            safetyContent = null;
                                            safetyButtonText = null;
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure clears all three safety fields rather
                                        // than keeping stale text.
                                        safetyTitle = null;
                                        safetyContent = null;
                                        safetyButtonText = null;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any other error keeps whatever was read before it, and the callback
                            // still fires.
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        // The callback gets only the update reminder; the safety texts are read
                        // from the static fields.
                        callback.invoke(needUpgrade, title, content, buttonText);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用云端任务信息更新本地任务
     * @param mission 本地任务
     * @param callback 结果回调
     */
    public void syncMissionInfo(LocalMission mission, MissionCallback callback) {
        // Uses the Android query URL, so only missions from that source are compared.
        String url = getAndroidMissionQueryUrl();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // The derived client shares httpClient's pool but waits at most 1000 ms for the reply.
        httpClient.newBuilder()
                .readTimeout(1000L, TimeUnit.MILLISECONDS)
                .build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the mission is returned unchanged.
                callback.onMission(mission);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    try {
                        // The local JSON must contain missionId. The first cloud entry with an
                        // equal missionId replaces the whole mission JSON: with local missionId m1
                        // and cloud entries m0 then m1, the second entry's JSON is stored.
                        if (!TextUtils.isEmpty((String) mission.getPayload())) {
                            JSONObject local = new JSONObject((String) mission.getPayload());
                            if (local.has("missionId")) {
                                String missionId = local.getString("missionId");
                                JSONArray missions = new JSONObject(result).getJSONObject("Data").getJSONArray("Missions");
                                for (int i = 0; i < missions.length(); i++) {
                                    JSONObject item = (JSONObject) missions.get(i);
                                    if (item.has("missionId")
                                            && TextUtils.equals(item.getString("missionId"), missionId)) {
                                        mission.setPayload(item.toString());
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Called exactly once on this path, whether or not a match was found or parsing
                // failed.
                callback.onMission(mission);
            }
        });
    }

    // ===================== 核心方法：API安全与通用工具 =====================
    /**
     * 解密接口返回内容（AES-CBC + MD5密钥派生）
     */
    public static String decryptResponse(String base64Data) {
        // A null or empty input returns null, and checkAppVersion then parses the raw text
        // instead.
        if (base64Data == null || base64Data.isEmpty()) return null;
        try {
            // 1. Base64解码，获取「IV(16字节) + 密文」的字节数组
            byte[] combined = Base64.decode(base64Data, android.util.Base64.DEFAULT);
            // Input shorter than the 16-byte IV cannot be split and returns null.
            if (combined.length < 16) return null;
            // 2. 分割IV（前16字节）和密文（剩余字节）
            byte[] iv = new byte[16];
            // The decoded bytes are laid out as a 16-byte IV followed by the ciphertext.
            System.arraycopy(combined, 0, iv, 0, 16);
            byte[] ciphertext = new byte[combined.length - 16];
            System.arraycopy(combined, 16, ciphertext, 0, ciphertext.length);
            // 3. 生成32字节AES密钥（MD5生成16字节前缀 + 16字节后缀）
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            // Key derivation: part1 is MD5 of the seed's UTF-8 bytes, part2 is MD5 of part1, and
            // the 32-byte key is part1 then part2, which selects AES-256.
            md.update("YOUR_AES_KEY_SEED".getBytes("UTF-8"));
            byte[] part1 = md.digest();
            md.reset();
            md.update(part1);
            byte[] part2 = md.digest();
            byte[] aes256Key = new byte[32];
            System.arraycopy(part1, 0, aes256Key, 0, 16);
            System.arraycopy(part2, 0, aes256Key, 16, 16);
            // 4. 构建AES密钥和IV参数
            javax.crypto.spec.SecretKeySpec secretKey = new javax.crypto.spec.SecretKeySpec(aes256Key, "AES");
            javax.crypto.spec.IvParameterSpec ivParam = new javax.crypto.spec.IvParameterSpec(iv);
            // 5. AES-CBC解密（PKCS5Padding）
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            // CBC with PKCS5 padding; a wrong key or corrupt data usually fails in doFinal on the
            // padding, and that exception returns null.
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, secretKey, ivParam);
            // 6. 解密并转成字符串返回
            byte[] decryptedBytes = cipher.doFinal(ciphertext);
            // The plaintext is decoded as UTF-8 and is expected to be JSON text.
            return new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 格式化方位角（0°-360° 制，含方位描述）
     * @param rawAzimuth 原始方位角
     * @return 标准化方位角（如 90º(东)）/ 原始值（异常时）
     */
    public static String formatAzimuth(String rawAzimuth){
        // Parsing and normalizing happen inside the try, so non-numeric or null input falls
        // through to return the input unchanged.
        try {
            // 修正为0°-360°范围
            float deg;
            deg = Float.parseFloat(rawAzimuth);
            // The two loops bring any angle into the range from -180 (excluded) to 180 (included).
            // For example, 540 becomes 180 and -190 becomes 170.
            while (deg > 180) {
                deg -= 360;
            }
            while (deg <= -180) {
                deg += 360;
            }
            // 调整负值到0-360范围内
            if (deg < 0) {
                // Then negatives are shifted, so -90 becomes 270, which lands in the west sector.
                deg += 360;
            }
            String direction;
            Context context = AppContext.getContext();
            // Eight 45-degree sectors centred on the compass points; north wraps around 0,
            // covering 337.5 and up together with below 22.5.
            if (deg >= 337.5 || deg < 22.5) {
                direction = context.getString(R.string.azimuth_north); // 北
            } else if (deg >= 22.5 && deg < 67.5) {
                direction = context.getString(R.string.azimuth_northeast); // 东北
            } else if (deg >= 67.5 && deg < 112.5) {
                direction = context.getString(R.string.azimuth_east); // 东
            } else if (deg >= 112.5 && deg < 157.5) {
                direction = context.getString(R.string.azimuth_southeast); // 东南
            } else if (deg >= 157.5 && deg < 202.5) {
                direction = context.getString(R.string.azimuth_south); // 南
            } else if (deg >= 202.5 && deg < 247.5) {
                direction = context.getString(R.string.azimuth_southwest); // 西南
            } else if (deg >= 247.5 && deg < 292.5) {
                direction = context.getString(R.string.azimuth_west); // 西
            } else {
                direction = context.getString(R.string.azimuth_northwest); // 西北
            }
            // %.0f rounds, so 359.7 falls in the north sector and prints as 360º.
            return String.format("%.0f\u00ba(%s)", deg, direction);
        } catch (Exception e) {

        }
        // Reached only when parsing or formatting threw.
        return rawAzimuth;
    }

    /**
     * 读取输入流为字符串（读取失败时关闭流）
     * @param stream 输入流
     * @return 已读取的内容
     */
    public String readStreamToString(InputStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            // Reads in 10240-byte chunks until read returns -1.
            byte[] buffer = new byte[10240];
            while (true) {
                int read = stream.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // On a read error the stream is closed and the bytes read so far are still returned.
            try {
                stream.close();
                out.close();
            } catch (Exception ignored) {}
        }
        // Bytes are decoded with the platform default charset.
        return out.toString();
    }

    // ===================== 核心方法：本地文件操作 =====================
    /**
     * 将解析后的KMZ文件构建并保存到本地
     * @param fileName 文件名
     * @param data 解析后的KMZ内容
     */
    public void buildKmz(String fileName, String data) {
        // data must be a JSON object with kml and wpml strings, as delivered by downloadKmzMission
        // or chosen from its onChooseFile list.
        try {
            JSONObject jo = new JSONObject(data);
            String kml = jo.getString("kml");
            String wpml = jo.getString("wpml");
            // 清理KMZ文件目录
            RainbowFiles.Companion.clearDirectory(kmzFileDir);
            // wpmzDir lies inside kmzFileDir, so it is created only after the clear step. The
            // history directory's result is not checked.
            boolean dirOk = RainbowFiles.Companion.createDirectory(wpmzDir);
            RainbowFiles.Companion.createDirectory(kmzHistoryDir);
            // 写入WPML文件
            boolean writeSuccess = writeWpmlFiles(kml, wpml, wpmzDir);
            // Zipping happens only when the wpmz directory and all three writes succeeded.
            if (dirOk && writeSuccess) {
                // 打包为KMZ
                boolean success = zipToKmz(fileName, wpmzDir, kmzFileDir);
                if (success) {
                    // This path matches the name zipToKmz produces after its rename.
                    File kmzFile = new File(kmzFileDir + File.separator + fileName + ".kmz");
                    // kmzSaveListener must be set; it is notified before the history copy and the
                    // trimming of kmzFileDir.
                    kmzSaveListener.onSaved(kmzFile);
                    // 复制到历史目录
                    RainbowFiles.Companion.copyFileToDir(kmzFile, kmzHistoryDir, null);
                    // 仅保留最近5个文件
                    RainbowFiles.Companion.deleteOldestFiles(kmzFileDir, 5);
                } else {
                    showSaveFailedToast();
                }
            } else {
                showSaveFailedToast();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A missing kml or wpml key ends with the save-failed toast.
            showSaveFailedToast();
        }
    }

    /**
     * 写入WPML/KML文件到本地
     * @param kmlStr KML内容
     * @param wpmlStr WPML内容
     * @param dirPath 保存目录
     * @return 是否写入成功
     */
    public final boolean writeWpmlFiles(String kmlStr, String wpmlStr, String dirPath) {
        // Builds the layout that is zipped: an empty res folder, template.kml and waylines.wpml
        // inside dirPath.
        String resPath = dirPath + File.separator + "res";
        String kmlPath = dirPath + File.separator + "template.kml";
        String wpmlPath = dirPath + File.separator + "waylines.wpml";
        // All three steps are attempted even when an earlier one fails; the result is true only if
        // every one succeeded.
        boolean resOk = RainbowFiles.Companion.createDirectory(resPath);
        boolean kmlOk = RainbowFiles.Companion.writeStringToFile(kmlStr, kmlPath);
        boolean wpmlOk = RainbowFiles.Companion.writeStringToFile(wpmlStr, wpmlPath);
        return resOk && kmlOk && wpmlOk;
    }

    /**
     * 将文件夹打包为KMZ格式
     * @param fileName 文件名
     * @param sourceDirStr 源文件夹
     * @param outputDirStr 输出目录
     * @return 是否打包成功
     */
    public final boolean zipToKmz(String fileName, String sourceDirStr, String outputDirStr) {
        // A missing source folder fails before any zipping.
        File sourceDir = new File(sourceDirStr);
        if (!sourceDir.exists()) return false;
        String zipPath = outputDirStr + File.separator + fileName + ".zip";
        String kmzPath = outputDirStr + File.separator + fileName + ".kmz";
        // zipFileWithName must leave fileName.zip in outputDirStr; with fileName route1 that is
        // route1.zip, which is renamed to route1.kmz.
        if (!RainbowFiles.Companion.zipFileWithName(sourceDirStr, outputDirStr, fileName)) return false;
        File zipFile = new File(zipPath);
        // Fails if the zip is not where expected or if the rename does not succeed.
        return zipFile.exists() && zipFile.renameTo(new File(kmzPath));
    }

    // ===================== 辅助方法：通用工具 =====================
    /**
     * 根据类型值获取任务类型
     */
    @Nullable
    public final LocalMissionManager.MissionType resolveMissionType(int type) {
        // May return null for an unknown code; MissionMatcher and MissionLoader pass the result on
        // directly.
        return LocalMissionManager.MissionType.getMissionType(type);
    }

    /**
     * 判断是否为VIP类型（102/104）
     */
    public final boolean isVipType(String vipType) {
        // null or empty is false; otherwise an exact match with one of the two accepted values.
        return !TextUtils.isEmpty(vipType) && (vipType.equals(vipTypeA) || vipType.equals(vipTypeB));
    }

    /**
     * 判断任务状态是否为终态（完成/失败/取消）
     */
    public final boolean isTerminalStatus(int status) {
        // queryTaskInfo uses these three codes to decide when to copy the node's task record to
        // the backend; 20 is the code whose progress is reported.
        return status == 30 || status == 40 || status == 50;
    }

    /**
     * 解析EXIF数据并填充到元数据对象
     */
    public final void applyExifData(JSONObject jo, PhotoMeta photoMeta) {
        try {
            // A reply without exif_data throws here, is caught, and leaves photoMeta unchanged.
            JSONObject exif = jo.getJSONObject("exif_data");
            // 解析飞行偏航角（方位角）
            if (exif.has("FlightYawDegree") && !exif.isNull("FlightYawDegree")) {
                // The yaw goes through formatAzimuth, so -90 is stored as 270º with the west
                // label.
                photoMeta.setAzimuth(formatAzimuth(exif.getString("FlightYawDegree")));
            }
            // 解析绝对高度
            if (exif.has("AbsoluteAltitude") && !exif.isNull("AbsoluteAltitude")) {
                // Altitude is stored as the raw string, with no unit conversion.
                photoMeta.setAltitude(exif.getString("AbsoluteAltitude"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析任务信息JSON到TaskInfo对象
     */
    public final TaskInfo parseTaskInfo(String infoJson) throws JSONException {
        // uuid, name, imagesCount, status, progress, dateCreated and options are all required; a
        // missing one throws JSONException to the caller.
        JSONObject jsonObject = new JSONObject(infoJson);
        String uuid = jsonObject.getString("uuid");
        String name = jsonObject.getString("name");
        int imagesCount = jsonObject.getInt("imagesCount");
        int status = 0;
        // status may be a number or an object with a code field, as in the node's info reply.
        Object statusValue = jsonObject.get("status");
        if (statusValue instanceof JSONObject) {
            status = ((JSONObject)statusValue).getInt("code");
        } else {
            status = (int)statusValue;
        }
        int progress = jsonObject.getInt("progress");
        long dateCreated = jsonObject.getLong("dateCreated");
        JSONArray optionsArray = jsonObject.getJSONArray("options");
        // Defaults to Model3D; an options entry named skip-3dmodel whose value is true switches it
        // to Model2D.
        ModelType modelType = ModelType.Model3D;
        for (int i = 0; i < optionsArray.length(); i++) {
            JSONObject option = optionsArray.getJSONObject(i);
            String optName = option.getString("name");
            Object optValue = option.get("value");
            if ("skip-3dmodel".equals(optName) && (Boolean) optValue) {
                modelType = ModelType.Model2D;
            }
        }
        // 构建任务信息对象
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setUuid(uuid);
        taskInfo.setName(name);
        taskInfo.setDateCreated(dateCreated);
        taskInfo.setImagesCount(imagesCount);
        taskInfo.setProgress(progress);
        taskInfo.setStatus(status);
        // Stored as the enum ordinal, so the order of the ModelType constants is part of the data
        // sent to the backend.
        taskInfo.setModelType(modelType.ordinal());
        return taskInfo;
    }

    // 查询水印剩余次数是否可用
    public void checkRemainingCount(final RemainingCheckListener callback) {
        // Queries the watermark quota through the shared client; the callback may be null.
        final Request flightRequest = new Request.Builder()
                .url(getWatermarkRemainingCountUrl())
                .build();
        httpClient.newCall(flightRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e.getMessage());
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String finalStr = response.body().string();
                    try {
                        JSONObject jo = new JSONObject(finalStr);
                        if (jo.has("Data")) {
                            JSONObject data = jo.getJSONObject("Data");
                            if (data.has("remainingCount")) {
                                int count = data.getInt("remainingCount");
                                // remainingCount 3 gives onSuccess3, and 0 or below gives onError
                                // with an empty string.
                                if (count > 0) {
                                    if (callback != null) {
                                        callback.onSuccess3();
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onError("");
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        // A non-2xx reply or a missing Data or remainingCount key reaches no
                        // callback; only parse errors report here.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    // 签名验证失败上传到服务器
    public static void uploadSignatureFailure(final Context context) {
        // Sends only while the pending flag set by reportSignatureFailure is true.
        if (context == null) return;
        try {
            boolean uploaded = SettingsStore.getBoolean("signature_verification_failure_uploaded", false);
            if (!uploaded) return;
            // 收集必要信息
            String androidId = VipManager.getAndroidId(null);
            String thumbprint = SettingsStore.getString("3f257488af84e885d70e651c9ce93265ba33401e7d0e9f20e01e9b93c514103d", "");
            // The marker saved by reportSignatureFailure becomes the signature parameter.
            String storedMarker = SettingsStore.getString("signature_verification_failure_uploaded" + "_signature", "");
            // Fallback version when the package lookup fails; a successful lookup uses versionName
            // plus a fixed build suffix.
            String version = String.valueOf(153);
            try {
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null && !TextUtils.isEmpty(pInfo.versionName)) {
                    version = pInfo.versionName;
                }
                version += "(20260721)";
            } catch (Exception ignored) {}
            // 获取设备信息
            String deviceInfo = "";
            try {
                String manufacturer = android.os.Build.MANUFACTURER;
                String model = android.os.Build.MODEL;
                if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)) {
                    deviceInfo = manufacturer + " " + model;
                } else if (!TextUtils.isEmpty(model)) {
                    deviceInfo = model;
                } else if (!TextUtils.isEmpty(manufacturer)) {
                    deviceInfo = manufacturer;
                }
            } catch (Exception ignored) {}
            if (TextUtils.isEmpty(deviceInfo)) {
                deviceInfo = "unknown";
            }
            // An empty stored marker is sent as the literal empty.
            String finalThumb = TextUtils.isEmpty(storedMarker) ? "empty" : storedMarker;
            // 没有任何用户标识时不上传
            if (TextUtils.isEmpty(androidId) && TextUtils.isEmpty(thumbprint)) return;
            // 构建请求URL
            String url = orderListCheckSigUrl;
            StringBuilder sb = new StringBuilder(url);
            // The base URL already holds a query, so the first added parameter is joined with an
            // ampersand.
            if (url.contains("?")) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            boolean appended = false;
            if (!TextUtils.isEmpty(androidId)) {
                sb.append("userid=");
                sb.append(java.net.URLEncoder.encode(androidId, "UTF-8"));
                appended = true;
            }
            if (!TextUtils.isEmpty(thumbprint)) {
                if (appended) sb.append("&");
                sb.append("serial=");
                sb.append(java.net.URLEncoder.encode(thumbprint, "UTF-8"));
                appended = true;
            }
            if (appended) sb.append("&");
            // Resulting query order: userid, serial, signature, version, flavor, device. userid
            // and serial are left out when empty, and each value is URL-encoded as UTF-8.
            sb.append("signature=").append(java.net.URLEncoder.encode(finalThumb, "UTF-8"));
            sb.append("&").append("version=").append(java.net.URLEncoder.encode(version, "UTF-8"));
            sb.append("&").append("flavor=").append(java.net.URLEncoder.encode("free", "UTF-8"));
            sb.append("&").append("device=").append(java.net.URLEncoder.encode(deviceInfo, "UTF-8"));
            String fullUrl = sb.toString();
            // 发送请求
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(fullUrl)
                    .get()
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 上传失败，保留待上传标志
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // A 2xx reply clears the pending flag and sets the _yes flag, which
                            // stops reportSignatureFailure from recording again. A failed send
                            // keeps the flag, so a later call retries.
                            SettingsStore.putBoolean("signature_verification_failure_uploaded", false);
                            SettingsStore.putBoolean("signature_verification_failure_uploaded" + "_yes", true);
                        }
                    } finally {
                        // The body is closed whatever the status, since it is never read.
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Records a pending report without sending it; uploadSignatureFailure sends it later. Once a
     * send succeeded, the _yes flag makes this a no-op.
     */
    public static void reportSignatureFailure(final Context context, final String dided) {
        if (context == null) {
            return;
        }
        boolean alreadyUploaded = SettingsStore.getBoolean("signature_verification_failure_uploaded" + "_yes", false);
        if (alreadyUploaded) {
            return;
        }
        SettingsStore.putBoolean("signature_verification_failure_uploaded", true);
        SettingsStore.putString("signature_verification_failure_uploaded" + "_signature", dided);
    }

    /**
     * A null context or an empty report returns without sending anything.
     */
    public static void uploadUnexpectedSoFiles(final Context context, final String unexpected) {
        if (context == null) return;
        if (TextUtils.isEmpty(unexpected)) return;
        try {
            // 检查是否已经上传过这个具体的 unexpected 结果（基于内容的唯一key）
            final String uploadKey = "unexpected_so_files_uploaded_" + unexpected.hashCode();
            boolean alreadyUploaded = SettingsStore.getBoolean(uploadKey, false);
            if (alreadyUploaded) return;
            // 收集必要信息
            String androidId = VipManager.getAndroidId(null);
            String thumbprint = SettingsStore.getString("3f257488af84e885d70e651c9ce93265ba33401e7d0e9f20e01e9b93c514103d", "");
            String version = String.valueOf(153);
            try {
                android.content.pm.PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pInfo != null && !TextUtils.isEmpty(pInfo.versionName)) {
                    version = pInfo.versionName;
                }
                version += "(20260721)";
            } catch (Exception ignored) {}
            // 获取设备信息
            String deviceInfo = "";
            try {
                String manufacturer = android.os.Build.MANUFACTURER;
                String model = android.os.Build.MODEL;
                if (!TextUtils.isEmpty(manufacturer) && !TextUtils.isEmpty(model)) {
                    deviceInfo = manufacturer + " " + model;
                } else if (!TextUtils.isEmpty(model)) {
                    deviceInfo = model;
                } else if (!TextUtils.isEmpty(manufacturer)) {
                    deviceInfo = manufacturer;
                }
            } catch (Exception ignored) {}
            if (TextUtils.isEmpty(deviceInfo)) {
                deviceInfo = "unknown";
            }
            // 构建请求URL
            String url = orderListSoUrl;
            StringBuilder sb = new StringBuilder(url);
            boolean hasQuestionMark = url.contains("?");
            if (hasQuestionMark) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            boolean appended = false;
            // userid
            if (!TextUtils.isEmpty(androidId)) {
                sb.append("userid=");
                sb.append(java.net.URLEncoder.encode(androidId, "UTF-8"));
                appended = true;
            }
            // serial
            if (!TextUtils.isEmpty(thumbprint)) {
                if (appended) {
                    sb.append("&");
                }
                sb.append("serial=");
                sb.append(java.net.URLEncoder.encode(thumbprint, "UTF-8"));
                appended = true;
            }
            // sofiles
            if (appended) {
                sb.append("&");
            }
            // The whole report text is sent as the URL-encoded sofiles value.
            sb.append("sofiles=").append(java.net.URLEncoder.encode(unexpected, "UTF-8"));
            // version
            sb.append("&").append("version=").append(java.net.URLEncoder.encode(version, "UTF-8"));
            // flavor
            sb.append("&").append("flavor=").append(java.net.URLEncoder.encode("free", "UTF-8"));
            // device
            sb.append("&").append("device=").append(java.net.URLEncoder.encode(deviceInfo, "UTF-8"));
            final String fullUrl = sb.toString();
            // 发送 GET 请求
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(fullUrl)
                    .get()
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // 上传失败，不设置已上传标志
                }
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful()) {
                            // Only a 2xx reply marks this text as uploaded.
                            SettingsStore.putBoolean(uploadKey, true);
                        }
                    } finally {
                        if (response.body() != null) {
                            response.body().close();
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }
}
