/*
 * Checks that the app is signed with the release certificate, as the package manager reports it.
 * A mismatch is recorded and sent through CloudClient's signature report; the caller goes on.
 */
package mobi.selrorex.drone.codec;

import android.content.Context;

import mobi.selrorex.drone.util.CloudClient;
import unnamed.SignatureHelper;

public class SignatureVerifier {
    /**
     * SHA-256 of the release signing certificate. The repository does not hold it: it is set when
     * the release is signed, and until then every install reports a mismatch.
     */
    static final String RELEASE_CERTIFICATE_SHA256 = "";

    public static boolean verify(Context context) {
        return verify(context, "launch");
    }

    public static boolean verify(Context context, String tag) {
        String digest;
        try {
            digest = SignatureHelper.digest(SignatureHelper.getSignatures(context)[0].toByteArray());
        } catch (Exception e) {
            digest = "none";
        }
        return check(context, tag, digest);
    }

    static boolean check(Context context, String tag, String digest) {
        if (RELEASE_CERTIFICATE_SHA256.equals(digest)) {
            return true;
        }
        CloudClient.reportSignatureFailure(context, tag + ":" + digest);
        CloudClient.uploadSignatureFailure(context);
        return false;
    }
}
