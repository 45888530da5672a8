/*
 * Streams a music url through one MediaPlayer that lives until Destroy. playUrl resets and
 * prepares asynchronously, and playback starts in the prepared callback only if pause has not
 * cleared playWhenPrepared meanwhile. All methods and the callback lock the Player, so they see
 * the same state; after Destroy the player is null and every call does nothing.
 */
package com.brivobex.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 在线试听背景音乐
 */
public class Player {
	private MediaPlayer mediaPlayer;
	private boolean playWhenPrepared;

	public Player() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	}

	/** 从头播放url（异步准备，准备完成后开始播放） */
	public synchronized void playUrl(String url) {
		if (mediaPlayer == null) {
			return;
		}
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			playWhenPrepared = true;
			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					synchronized (Player.this) {
						if (playWhenPrepared && mediaPlayer == mp) {
							mp.start();
						}
					}
				}
			});
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.log("Player", "" + e.getMessage());
		}
	}

	public synchronized void pause() {
		playWhenPrepared = false;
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
