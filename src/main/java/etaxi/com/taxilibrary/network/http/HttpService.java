/*
 * Builds each request URL from server_url plus a path with its query, runs the request on a cached
 * thread pool, and posts one callback per request to the main thread. The public methods only
 * choose the path and how the data is handed on; request does the rest. init must run before any
 * request because the URL comes from the saved context, and PreferencesUtils must be ready to
 * supply the token.
 */
package etaxi.com.taxilibrary.network.http;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import etaxi.com.taxilibrary.DeviceInfo;
import etaxi.com.taxilibrary.R;
import etaxi.com.taxilibrary.bean.AppUpdate;
import etaxi.com.taxilibrary.bean.ResponseCommonParamsBean;
import etaxi.com.taxilibrary.network.biz.NetworkCallback;
import etaxi.com.taxilibrary.utils.basic.PreferencesUtils;

/**
 * The app's requests to its server, whose address is the string resource server_url. Each
 * request runs off the main thread and carries the stored login token and the device id; the
 * reply {code, errorStr, data} comes back on the main thread: code 0 gives onResponse with the
 * data, another code onErrorResponse, no connection onErrorNetwork.
 */
public class HttpService {
    /**
     * Only this code counts as success. Any other code, 1001 included, goes to onErrorResponse.
     */
    private static final int SUCCESS = 0;
    private static HttpService instance;
    private static Context context;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static void init(Context appContext) {
        context = appContext;
    }

    public static HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    public void check(NetworkCallback callback) {
        request("check", null, callback);
    }

    public void getBanner(int language, NetworkCallback callback) {
        request("banner?language=" + language, null, callback);
    }

    public void update(String type, NetworkCallback<AppUpdate> callback) {
        // Uri.encode escapes the value, so text with spaces or & stays one query parameter. For
        // update, the data is read as AppUpdate.
        request("update?type=" + Uri.encode(type), AppUpdate.class, callback);
    }

    public void sendDeviceToken(String token, int type, NetworkCallback callback) {
        request("deviceToken?token=" + Uri.encode(token) + "&type=" + type, null, callback);
    }

    public void getSite(String language, NetworkCallback callback) {
        request("site?language=" + Uri.encode(language), null, callback);
    }

    public void getRanking(String language, NetworkCallback callback) {
        request("ranking?language=" + Uri.encode(language), null, callback);
    }

    /**
     * dataType null hands on the data as JSON text, else as that class read from it.
     */
    private void request(final String path, final Class<?> dataType, final NetworkCallback callback) {
        // Token and device id are read here on the caller's thread, so the request carries the
        // values current when it was made, even if they change before it runs.
        final String url = context.getString(R.string.server_url) + path;
        final String token = PreferencesUtils.getString("token");
        final String deviceId = DeviceInfo.deviceId;
        executor.execute(() -> {
            Runnable result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // Each header is left out when its value is absent, as before login or before
                // initDeviceId has run.
                if (token != null) {
                    connection.setRequestProperty("token", token);
                }
                if (deviceId != null) {
                    connection.setRequestProperty("deviceId", deviceId);
                }
                // getInputStream throws for an HTTP error status, and a body that is not a JSON
                // object throws here. A missing code key also throws, so all three cases end in
                // onErrorNetwork.
                JSONObject reply = new JSONObject(read(connection.getInputStream()));
                final ResponseCommonParamsBean bean = new ResponseCommonParamsBean(reply.getInt("code"), reply.optString("errorStr"));
                // The data is handed on as text: a JSON object or array becomes its JSON, and a
                // reply without data becomes the text null.
                final String data = String.valueOf(reply.opt("data"));
                if (bean.getCode() != SUCCESS) {
                    result = () -> callback.onErrorResponse(bean);
                } else {
                    // With a class given, Gson reads the text into it. A parse failure is caught
                    // below and reported through onErrorNetwork.
                    final Object obj = dataType == null ? data : new Gson().fromJson(data, dataType);
                    result = () -> callback.onResponse(obj, bean);
                }
            } catch (Exception e) {
                result = () -> callback.onErrorNetwork(String.valueOf(e));
            }
            // Posting to the main looper lets callbacks touch views. Every path above sets result,
            // so each request posts exactly one callback.
            new Handler(Looper.getMainLooper()).post(result);
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Reads until read returns -1 at the end of the stream. The bytes are decoded as UTF-8
        // only after all have arrived, so a character split across two buffers stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
