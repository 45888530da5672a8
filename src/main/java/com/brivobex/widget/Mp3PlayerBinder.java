/*
 * Declares a player control contract: a settable file path, a doControl call that takes one of the
 * four flag constants, and a playing query.
 */
package com.brivobex.widget;

public interface Mp3PlayerBinder {
	public static int MP3PLAY = 0;
	public static int MP3PAUSE = 1;
	public static int MP3STOP = 2; 
	public static int MP3REPLAY = 3;
	public String getPath();
	public void setPath(String path);
	public void doControl(int flag);
	public boolean isPlaying();
}
