/*
 * Builds a device token from the Android ID, the app version name and a stored setting, then
 * disguises it with encodeText; decodeText reverses that scheme. Both codec methods return an
 * empty string for null, empty or failing input instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

/**
 * device info
 */
public class DeviceInfoCodec {

    /**
     * Undoes encodeText step by step in reverse order: shifts each character down by 3,
     * Base64-decodes, reads the bytes as UTF-8 and reverses the string.
     */
    public static String decodeText(String src) {
        if (src == null || src.isEmpty()) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < src.length(); i++) {
                sb.append((char) (src.charAt(i) - 3));
            }
            byte[] data = Base64.decode(sb.toString(), Base64.DEFAULT);
            String payload = new String(data, "UTF-8");
            return new StringBuilder(payload).reverse().toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reverses the text, Base64-encodes its UTF-8 bytes, then shifts each character up by 3. For
     * example, "ab" becomes "ba", then "YmE=" plus the newline that Base64.DEFAULT appends, and
     * finally \pH@ followed by a carriage return.
     */
    public static String encodeText(String src) {
        if (src == null || src.isEmpty()) {
            return "";
        }
        try {
            String reversed = new StringBuilder(src).reverse().toString();
            byte[] b64 = Base64.encode(reversed.getBytes("UTF-8"), Base64.DEFAULT);
            String b64Str = new String(b64, "UTF-8");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < b64Str.length(); i++) {
                sb.append((char) (b64Str.charAt(i) + 3));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * A null context is replaced by AppContext.getContext().
     */
    public static String buildDeviceToken(Context context) {
        if (context == null) {
            context = AppContext.getContext();
        }
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                if (TextUtils.isEmpty(androidId)) {
                    // Falls back to the same key in Settings.System when the secure value is
                    // empty. A failure in either lookup keeps whatever was read so far.
                    androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                }
            } catch (Exception e) {
                // ignore
            }
        } catch (Exception e) {
            // ignore
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }

        try {
            String versionName = "";
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = pi.versionName;
            } catch (Exception e) {
                // ignore
            }
            if (TextUtils.isEmpty(versionName)) {
                versionName = "";
            }

            String flavor = SettingsStore.getString("87538c305a44df43d27b18e1c84cf0e0", "");
            if (TextUtils.isEmpty(flavor)) {
                flavor = "";
            }

            String version = versionName + "(20260721)";
            // Missing parts become empty strings but keep their commas. For example, with no ID
            // and no stored value, the payload has an empty first field, then free, the version
            // name with its fixed suffix, and an empty last field.
            String payload = androidId + "," + "free" + "," + version + "," + flavor;
            return encodeText(payload);
        } catch (Exception e) {
            return "";
        }
    }
}
