/*
 * Integer result codes and one message string that request callbacks pass to sendActionMsg;
 * success and error codes share one small range, with separate values for network errors and Upyun
 * results.
 */
package com.brivobex.action;

public class ActionType {
    public static final int MSG_RESPONSE_SUCESS = 0;
    public static final int MSG_RESPONSE_SUCESS_ONE = 1;
    public static final int MSG_RESPONSE_SUCESS_TWO = 2;
    public static final int MSG_RESPONSE_ERROR = 3;
    public static final int MSG_RESPONSE_ERROR_ONE = 4;

    public static final int MSG_RESPONSE_ERROR_TWO = 5;
    public static final int MSG_RESPONSE_SUCESS_THREE = 6;
    public static final int MSG_RESPONSE_SUCESS_FOUR = 7;
    public static final int MSG_RESPONSE_ERROR_THREE = 8;

    /**
     * The create and edit callbacks also send this code when the server returns a failing
     * error_code or a reply that can't be parsed.
     */
    public static final int MSG_INTERNET_ERROR = 404; // 错误信息;
    public static final String MSG_INTERNET_MESSAGE = "网络出错"; // 错误信息

    public static final int MSG_UPYUN_SUCESS = 300; // 又拍云的成功;
    public static final int MSG_UPYUN__ERROR = 301; // 又拍云的错误

}
