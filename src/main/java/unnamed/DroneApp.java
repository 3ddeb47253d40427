package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.example.base.dataModel.RainbowGPSSignalLevel;
import com.example.base.dataModel.RainbowModel;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import mobi.selrorex.drone.codec.NativeApkSignatureVerifier;
import mobi.selrorex.drone.codec.SignatureVerifier;
import mobi.selrorex.drone.codec.SoVerifier;
import mobi.selrorex.drone.ui.home.VipManager;
import mobi.selrorex.drone.ui.setting.fragment.HelpSettingFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class DroneApp extends Application {

    public Application application;
    public static String selectedMode = "WAY_POINT";
    public static RainbowModel currentModel = RainbowModel.UNKNOWN_AIRCRAFT;
    public static String logTag = "log";

    public final void prepareLaunch() {
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    @Override
    public Context getApplicationContext() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventRegistry.getInstance().register(this);
        if (AppContext.isDebuggable()) {
            Analytics.INSTANCE.start(application);
        }
        prepareLaunch();
        SoVerifier.verify(getApplicationContext());
        NativeApkSignatureVerifier.verify(getApplicationContext());
        SignatureVerifier.verify(getApplicationContext());
        SettingsStore.initialize(getApplicationContext());
    }

    public static void resetHook() {
    }

    /**
     * 不是华为的手机
     */
    public static boolean isNonHuaweiBrand(String brand) {
        String upperCase = brand.toUpperCase();
        return !TextUtils.isEmpty(upperCase) &&
                !upperCase.contains("HUAWEI") &&
                !upperCase.contains("HONOR") &&
                !upperCase.contains("HW") &&
                !upperCase.contains("hw") &&
                !upperCase.contains("huawei") &&
                !upperCase.contains("honor");
    }

    public static void setSelectedMode(String selected) {
        DroneApp.selectedMode = selected;
    }

    /**
     * 获取地理位置
     */
    public static Coordinate getLocation() {
        FlightControllerBridge djiStateProvider = FlightControllerBridge.INSTANCE;
        if (djiStateProvider.getFlightState() != null) {
            LatLngAlt location = djiStateProvider.getFlightState().getAircraftLocation();
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            return new Coordinate(latitude, longitude);
        }
        return null;
    }

    public static boolean isSparkModel() {
        boolean flag = false;
        try {
            flag = ProductManager.INSTANCE.getCurrentModel() == RainbowModel.Spark;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 获取UUID
     */
    public static String getCloudUuid() {
        if (!TextUtils.isEmpty(getDefaultUuid())) {
            return getDefaultUuid();
        }
        return isCnVersion() ? VipManager.getAndroidId(null) : null;
    }

    /**
     * Base64编码后反转，再Base64编码
     */
    public static String encodeBase64Reversed(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        try {
            String base64 = Base64.encodeToString(s.getBytes("utf-8"), Base64.NO_WRAP);
            base64 = new StringBuilder(base64).reverse().toString();
            return Base64.encodeToString(base64.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return s;
        }
    }

    /**
     * 检测是否己安装应用
     */
    public static boolean isPackageInstalled(String packageName) {
        PackageManager pm = AppContext.getContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 256);
            if (packageInfo != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static RainbowModel getCurrentModel() {
        if (isKnownModel(currentModel)) {
            return currentModel;
        }
        Context context = AppContext.getContext();
        if (context == null) {
            return RainbowModel.UNKNOWN_AIRCRAFT;
        }
        SharedPreferences sp = context.getSharedPreferences("SAVE_MODEL", Context.MODE_PRIVATE);
        int serverId = sp.getInt("type", RainbowModel.UNKNOWN_AIRCRAFT.ordinal());
        if (serverId >= 0 && serverId < RainbowModel.values().length) {
            return RainbowModel.values()[serverId];
        }
        return RainbowModel.UNKNOWN_AIRCRAFT;
    }

    public static boolean hasValidModel() {
        RainbowModel model = getCurrentModel();
        return isKnownModel(model);
    }

    public static boolean isKnownModel(RainbowModel model) {
        return !(model == null
                || model == RainbowModel.UNKNOWN_AIRCRAFT
                || model == RainbowModel.UNKNOWN_HANDHELD
                || model == RainbowModel.DISCONNECT);
    }

    public static boolean isRestrictedDevice() {
        if (isCnVersion()) {
            if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0
                    || ProductManager.INSTANCE.isConnected()
                    || (!isHuaweiBrand()
                    || isHuaweiBrand() && (isPackageInstalled("dji.go.v5")
                    || isPackageInstalled("dji.go.v4")))
                    || !TextUtils.isEmpty(getSavedToken())) {
                return true;
            }
        } else if (SettingsStore.getInt("1e2a1db64a5612d707b55b72eee5e2b0", 0) > 0 ||
                ProductManager.INSTANCE.isConnected() ||
                isPackageInstalled("dji.go.v5") ||
                isPackageInstalled("dji.go.v4") ||
                !TextUtils.isEmpty(getSavedToken())) {
            return true;
        }
        return false;
    }

    public static boolean isSmallDrone(RainbowModel model) {
        return model == RainbowModel.UNKNOWN_AIRCRAFT
                || model == RainbowModel.MAVIC_MINI
                || model == RainbowModel.DJI_MINI_2
                || model == RainbowModel.DJI_MINI_SE
                || model == RainbowModel.MAVIC_AIR_2
                || model == RainbowModel.DJI_AIR_2S
                || model == RainbowModel.DJI_MINI_3
                || model == RainbowModel.DJI_MINI_3_PRO;
    }

    public static String getSelectedMode() {
        return selectedMode;
    }

    public static boolean refreshModel() {
        try {
            RainbowModel model = ProductManager.INSTANCE.getCurrentModel();
            if (model != RainbowModel.UNKNOWN_AIRCRAFT) {
                currentModel = model;
            }
            return isSmallDrone(model);
        } catch (Exception e) {
            return isSmallDrone(currentModel);
        }
    }

    public static boolean isMiniBasic() {
        boolean flag = false;
        try {
            RainbowModel model = ProductManager.INSTANCE.getCurrentModel();
            flag = model == RainbowModel.MAVIC_MINI
                    || model == RainbowModel.DJI_MINI_2
                    || model == RainbowModel.DJI_MINI_SE;
        } catch (Exception e) {
        }
        return flag;
    }

    public static boolean isAir3Family(RainbowModel model) {
        return model == RainbowModel.AIR_3 || model == RainbowModel.MAVIC3 || model == RainbowModel.MAVIC4_PRO;
    }

    public static boolean isDjiBrand() {
        return Build.BRAND.toLowerCase().equals("dji");
    }

    public static boolean isHuaweiBrand() {
        return !isNonHuaweiBrand(Build.BRAND);
    }

    public static boolean isCnVersion() {
        return TextUtils.equals("free", "cn")
                || TextUtils.equals("free", "v5Cn");
    }

    public static String getBestUuid() {
        if (!TextUtils.isEmpty(getDefaultUuid())) {
            return getDefaultUuid();
        } else if (!TextUtils.isEmpty(getStoredUuid())) {
            return getStoredUuid();
        }
        return "";
    }

    public static String getDefaultUuid() {
        return TextUtils.equals("free", "cn")
                ? SettingsStore.getString("ce64d1bd6cd603f9afd7e32a8c02dd8cdc39dbf9e255873985696817cc927925", "")
                : getStoredUuid();
    }

    /**
     * 获取存储的UUID（Base64编码）
     */
    public static String getStoredUuid() {
        String uuid = SettingsStore.getString("87538c305a44df43d27b18e1c84cf0e0", "");
        if (TextUtils.isEmpty(uuid)) {
            return "";
        }
        try {
            return Base64.encodeToString(uuid.getBytes("utf-8"), Base64.NO_WRAP);
        } catch (Exception ignore) {
            return "";
        }
    }

    public static boolean isAir2SOrUnknown() {
        boolean flag = false;
        try {
            RainbowModel model = ProductManager.INSTANCE.getCurrentModel();
            flag = model == RainbowModel.DJI_AIR_2S || model == RainbowModel.UNKNOWN_AIRCRAFT;
        } catch (Exception e) {
        }
        return flag;
    }


    public static boolean isAir2S() {
        boolean flag = false;
        try {
            flag = ProductManager.INSTANCE.getCurrentModel() == RainbowModel.DJI_AIR_2S;
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 保存的token
     */
    public static String getSavedToken() {
        return SettingsStore.getString("ce64d1bd6cd603f9afd7e32a8c02dd8cb7f31467eded9737", "");
    }

    public static boolean isNotFreeVersion() {
        return !isFreeVersion();
    }

    public static boolean isFreeVersion() {
        return TextUtils.equals("free", "v5Free")
                || TextUtils.equals("free", "v5Cn");
    }

    /**
     * 是否是迷你系列
     */
    public static boolean isMini3Series(RainbowModel model) {
        return model == RainbowModel.DJI_MINI_4_PRO || model == RainbowModel.DJI_MINI_3 || model == RainbowModel.DJI_MINI_3_PRO;
    }

    public static String buildModelUrl(String deviceId, String searchKeyword, String modelNumber) {
        String baseUrl = HelpSettingFragment.getUrlForType(HelpSettingFragment.UrlType.ROUTE_PLANNING);
        if (TextUtils.isEmpty(deviceId)) {
            return baseUrl;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", deviceId);
            params.put("target", searchKeyword);
            params.put("modelUuid", modelNumber);
            params.put("time", System.currentTimeMillis());
            String encoded = encodeBase64Reversed(params.toString());
            if (TextUtils.isEmpty(encoded)) {
                return baseUrl;
            }
            return baseUrl + "?data=" + encoded;
        } catch (JSONException e) {
            e.printStackTrace();
            return baseUrl;
        }
    }

    public static String buildRoutePlanUrl(String deviceId, String modelName) {
        String baseUrl = HelpSettingFragment.getUrlForType(HelpSettingFragment.UrlType.ROUTE_PLANNING);
        if (TextUtils.isEmpty(deviceId)) {
            return baseUrl;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("uuid", deviceId);
            params.put("target", modelName);
            params.put("time", System.currentTimeMillis());
            String encoded = encodeBase64Reversed(params.toString());
            if (TextUtils.isEmpty(encoded)) {
                return baseUrl;
            }
            return baseUrl + "?data=" + encoded;
        } catch (JSONException e) {
            e.printStackTrace();
            return baseUrl;
        }
    }

    public static String buildUrlWithParams(String deviceId, HashMap<String, String> params) {
        String baseUrl = HelpSettingFragment.getUrlForType(HelpSettingFragment.UrlType.ROUTE_PLANNING);
        if (TextUtils.isEmpty(deviceId)) {
            return baseUrl;
        }
        try {
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("uuid", deviceId);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                jsonParams.put(entry.getKey(), entry.getValue());
            }
            jsonParams.put("time", System.currentTimeMillis());
            String encoded = encodeBase64Reversed(jsonParams.toString());
            if (TextUtils.isEmpty(encoded)) {
                return baseUrl;
            }
            return baseUrl + "?data=" + encoded;
        } catch (JSONException e) {
            e.printStackTrace();
            return baseUrl;
        }
    }

    public static boolean hasGoodGpsSignal() {
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        FlightTelemetry state = bridge.getFlightState();
        boolean isDeviceOk = !bridge.isControllerMissing();

        if (!isDeviceOk || state == null) {
            return false;
        }
        if (bridge.isFlying()) {
            return true;
        }
        int gpsLevel = state.getGpsSignalLevel().ordinal();
        if (gpsLevel < RainbowGPSSignalLevel.LEVEL_4.ordinal()) {
            return false;
        } else {
            String gpsstring = state.getStatusText();
            return !TextUtils.isEmpty(gpsstring) && gpsstring.contains("GPS")
                    || gpsLevel == RainbowGPSSignalLevel.LEVEL_4.ordinal()
                    || gpsLevel == RainbowGPSSignalLevel.LEVEL_5.ordinal()
                    || gpsLevel >= RainbowGPSSignalLevel.LEVEL_8.ordinal();
        }
    }

    /**
     * The media list's first-loading hint; no setting in the app turns it off.
     */
    public static boolean isLoadingHintEnabled() {
        return true;
    }

    public static boolean isOffline() {
        FlightControllerBridge bridge = FlightControllerBridge.INSTANCE;
        return !bridge.isControllerMissing();
    }
}
