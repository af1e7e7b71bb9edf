/*
 * Plays one looping music track through MediaPlayer. stopMusic saves the playback position and
 * frees the player; a later startMusic builds a new player and seeks back to that position. The
 * mute flag is persisted in the 'settings' preferences under musicMute and applied as volume 0 or
 * 1.
 */
package de.braterio.mmb.broccoli.sound;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import de.braterio.mmb.broccoli.R;

import java.io.IOException;

public class MusicPlayer {

	private MediaPlayer mp;
	private int pausePosition = 0;
	private Context context;
	private SharedPreferences settings;
	private boolean mute;

	public MusicPlayer(Context context) {
		this.context = context;
		settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		mute = settings.getBoolean("musicMute", false);
	}

	public void startMusic() {
		if (mp == null || !mp.isPlaying()) {
			try {
				mp = new MediaPlayer();
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.setLooping(true);

				AssetFileDescriptor fd = context.getResources().openRawResourceFd(R.raw.broccoli_full_long);
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				mp.prepare();
				// pausePosition is 0 on the first start, so the track begins from the top; after
				// stopMusic it resumes where it stopped.
				mp.seekTo(pausePosition);
				int volume = mute ? 0 : 1;
				mp.setVolume(volume, volume);
				mp.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void stopMusic() {
		if (mp == null) {
			return;
		}
		pausePosition = mp.getCurrentPosition();
		if (mp.isPlaying()) {
			mp.stop();
		}
		mp.release();
		mp = null;
	}

	public void toggleMute() {
		mute = !mute;
		settings.edit().putBoolean("musicMute", mute).apply();

		// Unmuting restores volume only on a player that is playing; after stopMusic the player is
		// null, and the next startMusic reads the flag when setting the volume.
		if (mute) {
			if (mp != null) {
				mp.setVolume(0f, 0f);
			}
		} else if (mp != null && mp.isPlaying()) {
			mp.setVolume(1f, 1f);
		}
	}

	public boolean isMuted() {
		return mute;
	}

}
