package com.brivobex.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 在线试听背景音乐
 */
public class Player {
	private MediaPlayer mediaPlayer;

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/** 从头播放url（在子线程调用，prepare会等待网络） */
	public synchronized void playUrl(String url) {
		if (mediaPlayer == null) {
			return;
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (Exception e) {
			LogUtil.log("Player", "" + e.getMessage());
		}
	}

	public synchronized void pause() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public synchronized void Destroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
