/*
 * Stand-in for the app's backend server: the base of one area of endpoints (user, invitation,
 * upload, ...). Each area is one subclass that lists its routes and answers them from the Store.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

public abstract class Api {

    protected final Store store;

    protected Api(Store store) {
        this.store = store;
    }

    /** The calls this area answers: "controller/action" (matched without case), "sh/<a>" for the business host, or "merchant/<c>/<a>" for the merchant pages. */
    public abstract String[] routes();

    /**
     * Answers one call. The server holds the store's lock while this runs. The result is written
     * as JSON (JSONObject or JSONArray), as raw bytes when it is a Store.Upload, or as an HTML page
     * when it is a String.
     */
    public abstract Object call(String route, Request req);

    /** {"error_code":"1","msg":""}, to which the caller adds its fields. */
    protected static JSONObject ok() {
        JSONObject o = new JSONObject(true);
        o.put("error_code", "1");
        o.put("msg", "");
        return o;
    }

    protected static JSONObject fail(String msg) {
        return fail("0", msg);
    }

    protected static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject(true);
        o.put("error_code", code);
        o.put("msg", msg);
        return o;
    }

    protected static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    protected static boolean isNumber(String s) {
        return s != null && s.matches("-?\\d+");
    }

    protected static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }
}
