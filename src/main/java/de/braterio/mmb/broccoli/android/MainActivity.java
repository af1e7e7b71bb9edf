package de.braterio.mmb.broccoli.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import de.braterio.mmb.broccoli.GameState;
import de.braterio.mmb.broccoli.sound.MusicPlayer;
import de.braterio.mmb.broccoli.sound.SoundFX;

/**
 * Android activity launching the SplashScreen and the game itself. Also
 * monitors application lifecycle and manages stop and resume of the game.
 * 
 */
public class MainActivity extends Activity {
	public final static String BROADCAST_SHOW_GAME = "bc_broccoli_show_game";

	private MusicPlayer musicPlayer;
	private SoundFX soundFX;

	private ViewWrapper viewWrapper;
	private GameView broccoliView;

	/**
	 * Handles BROADCAST_SHOW_GAME: starts music and sound effects and removes the splash screen.
	 * It is registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver bcr = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentname = intent.getAction();
			switch (intentname) {
			case BROADCAST_SHOW_GAME:
				musicPlayer.startMusic();
				soundFX.start();
				viewWrapper.hideSplashScreen();
				break;
			}
		}
	};

	private boolean started = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// hide title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Set before the views are created so they start from BEFORE_START.
		GameState.setCurrentState(GameState.BEFORE_START);

		// start sound effects
		soundFX = new SoundFX(this);

		// initialize Views
		SplashScreen splashScreen = new SplashScreen(this);
		broccoliView = new GameView(this);
		viewWrapper = new ViewWrapper(this, broccoliView, splashScreen);
		setContentView(viewWrapper);
		
		// start music service
		musicPlayer = new MusicPlayer(this);

		// register LocalBroadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_SHOW_GAME);
		// Local broadcasts stay inside this process.
		LocalBroadcastManager.getInstance(this).registerReceiver(bcr, filter);

	}

	@Override
	protected void onPause() {
		super.onPause();

		broccoliView.onPause();

		musicPlayer.stopMusic();
		soundFX.pause();

		started = false;

		// Only a running game is paused; other states are left as they are.
		if(GameState.getCurrentState() == GameState.RUNNING)
			broccoliView.pauseGame();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registration in onCreate, so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(bcr);
		soundFX.release(this);
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onResume() {
		super.onResume();

		// The immersive sticky flags need API 19. They are reapplied on every resume because the
		// system can clear them while the activity is in the background.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			final int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

			getWindow().getDecorView().setSystemUiVisibility(flags);
		}

		broccoliView.onResume();
		
		if (started) {
			musicPlayer.startMusic();
			soundFX.start();
		}

		// relayer
		viewWrapper.reLoadViews();
	}

	/**
	 * Returns the current music player instance.
	 * 
	 * @return The music player.
	 */
	public MusicPlayer getMusicPlayer() {
		return musicPlayer;
	}

	/**
	 * Returns the current sound FX instance.
	 * 
	 * @return The sound FX instance.
	 */
	public SoundFX getSoundFX() {
		return soundFX;
	}

	/**
	 * RelativeLayout for overlaying SplashScreen over the GameView.
	 *
	 */
	private class ViewWrapper extends RelativeLayout {
		private View splashScreen;
		private View game;

		/**
		 * Views are only stored here; reLoadViews, called from onResume, adds them to the layout.
		 */
		public ViewWrapper(Context ctx, View game, View splashScreen) {
			super(ctx);
			this.splashScreen = splashScreen;
			this.game = game;
		}

		/**
		 * Hides the splash screen.
		 */
		private void hideSplashScreen() {
			// The guard makes a repeated broadcast, or a splash screen that is already gone, a
			// no-op.
			if (this.indexOfChild(splashScreen) != -1) {
				this.removeView(splashScreen);
			}
		}

		/**
		 * Reloads the splash and game views to ensure correct drawing order.
		 */
		private void reLoadViews() {
			// Fix z-index problem
			if (this.indexOfChild(game) != -1) {
				// Children are removed first because addView throws if the view already has a
				// parent.
				removeView(game);
			}
			if (this.indexOfChild(splashScreen) != -1) {
				removeView(splashScreen);
			}
			// RelativeLayout draws children in insertion order, so the game goes first and the
			// splash screen, added second, lies on top.
			addView(game, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			addView(splashScreen, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		}
	}
}
