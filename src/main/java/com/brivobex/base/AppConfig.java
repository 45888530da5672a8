package com.brivobex.base;

/**
 * 全局配置
 */
public class AppConfig {
	/** 调试开关：打开时打印请求地址和返回数据 */
	public static boolean isDeug = true;
	/** 发表、反馈一次最多选择的图片数 */
	public static int picSum = 9;
	/** 请柬最多照片数 */
	public static int Invitation_Photos = 6;
	/** 缓存文件夹 */
	public static String fileName = "brivobex";
}
