package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.cloud.CloudServer;

/** The cloud routes as CloudClient sends them, against the local server. */
public class CloudRoutesTest {
    private static String base;
    private static final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        base = CloudServer.start();
    }

    private static JsonObject call(String path, MultipartBody body) throws Exception {
        Request.Builder request = new Request.Builder().url(base + path);
        if (body != null) request.post(body);
        try (Response response = client.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static MultipartBody form(String... nameValues) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < nameValues.length; i += 2) builder.addFormDataPart(nameValues[i], nameValues[i + 1]);
        return builder.build();
    }

    @Test
    public void cloudCheckUsesTheQuotaUntilItIsRefused() throws Exception {
        CloudServer.setQuota("cloud", "dXNlcjE=", 1);
        String remaining = "/drone/V2/mission/cloud/remainingcount/get?userId=dXNlcjE=";
        assertEquals(1, call(remaining, null).getAsJsonObject("Data").get("remainingCount").getAsInt());
        assertEquals(200, call("/drone/V2/mission/cloud/check", form("userId", "dXNlcjE=")).get("Code").getAsInt());
        assertEquals(0, call(remaining, null).getAsJsonObject("Data").get("remainingCount").getAsInt());
        JsonObject refused = call("/drone/V2/mission/cloud/check", form("userId", "dXNlcjE="));
        assertEquals(403, refused.get("Code").getAsInt());
        assertFalse(refused.get("ErrorInfo").getAsString().isEmpty());
        assertEquals(-1, call("/drone/V2/mission/query?userId=dXNlcjE=", null).get("Code").getAsInt());
    }

    @Test
    public void modelTaskIsAddedListedFollowedAndDeleted() throws Exception {
        MultipartBody images = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("name", "farm")
                .addFormDataPart("images", "a.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1}))
                .addFormDataPart("images", "b.jpg", RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{2})).build();
        String uuid = call("/task/new", images).get("uuid").getAsString();
        TaskInfo task = new TaskInfo();
        task.setUuid(uuid);
        task.setName("farm");
        task.setStatus(10);
        task.setImagesCount(2);
        task.setUrl(base);
        call("/drone/V2/model/task/add", form("userId", "dXNlcjI=", "task", new Gson().toJson(task)));

        JsonArray listed = call("/drone/V2/model/task/get", form("userId", "dXNlcjI=")).getAsJsonObject("Data").getAsJsonArray("Missions");
        TaskInfo back = new Gson().fromJson(listed.get(0), TaskInfo.class);
        assertEquals(uuid, back.getUuid());
        assertEquals(base, back.getUrl());

        JsonObject info = call("/task/" + back.getUuid() + "/info?token=", null);
        assertEquals(20, info.getAsJsonObject("status").get("code").getAsInt());
        assertEquals(2, info.get("imagesCount").getAsInt());
        assertEquals(25, call("/task/" + uuid + "/info?token=", null).get("progress").getAsInt());

        assertEquals(200, call("/drone/V2/model/task/delete", form("userId", "dXNlcjI=", "uuid", uuid)).get("Code").getAsInt());
        assertTrue(call("/task/remove?token=", form("uuid", uuid)).get("success").getAsBoolean());
        assertEquals(0, call("/drone/V2/model/task/get", form("userId", "dXNlcjI=")).getAsJsonObject("Data").getAsJsonArray("Missions").size());
    }
}
