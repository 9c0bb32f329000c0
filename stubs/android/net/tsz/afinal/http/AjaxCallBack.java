// Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (the afinal library is not served here):
// the callbacks of a FinalHttp request, all called on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    /**
     * 数据读取进度
     *
     * @param count   总长度（未知时为 -1）
     * @param current 已读取长度
     */
    public void onLoading(long count, long current) {
    }

    /**
     * 请求成功：普通请求为响应体字符串，下载为目标文件
     */
    public void onSuccess(T t) {
    }

    /**
     * 请求失败
     *
     * @param t       异常
     * @param errorNo HTTP 状态码，没有响应时为 0
     * @param strMsg  错误信息
     */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
