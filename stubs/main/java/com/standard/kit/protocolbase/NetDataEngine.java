/*
 * Stand-in for the network kit com.standard.kit.protocolbase (outside code that can't be had):
 * POSTs a request's JSON to its URL on a background thread, reads the reply into the response
 * and calls back on the main thread. The system property portal.server (e.g.
 * http://127.0.0.1:8765) replaces scheme, host and port of every URL, keeping its path.
 */
package com.standard.kit.protocolbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetDataEngine {
    private final NetDataCallBack mCallBack;
    private RequestData mRequest;
    private ResponseData mResponse;

    public NetDataEngine(NetDataCallBack callBack, Context context) {
        mCallBack = callBack;
    }

    public void setmRequest(RequestData request) {
        mRequest = request;
    }

    public void setmResponse(ResponseData response) {
        mResponse = response;
    }

    public void connection() {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Runnable outcome;
                try {
                    final JSONObject reply = new JSONObject(post(url(mRequest.getmUrl()), mRequest.toJson().toString()));
                    mResponse.result = reply.optInt("result", -1);
                    mResponse.tips = reply.optString("tips", "");
                    mResponse.parse(reply);
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            if (mResponse.result == 0) {
                                mCallBack.onResult(mResponse);
                            } else {
                                mCallBack.onProtocolError(mResponse);
                            }
                        }
                    };
                } catch (final Exception e) {
                    outcome = new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.onError(new ResponseErrorInfo("网络连接失败: " + e.getMessage()));
                        }
                    };
                }
                mainHandler.post(outcome);
            }
        }).start();
    }

    static String url(String url) throws Exception {
        String server = System.getProperty("portal.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        URI uri = new URI(url);
        return server.replaceAll("/+$", "") + uri.getRawPath();
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
