/*
 * postRequest starts a new thread that runs doPost. doPost encodes getParams into the body, sends
 * it and reads the status. A status other than 200 fails at once. For a 200, parseResponse runs on
 * that same thread and its result goes to notifySuccess. IO and JSON errors become notifyFail. The
 * result crosses to the main thread through mMainHandler, and mCallback is read only there, when
 * the result is delivered.
 */
package com.wh.authsdk.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wh.authsdk.sharep.AuthSP;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POSTs a subclass's form parameters to AuthSP's request host plus the subclass's path, on a
 * background thread. Both callbacks run on the main thread.
 */
public abstract class RequestBase {

    /**
     * Applied separately to connecting and to each wait for data, so one request can take longer
     * than 15 s in total.
     */
    private static final int TIMEOUT_MS = 15000;
    protected final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read only when a result is delivered on the main thread, so it can be set after postRequest
     * as long as that happens before delivery; while it is null, results are dropped.
     */
    private OnRequestCallback mCallback;

    public RequestBase(Context context) {
        mContext = context;
    }

    protected abstract String getPath();

    protected abstract Map<String, String> getParams();

    /**
     * Turns the body of an HTTP 200 answer into the response handed to onRequestSuccess.
     */
    protected abstract Object parseResponse(String body) throws JSONException;

    public void setOnRequestCallback(OnRequestCallback callback) {
        mCallback = callback;
    }

    /**
     * Each call starts its own thread and sends its own request, so two calls give two requests
     * and two callbacks.
     */
    public void postRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                doPost();
            }
        }).start();
    }

    private void doPost() {
        HttpURLConnection connection = null;
        // Stays -1 until a status is read. An IOException while connecting or writing therefore
        // reports -1, while one raised while reading a 200 body reports 200.
        int code = -1;
        try {
            // The host is read anew on every request, so putRequestHost applies to the next
            // postRequest. A malformed URL throws MalformedURLException, which is an IOException
            // and ends as the network failure.
            URL url = new URL(AuthSP.getInstance().getRequestHost() + getPath());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Closing the stream finishes the body before getResponseCode waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(encodeParams().getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            // Only exactly 200 counts, so 204 or 201 fail too, and their body is never read.
            if (code != HttpURLConnection.HTTP_OK) {
                notifyFail(code, "服务器异常(" + code + ")，请稍后重试");
                return;
            }
            notifySuccess(parseResponse(readBody(connection.getInputStream())));
        } catch (IOException e) {
            notifyFail(code, "网络连接失败，请检查网络后重试");
        } catch (JSONException e) {
            notifyFail(code, "服务器返回数据异常，请稍后重试");
        } finally {
            // Runs on every path, including the early return after a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins key=value pairs with &, each side URL-encoded as UTF-8, e.g. realName=张三 becomes
     * realName=%E5%BC%A0%E4%B8%89 and a space becomes +. Pairs follow the iteration order of
     * getParams' map.
     */
    private String encodeParams() throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> param : getParams().entrySet()) {
            // & goes only between pairs, so an empty map gives an empty body.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return body.toString();
    }

    private static String readBody(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Always decoded as UTF-8, whatever charset the response header names.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void notifySuccess(final Object response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onRequestSuccess(response);
                }
            }
        });
    }

    private void notifyFail(final int code, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onRequestFail(code, msg);
                }
            }
        });
    }

    /**
     * A request ends in at most one of these calls, made on the main thread. code is the HTTP
     * status, or -1 when none was received.
     */
    public interface OnRequestCallback {

        void onRequestSuccess(Object response);

        void onRequestFail(int code, String msg);
    }
}
