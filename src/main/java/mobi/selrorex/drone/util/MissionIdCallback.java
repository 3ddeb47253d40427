/*
 * OkHttp callback for the web-waypoint upload. The Mapper receives the full response text when the
 * JSON Code is 200, and null on transport errors, other Codes or an unreadable body. The caller
 * has to parse the text again for any field it needs.
 */
package mobi.selrorex.drone.util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

import unnamed.Mapper;

// 网页航线上传请求回调处理
public class MissionIdCallback implements Callback {
    public final CloudClient cloudClient;
    public final Mapper callback;

    public MissionIdCallback(CloudClient cloudClient, Mapper callback) {
        this.cloudClient = cloudClient;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // 回调失败结果
        e.printStackTrace();
        // null marks failure; the exception is only printed.
        callback.invoke(null);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // 解析上传响应
        if (response.isSuccessful()) {
            // For a non-2xx HTTP status the response is closed and the Mapper gets null.
            try {
                String resultStr = response.body().string();
                JSONObject jsonObject = new JSONObject(resultStr);
                int code = jsonObject.getInt("Code");
                // 状态码200返回响应内容，否则返回null
                if (code == 200) {
                    // The whole response text, not just Data, is handed over.
                    callback.invoke(resultStr);
                } else {
                    callback.invoke(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A body without Code or with invalid JSON also gives null.
                callback.invoke(null);
            }
        } else {
            response.close();
            callback.invoke(null);
        }
    }

}
