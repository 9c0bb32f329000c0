// Stand-in for afinal's net.tsz.afinal.FinalHttp (the afinal library is not served here): runs
// each request with HttpURLConnection on a worker thread and posts the AjaxCallBack calls to the
// main looper.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 每个请求都带上的请求头 */
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();

    private int timeout = 10 * 1000;

    /** 连接和读取超时（毫秒） */
    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** 添加每个请求都会发送的请求头，同名的覆盖 */
    public void addHeader(String header, String value) {
        clientHeaderMap.put(header, value);
    }

    public void get(final String url, final AjaxCallBack<? extends Object> callBack) {
        execute(url, "GET", null, null, callBack);
    }

    public void post(final String url, final AjaxParams params, final AjaxCallBack<? extends Object> callBack) {
        // 没有参数时发送空的表单体
        byte[] body = (params == null ? "" : params.getParamString()).getBytes(Charset.forName("UTF-8"));
        execute(url, "POST", body, null, callBack);
    }

    /**
     * 下载 url 的内容到 target 文件，成功时回调该文件
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        execute(url, "GET", null, new File(target), callBack);
    }

    private void execute(final String url, final String method, final byte[] body, final File target,
                         final AjaxCallBack<? extends Object> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                int status = 0;
                try {
                    // 与 afinal 一样，地址中的非 ASCII 字符按 UTF-8 百分号编码
                    String address = new URI(url).toASCIIString();
                    conn = (HttpURLConnection) new URL(address).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setRequestMethod(method);
                    conn.setUseCaches(false);
                    for (Map.Entry<String, String> header : clientHeaderMap.entrySet()) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                    if (body != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(body.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(body);
                        } finally {
                            out.close();
                        }
                    }
                    status = conn.getResponseCode();
                    // Only status 200 counts as success in this stub, so any other code, a 204 or
                    // 206 included, reaches onFailure with that code as errorNo, whereas afinal's
                    // handler fails only on codes of 300 and above.
                    if (status != 200) {
                        String message = "HTTP " + status;
                        postFailure(callBack, new IOException(message), status, message);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        // The stub reads the whole response before any callback and never calls
                        // onLoading, whereas afinal reports read progress through onLoading while
                        // a request runs.
                        if (target != null) {
                            copyToFile(in, target);
                            postSuccess(callBack, target);
                        } else {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            copy(in, bytes);
                            postSuccess(callBack, new String(bytes.toByteArray(), Charset.forName("UTF-8")));
                        }
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    postFailure(callBack, e, status, e.toString());
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    private static void copyToFile(InputStream in, File target) throws IOException {
        OutputStream out = new FileOutputStream(target);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    @SuppressWarnings("unchecked")
    private void postSuccess(final AjaxCallBack<? extends Object> callBack, final Object result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ((AjaxCallBack<Object>) callBack).onSuccess(result);
            }
        });
    }

    private void postFailure(final AjaxCallBack<? extends Object> callBack, final Throwable t,
                             final int errorNo, final String strMsg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, strMsg);
            }
        });
    }
}
