/*
 * Runs each request on a new thread. send builds a form from the subclass's public instance
 * fields, sends it by GET or POST and returns the body. request parses the body as JSON, and when
 * "code" is 0, fill copies "data" into the fields of the same names before onSuccess is posted to
 * the main thread. Any other code goes to onError with the server's code and message, and any
 * exception becomes code -1. Because results are written into the object itself, read them only in
 * onSuccess.
 */
package com.qd.gtcom.yueyi_android.utils.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qd.gtcom.yueyi_android.model.NetConstant;
import com.qd.gtcom.yueyi_android.model.User;
import com.qd.gtcom.yueyi_android.utils.Logg;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Base of the API classes. The public fields of a subclass are its request, sent form-encoded; the
 * reply's "data" fills the fields of the same names. The user's token rides along as a header.
 * Listeners are called on the main thread.
 */
public abstract class BaseAPI {

    protected abstract String getUrl();

    public void post(APIListener listener) {
        request("POST", listener);
    }

    public void get(APIListener listener) {
        request("GET", listener);
    }

    private void request(final String method, final APIListener listener) {
        // Created on the calling thread but bound to the main looper, so callbacks arrive on the
        // main thread wherever post or get was called.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                try {
                    JSONObject reply = JSON.parseObject(send(method));
                    code = reply.getIntValue("code");
                    message = reply.getString("message");
                    // Fields are overwritten only on code 0; for any other code they keep their
                    // request values. If a field assignment throws, the whole call becomes a -1
                    // error.
                    if (code == 0) {
                        fill(reply.getJSONObject("data"));
                    }
                } catch (Exception e) {
                    Logg.e(getClass().getSimpleName(), e);
                    // Marks failures on this side (network, unreadable reply, failed field
                    // assignment); the exception message becomes the text, or "null" when it has
                    // none.
                    code = -1;
                    message = String.valueOf(e.getMessage());
                }
                final int resultCode = code;
                final String resultMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultCode == 0) {
                            listener.onSuccess();
                        } else {
                            listener.onError(resultCode, resultMessage);
                        }
                    }
                });
            }
        }).start();
    }

    private String send(String method) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Field field : getClass().getFields()) {
            // Static fields give null and are skipped. Among instance fields, only strings,
            // numbers and booleans are sent, so null values and nested objects are left out.
            // Example: fields name = "a b" and page = 2 become name=a+b and page=2, joined by &.
            Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(this);
            if (value instanceof String || value instanceof Number || value instanceof Boolean) {
                if (form.length() > 0) form.append('&');
                form.append(field.getName()).append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        // A getUrl value starting with "http" is used as it is; any other value is a path appended
        // to NetConstant.release.
        String url = getUrl().startsWith("http") ? getUrl() : NetConstant.release + getUrl();
        // GET carries the form in the query string; POST writes it as the body below.
        if ("GET".equals(method) && form.length() > 0) {
            url += "?" + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        // The token header is sent only when User reports a login.
        if (User.get().isLogin()) {
            connection.setRequestProperty("token", User.get().token);
        }
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
        }
        // getInputStream throws on 4xx and 5xx statuses, so those replies become -1 errors instead
        // of being parsed.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private void fill(JSONObject data) throws IllegalAccessException {
        if (data == null) return;
        for (Field field : getClass().getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && data.containsKey(field.getName())) {
                // Each value is converted to the field's declared generic type, so a List field
                // gets elements of its element type. Fields with no matching key keep their
                // values, and keys with no matching field are ignored.
                field.set(this, data.getObject(field.getName(), field.getGenericType()));
            }
        }
    }
}
