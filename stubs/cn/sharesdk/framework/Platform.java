// Stand-in for ShareSDK's Platform: no sign-in or sharing service (WeChat) is reachable here, so
// showUser and share report onError to the listener at once.
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 1;
    public static final int ACTION_SHARE = 2;

    /** What to share: a titled web page with text and an image. */
    public static class ShareParams {
        private String title;
        private String text;
        private String imageUrl;
        private String url;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Asks for the signed-in user (account null = the current one). */
    public void showUser(String account) {
        fail(ACTION_USER_INFOR);
    }

    public void share(ShareParams params) {
        fail(ACTION_SHARE);
    }

    private void fail(int action) {
        if (listener != null) {
            listener.onError(this, action, new Throwable(name + " is not available here"));
        }
    }
}
