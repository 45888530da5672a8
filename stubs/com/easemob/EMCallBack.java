// Stand-in for the Easemob 2.x SDK's EMCallBack: the outcome of a chat login or logout.
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
