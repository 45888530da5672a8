/*
 * Builds and sends HTTP requests through HttpUtils_2. A caller creates an instance, sets url to an
 * endpoint path, adds body fields to params, registers a callback with SetcallBack, then calls one
 * of the do methods. Each do method joins url to a fixed host, adds what that host needs and hands
 * the request and callBack to send. doSignPost and the two signed GETs also add client_os and an
 * auth value derived from SignKey.
 */
package com.brivobex.action;

import com.lidroid.xutils.HttpUtils_2;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brivobex.base.AppConfig;
import com.brivobex.utils.Common;
import com.brivobex.utils.LogUtil;

/**
 * 请求类的基本方法
 */
public class BaseRequest {
    public String SignKey = "YOUR_SIGN_KEY";
    public String url;
    /**
     * Callers in this package fill this directly before calling a do method; only the two POST
     * methods send it.
     */
    protected RequestParams params = new RequestParams();
    protected RequestCallBack callBack;

    public void SetcallBack(RequestCallBack callBack) {
        this.callBack = callBack;
    }

    public void doSignPost() {
        String completeUrl = "http://www.invite-app.example/v3.3/index.php/" + url;
        params.addBodyParameter("client_os", "android");
        // auth is SignKey passed through Common.MD5 twice, the same value the signed GET methods
        // append to the URL.
        params.addBodyParameter("auth", Common.MD5(Common.MD5(SignKey)));
        HttpUtils_2 http = new HttpUtils_2();

        if (AppConfig.isDeug) {
            LogUtil.log("TAG", completeUrl);

        }

        http.send(HttpRequest.HttpMethod.POST, completeUrl, params, callBack);
    }

    public void doSignGet() {

        // The extra parameters are appended with '&', so url must already carry a query part here.
        String completeUrl = "http://www.invite-app.example/v3.3/index.php/" + url + "&client_os=android&auth=" + Common.MD5(Common.MD5(SignKey));
        HttpUtils_2 http = new HttpUtils_2();
        // Each GET method sets a cache expiry of 0 before sending; doSignPost does not.
        http.configCurrentHttpCacheExpiry(0);
        if (AppConfig.isDeug) {
            LogUtil.log("TAG", completeUrl);

        }
        http.send(HttpRequest.HttpMethod.GET, completeUrl, callBack);

    }

    public void doBussinessGet() {

        // This goes to a different host, with no client_os or auth added.
        String completeUrl = "http://sh.invite-app.example/" + url;
        HttpUtils_2 http = new HttpUtils_2();
        http.configCurrentHttpCacheExpiry(0);
        if (AppConfig.isDeug) {
            LogUtil.log("TAG", completeUrl);

        }
        http.send(HttpRequest.HttpMethod.GET, completeUrl, callBack);

    }

    public void doIosSignGet() {

        // This is the same as doSignGet except that client_os is ios.
        String completeUrl = "http://www.invite-app.example/v3.3/index.php/" + url + "&client_os=ios&auth=" + Common.MD5(Common.MD5(SignKey));
        HttpUtils_2 http = new HttpUtils_2();
        http.configCurrentHttpCacheExpiry(0);
        if (AppConfig.isDeug) {
            LogUtil.log("TAG", completeUrl);

        }
        http.send(HttpRequest.HttpMethod.GET, completeUrl, callBack);

    }

    public void doUpyunPost() {
        // This sends params to the Upyun API with no signing fields added, so any fields that API
        // needs must already be in params.
        String completeUrl = "http://v0.api.upyun.com/" + url;
        HttpUtils_2 http = new HttpUtils_2();
        http.configCurrentHttpCacheExpiry(0);
        if (AppConfig.isDeug) {
            LogUtil.log("TAG", completeUrl);

        }
        http.send(HttpRequest.HttpMethod.POST, completeUrl, params, callBack);
    }



}
