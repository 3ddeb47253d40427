/*
 * Checks the release certificate from the installed APK file itself (the certificate that signs its
 * manifest entry) rather than from the package manager, and reports a mismatch like
 * SignatureVerifier.
 */
package mobi.selrorex.drone.codec;

import android.content.Context;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import unnamed.SignatureHelper;

public class NativeApkSignatureVerifier {
    public static boolean verify(Context context) {
        return verify(context, "launch");
    }

    public static boolean verify(Context context, String tag) {
        String digest = "none";
        try (JarFile apk = new JarFile(context.getApplicationInfo().sourceDir, true)) {
            JarEntry manifest = apk.getJarEntry("AndroidManifest.xml");
            // The certificates of an entry are known only after it has been read to the end.
            try (InputStream in = apk.getInputStream(manifest)) {
                byte[] buffer = new byte[8192];
                while (in.read(buffer) != -1) {
                }
            }
            Certificate[] certificates = manifest.getCertificates();
            if (certificates != null && certificates.length > 0) {
                digest = SignatureHelper.digest(certificates[0].getEncoded());
            }
        } catch (Exception e) {
            digest = "none";
        }
        return SignatureVerifier.check(context, tag, digest);
    }
}
