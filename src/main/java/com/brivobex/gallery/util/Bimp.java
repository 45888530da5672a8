/*
 * Static list of chosen image paths shared between screens; nothing here ever clears it.
 */
package com.brivobex.gallery.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册选中的图片（文件路径），由AlbumActivity填入，发布、反馈、请柬照片等界面读取
 */
public class Bimp {
	public static List<String> tempSelectBitmap = new ArrayList<String>();
}
