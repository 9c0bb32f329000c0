// Stand-in for afinal's net.tsz.afinal.http.AjaxParams (the afinal library is not served here):
// the fields of a request, sent by FinalHttp as an application/x-www-form-urlencoded UTF-8 body.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class AjaxParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();

    /**
     * 添加参数。key 可以为 ""，此时表单体中是 "=value"，服务端按表单解析得到名为 "" 的字段。
     */
    public void put(String key, String value) {
        urlParams.put(key, value);
    }

    /**
     * 按添加顺序编码为 key=value&key=value（UTF-8 URL 编码）。
     */
    public String getParamString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
