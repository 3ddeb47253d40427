/*
 * Checks that the app's native library folder holds only the libraries its APK ships (lib/<abi>/);
 * any other .so file there is reported through CloudClient.uploadUnexpectedSoFiles.
 */
package mobi.selrorex.drone.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mobi.selrorex.drone.util.CloudClient;

public class SoVerifier {
    public static boolean verify(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        File[] installed = info.nativeLibraryDir == null ? null : new File(info.nativeLibraryDir).listFiles();
        if (installed == null || installed.length == 0) {
            return true;
        }
        Set<String> shipped = new HashSet<>();
        try (ZipFile apk = new ZipFile(info.sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.endsWith(".so")) {
                    shipped.add(name.substring(name.lastIndexOf('/') + 1));
                }
            }
        } catch (Exception e) {
            // An unreadable APK ships nothing, so every library found counts as unexpected.
        }
        List<String> unexpected = new ArrayList<>();
        for (File file : installed) {
            if (file.getName().endsWith(".so") && !shipped.contains(file.getName())) {
                unexpected.add(file.getName());
            }
        }
        if (unexpected.isEmpty()) {
            return true;
        }
        CloudClient.uploadUnexpectedSoFiles(context, String.join(",", unexpected));
        return false;
    }
}
