/*
 * get and post both go through request. request opens an HttpURLConnection on a cached pool of
 * daemon threads and writes a JSON body only for post. It then reads the whole body from the input
 * or error stream and hands the result to the caller's NetworkResponse through a Handler on the
 * main looper. Each call gets its own connection, which is disconnected when the call ends. The
 * pool and the handler are the state shared between calls.
 */
package com.cyratra.lightnetwork.protocols.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends HTTP requests on background threads and delivers every answer on the main thread.
 * A status outside 2xx and any I/O failure both arrive as an HttpError.
 */
public class HttpManager {
    /**
     * Used for both connecting and reading. A stalled server ends in onError with NO_RESPONSE
     * instead of holding a pool thread indefinitely.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * A request that finds no idle thread gets a new one, so concurrent requests don't queue
     * behind each other.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpManager");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the request.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface NetworkResponse {
        void onResponse(HttpResponse httpResponse);

        void onError(HttpError httpError);
    }

    /**
     * A null body is what keeps request on the default GET method.
     */
    public void get(String url, NetworkResponse networkResponse) {
        request(url, null, networkResponse);
    }

    /**
     * Posts the body as JSON text.
     */
    public void post(String url, String jsonBody, NetworkResponse networkResponse) {
        // The body's presence alone selects POST, so a null jsonBody here is sent as a GET.
        request(url, jsonBody, networkResponse);
    }

    private void request(final String url, final String jsonBody, final NetworkResponse networkResponse) {
        mExecutor.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // setDoOutput has to come before getOutputStream. The body is written before
                // getResponseCode, which completes the exchange.
                if (jsonBody != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream outputStream = connection.getOutputStream()) {
                        outputStream.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                    }
                }
                // Throws on connection failure or timeout, and the catch below turns that into
                // NO_RESPONSE.
                int code = connection.getResponseCode();
                // For example, 204 counts as success, while 304 and 404 go to onError with the
                // error body as the message.
                boolean success = code >= 200 && code < 300;
                // getErrorStream may return null, and readAll turns that into an empty array.
                byte[] body = readAll(success ? connection.getInputStream() : connection.getErrorStream());
                if (success) {
                    deliver(() -> networkResponse.onResponse(new HttpResponse(code, body)));
                } else {
                    deliver(() -> networkResponse.onError(new HttpError(code, new String(body, StandardCharsets.UTF_8))));
                }
            } catch (Throwable throwable) {
                // Catching Throwable means a malformed URL or a runtime error still reaches the
                // caller. The message is the throwable's toString.
                deliver(() -> networkResponse.onError(new HttpError(HttpError.NO_RESPONSE, String.valueOf(throwable))));
            } finally {
                // connection is still null only if building the URL or opening the connection
                // threw.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void deliver(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then closes it. A null stream gives
     * an empty array, never null.
     */
    private static byte[] readAll(InputStream inputStream) throws java.io.IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (inputStream != null) {
            try (InputStream in = inputStream) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    outputStream.write(buffer, 0, read);
                }
            }
        }
        return outputStream.toByteArray();
    }
}
