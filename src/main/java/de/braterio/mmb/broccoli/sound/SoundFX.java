/*
 * Plays short game sound effects in response to local broadcasts: code sends an intent with one of
 * the PLAY_ actions, and the receiver plays the matching clip from a SoundPool. The constructor
 * loads every clip up front and registers the receiver, so a context must later be passed to
 * release to undo both. pause and start gate playback without unloading anything. Muting sets the
 * volume to zero and persists the choice under fxMute in the 'settings' preferences.
 */
package de.braterio.mmb.broccoli.sound;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.support.v4.content.LocalBroadcastManager;

import de.braterio.mmb.broccoli.R;

public class SoundFX {

	public static final String PLAY_JUMP = "broccoli_play_jump";
	public static final String PLAY_DUCK = "broccoli_play_duck";
	public static final String PLAY_COLLISION_BIRD = "broccoli_play_collisionBird";
	public static final String PLAY_COLLISION_FENCE = "broccoli_play_collisionFence";
	public static final String PLAY_POWERUP_LIGHTNING = "broccoli_play_powerupLightning";
	public static final String PLAY_POWERUP_FOG = "broccoli_play_powerupFog";
	public static final String PLAY_POWERUP_BIGGER = "broccoli_play_powerupBig";
	public static final String PLAY_POWERUP_SMALLER = "broccoli_play_powerupSmall";
	public static final String PLAY_BUTTON_CLICK = "broccoli_play_buttonClick";

	private final SoundPool soundPool;
	private final int duck, jump;
	private final int collisionBird;
	private final int collisionFence;
	private final int powerupLightning;
	private final int powerupFog;
	private final int powerupBig;
	private final int powerupSmall;
	private final int buttonClick;

	private boolean paused = false;
	private float volume;
	private boolean mute;
	private SharedPreferences settings;

	@SuppressWarnings("deprecation")
	public SoundFX(Context context) {
		// At most 10 streams play at once; the third argument is the sample-rate conversion
		// quality.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		// The last argument is a load priority; the returned sound IDs, kept in the final fields,
		// are what play needs.
		duck = soundPool.load(context, R.raw.sheep_duck, 5);
		jump = soundPool.load(context, R.raw.sheep_jump, 5);
		collisionBird = soundPool.load(context, R.raw.collision_bird, 4);
		collisionFence = soundPool.load(context, R.raw.collision_fence, 4);
		powerupLightning = soundPool.load(context, R.raw.thunder, 3);
		powerupFog = soundPool.load(context, R.raw.fog, 3);
		powerupBig = soundPool.load(context, R.raw.bigger, 4);
		powerupSmall = soundPool.load(context, R.raw.smaller, 4);
		buttonClick = soundPool.load(context, R.raw.button_click, 1);
		registerBroadcastReceiver(context);
		settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		mute = settings.getBoolean("fxMute", false);
		// A muted effect still plays, only at zero volume, rather than being skipped.
		volume = mute ? 0f : 1f;
	}

	/**
	 * Each effect plays once (loop 0) at normal rate with stream priority 5; while paused the
	 * request is dropped, not queued.
	 */
	private void play(int id) {
		if (!paused) {
			soundPool.play(id, volume, volume, 5, 0, 1.0f);
		}
	}

	/**
	 * Field initializers run before the constructor body, so bcr already exists when the
	 * constructor registers it. Actions not listed in the switch are ignored.
	 */
	private final BroadcastReceiver bcr = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
				case PLAY_DUCK:
					play(duck);
					break;
				case PLAY_JUMP:
					play(jump);
					break;
				case PLAY_COLLISION_BIRD:
					play(collisionBird);
					break;
				case PLAY_COLLISION_FENCE:
					play(collisionFence);
					break;
				case PLAY_POWERUP_LIGHTNING:
					play(powerupLightning);
					break;
				case PLAY_POWERUP_FOG:
					play(powerupFog);
					break;
				case PLAY_POWERUP_BIGGER:
					play(powerupBig);
					break;
				case PLAY_POWERUP_SMALLER:
					play(powerupSmall);
					break;
				case PLAY_BUTTON_CLICK:
					play(buttonClick);
					break;
			}
		}

	};

	/**
	 * The filter lists the same nine PLAY_ actions the receiver handles, so a new effect needs an
	 * entry both here and in onReceive.
	 */
	private void registerBroadcastReceiver(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(PLAY_JUMP);
		intentFilter.addAction(PLAY_DUCK);
		intentFilter.addAction(PLAY_COLLISION_BIRD);
		intentFilter.addAction(PLAY_COLLISION_FENCE);
		intentFilter.addAction(PLAY_POWERUP_LIGHTNING);
		intentFilter.addAction(PLAY_POWERUP_FOG);
		intentFilter.addAction(PLAY_POWERUP_BIGGER);
		intentFilter.addAction(PLAY_POWERUP_SMALLER);
		intentFilter.addAction(PLAY_BUTTON_CLICK);

		LocalBroadcastManager.getInstance(context).registerReceiver(bcr, intentFilter);
	}

	public void start() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	/**
	 * The receiver is unregistered first so no broadcast reaches play after the pool is released;
	 * the object should not be reused afterwards.
	 */
	public void release(Context context) {
		LocalBroadcastManager.getInstance(context).unregisterReceiver(bcr);
		soundPool.release();
	}

	/**
	 * The new volume applies only to effects started after this call.
	 */
	public void toggleMute() {
		mute = !mute;
		settings.edit().putBoolean("fxMute", mute).apply();
		volume = mute ? 0f : 1f;
	}

	public boolean isMuted() {
		return mute;
	}

}
