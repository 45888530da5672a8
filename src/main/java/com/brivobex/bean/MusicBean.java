/*
 * One music track with id, name and path as strings, plus a playing flag that starts false. The
 * getter is isPlaying() while the setter is setIsPlaying, so the two names differ.
 */
package com.brivobex.bean;

/**
 * 背景音乐，isPlaying 为本地播放状态
 */
public class MusicBean {
	private String music_id;
	private String music_name;
	private String music_path;
	private boolean isPlaying;

	public String getMusic_id() {
		return music_id;
	}
	public void setMusic_id(String music_id) {
		this.music_id = music_id;
	}
	public String getMusic_name() {
		return music_name;
	}
	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}
	public String getMusic_path() {
		return music_path;
	}
	public void setMusic_path(String music_path) {
		this.music_path = music_path;
	}
	public boolean isPlaying() {
		return isPlaying;
	}
	public void setIsPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
}
