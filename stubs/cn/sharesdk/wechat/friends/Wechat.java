// Stand-in for ShareSDK's Wechat platform: only its name is used, with ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
