// Stand-in for ShareSDK's PlatformDb (Platform.getDb()): the signed-in account; empty, as no sign-in happens here.
package cn.sharesdk.framework;

public class PlatformDb {

    PlatformDb() {
    }

    public String getUserId() {
        return null;
    }

    public String getToken() {
        return null;
    }

    public String get(String key) {
        return null;
    }
}
