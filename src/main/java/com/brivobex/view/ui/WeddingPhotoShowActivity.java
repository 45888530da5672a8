/*
 * Holds only a public static int constant and has no behavior of its own.
 */
package com.brivobex.view.ui;

/**
 * 婚纱照详情的打开方式：MARK=COMMENTMARK 时直接弹出评论框
 */
public class WeddingPhotoShowActivity {

	public static final int COMMENTMARK = 2;
}
