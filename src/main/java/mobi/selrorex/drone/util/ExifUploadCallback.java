/*
 * Handles the EXIF upload reply. A 2xx body is parsed as JSON and applyExifData copies the
 * formatted azimuth and altitude into the PhotoMeta before onSuccess4 receives it. Transport
 * errors, non-2xx replies and body errors end in onFailure2.
 */
package mobi.selrorex.drone.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;
import mobi.selrorex.drone.util.PhotoMetaLoader.PhotoMeta;

// 图片EXIF上传结果回调
public class ExifUploadCallback implements Callback {
    public final CloudClient cloudClient;
    public final CloudClient.ExifListener listener;
    public final PhotoMeta meta;

    public ExifUploadCallback(CloudClient cloudClient, CloudClient.ExifListener listener, PhotoMeta meta) {
        this.cloudClient = cloudClient;
        this.listener = listener;
        this.meta = meta;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // 上传失败回调
        if (listener != null) {
            listener.onFailure2();
        }
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 上传成功，解析响应
        if (response.isSuccessful()) {
            // applyExifData catches its own errors, so a reply without exif_data still reaches
            // onSuccess4 with meta unchanged.
            try {
                String resStr = response.body().string();
                JSONObject jsonObject = new JSONObject(resStr);
                // 解析EXIF中的航向、高度等信息
                cloudClient.applyExifData(jsonObject, meta);
                // 解析完成回调
                listener.onSuccess4(meta);
                // Returning skips the failure call below.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        response.close();
        // 解析失败回调
        if (listener != null) {
            // Reached for non-2xx replies and for any exception in the try, including one thrown
            // by onSuccess4 itself.
            listener.onFailure2();
        }
    }
}
