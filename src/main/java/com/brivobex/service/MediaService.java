/*
 * Plays one audio file at a time for bound clients. A client calls setPath on the returned binder,
 * then sends an integer command through doControl, which runs the matching private method against
 * one MediaPlayer. Stop, error and completion go out as broadcasts carrying a "state" extra under
 * one action string, while pause and a successful start send none. A play command given before
 * setPath returns without doing anything.
 */
package com.brivobex.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Binder;
import android.os.IBinder;

import com.brivobex.utils.LogUtil;
import com.brivobex.widget.Mp3PlayerBinder;

import java.io.IOException;

public class MediaService extends Service {


    /**
     * Static, so it is shared by every instance of this class; null means there is no prepared
     * player, and the next play builds one.
     */
    private static MediaPlayer mp3Player=null;
	/**
	 * Last prepared path; playMp3 compares against it to decide between reloading and resuming.
	 */
	private String mp3Path;
	private Thread updateProgressThread;
	private MyBinder myBinder;
    /**
     * Action for every state broadcast; receivers read the "state" extra, which is Stop, Error or
     * Completion.
     */
    private String targetReceiver = "ind.xwm.simpleservicemp3player.RECEIVER";

    @Override
	public IBinder onBind(Intent intent) {
		// Created once and reused, so every bind shares the same stored path.
		if(myBinder==null) myBinder=new MyBinder();
		return myBinder;
	}
	/*
	 * 播放音乐
	 */
	private void playMp3(final String path){
    	LogUtil.log("play_mussic",path);
		if(path==null||path.equals("")) return;
		try {
			// A new player is loaded and prepared synchronously before start, and then the
			// listeners are attached.
			if(mp3Player==null){//如果mp3播放器为空则重新启动
				mp3Player = new MediaPlayer();
				mp3Player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    		mp3Player.setDataSource(path);
	    		mp3Player.prepare();
	    		mp3Path=path;
	    		mp3Player.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// stopPlay sends a Stop broadcast, so receivers get Stop before this
						// Error.
						stopPlay();
						final  Intent  intent = new Intent();
						intent.setAction(targetReceiver);
						intent.putExtra("state", "Error");
						sendBroadcast(intent);
						return false;
					}
				});
	    		mp3Player.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						final  Intent  intent = new Intent();
						intent.setAction(targetReceiver);
						intent.putExtra("state", "Completion");
						sendBroadcast(intent);
					}
				});
			}
			else{
				// With the same path, reset is skipped, so start resumes a paused track from its
				// position.
				if(!path.equals(mp3Path)){//当播放路径与之前设置的路径不同时，重新设置路径
					// reset returns the player to idle, which setDataSource needs before it
					// accepts a new path.
					mp3Player.reset();
					mp3Player.setDataSource(path);
		    		mp3Player.prepare();
		    		mp3Path=path;
				}
			}
			mp3Player.start();
			LogUtil.log("paly_music","mp3Player_play");
		} catch (IOException e) { 
			e.printStackTrace();
			// An IOException while loading drops the player, so the next play starts fresh.
			if(mp3Player!=null){
				mp3Player.release();
				mp3Player=null;
			}
			final  Intent  intent = new Intent();
			intent.setAction(targetReceiver);
			intent.putExtra("state", "Error");
			sendBroadcast(intent);
		}
	}
	/*
	 * 暂停播放
	 */
	private void pausePlay(){
		if(mp3Player!=null) mp3Player.pause();
	}
	/*
	 * 停止播放
	 */
	private void stopPlay(){
		if(mp3Player!=null){
			mp3Player.stop();
			// A released player is unusable, so the field is cleared and later calls see null.
			mp3Player.release();
			mp3Player=null;
		}
		// Sent even when no player existed.
		final  Intent  intent = new Intent();
		intent.setAction(targetReceiver);
		intent.putExtra("state", "Stop");
		sendBroadcast(intent);
	}
	/*
	 * 重复播放
	 */
	private void replayMp3(){
		// Rewinds a live player without changing its paused or playing state; with no player, it
		// loads and plays the binder's stored path.
		if(mp3Player!=null) mp3Player.seekTo(0);
		else playMp3(myBinder.getPath());
	}
	/*
	 * MyBinder继承于Binder对象，并实现外部回调的接口方法
	 */
	private class MyBinder extends Binder implements Mp3PlayerBinder{
		private String path;
		public MyBinder(){
			super();
		}
		/*
		 * 获取mp3文件地址
		 */
		@Override
		public String getPath() {
			return path;
		}
		/*
		 * 设置mp3文件地址
		 */
		@Override
		public void setPath(String path) {
			this.path=path;
		}
		/*
		 * 控制方法
		 */
		@Override
		public void doControl(int flag){
			// 0 plays the stored path, 1 pauses, 2 stops and releases, 3 replays; any other value
			// does nothing.
			switch(flag){
			case 0:	playMp3(path);		
				break;
			case 1:pausePlay();
				break;
			case 2:
				stopPlay();
				break;
			case 3:
				replayMp3();
				break;
			}
		}
		/*
		 * 是否正在播放
		 */
		@Override
		public boolean isPlaying() {
			if(mp3Player!=null) return mp3Player.isPlaying();
			return false;
		}
		
	}

	@Override
	public void onDestroy() {
		// Releases the shared player on teardown without sending a Stop broadcast.
		if(mp3Player!=null){
			mp3Player.stop();
			mp3Player.release();
			mp3Player=null;
		}
		super.onDestroy();
	}
	
}
