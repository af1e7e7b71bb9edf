package de.braterio.mmb.broccoli.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

import de.braterio.mmb.broccoli.BroccoliGame;

/**
 * The OpenGL ES 2.0 surface the game is rendered on and takes its touches from.
 *
 */
public class GameView extends GLSurfaceView {
	private final BroccoliGame game;

	public GameView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		game = new BroccoliGame(this);
		setRenderer(game);
	}

	/**
	 * Pauses a running game and shows the pause menu.
	 */
	public void pauseGame() {
		game.pauseGame();
	}
}
