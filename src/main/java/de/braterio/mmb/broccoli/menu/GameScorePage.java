/*
 * Shows the finished game's score above the stored highscore for its mode, on a board with a
 * single back-to-menu button. The text buffers are created only in reloadTextures, through
 * loadTextBuffers, which then formats the text from the stored score and mode. showInfo also
 * formats the text, so it needs reloadTextures to have run first or the buffers are still null.
 * draw renders the buttons and board with the current camera, then switches to a pixel-scaled text
 * camera for both numbers.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

import de.braterio.mmb.broccoli.GameMode;
import de.braterio.mmb.broccoli.HighscoreManager;
import de.braterio.mmb.broccoli.android.BroccoliApplication;
import de.braterio.mmb.broccoli.framework.graphics.Camera;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Renderer;
import de.braterio.mmb.broccoli.framework.graphics.SpriteFont;
import de.braterio.mmb.broccoli.framework.graphics.TextBuffer;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.Button;

/***
 *  This menu can show the current score in comparison to the highscore
 *  It creates and displays the button
 */
public class GameScorePage extends Menu {
	private final Button board;
	private final Camera textCamera;
	private final HighscoreManager highscoreManager;
	private TextBuffer highscoreText;
	private TextBuffer currentScoreText;
	private Matrix4x4 highscoreWorld;
	private Matrix4x4 currentScoreWorld;

	/**
	 * Score and mode are kept so that loadTextBuffers can refill newly created buffers after a
	 * texture reload.
	 */
	private float score = 0f;
	private GameMode mode = GameMode.ARCADE;
	/**
	 * Pixels per menu unit, screen width / 220; e.g. 1080 px wide gives about 4.909.
	 */
	private float textRenderScale;

	public GameScorePage(Context context, GraphicsDevice graphicsDevice) {
		super(context, graphicsDevice);

		buttons.add(new Button(context, graphicsDevice,
				new float[] { -70, 150.625f, 70, 120 }, "Menu_Menu.png", Button.BUTTON_GAMEOVER_MENU));

		board = new Button(context, graphicsDevice, new float[] { -90,
				281.9860f, 90, 160f }, "Highscore_Brett2.png", Button.BUTTON_NO_ACTION);

		textCamera = new Camera();
		textRenderScale = BroccoliApplication.getScreenSize().x / 220f;
		float aspectRatio = (float) BroccoliApplication.getScreenSize().x
				/ (float) BroccoliApplication.getScreenSize().y;
		// The projection spans ±110 * scale horizontally, which is the screen width in pixels, and
		// 0 to 220 * scale / aspectRatio vertically, which is the screen height; e.g. 1080x1920
		// gives x ±540 and y 0 to 1920. Text positions below are therefore in pixels.
		textCamera.setProjection(new Matrix4x4().setOrthogonalProjection(-110f
				* textRenderScale, 110f * textRenderScale, 0, 220f
				* textRenderScale / aspectRatio, 0.5f, 10f));

		highscoreManager = new HighscoreManager(context);

		currentScoreWorld = new Matrix4x4();
		highscoreWorld = new Matrix4x4();
	}

	/**
	 * Shows the score of a finished game next to the highscore of its mode.
	 * 
	 * @param score
	 *            score of current game
	 * @param mode
	 *            game mode of current game
	 */
	public void showInfo(float score, GameMode mode) {
		this.score = score;
		this.mode = mode;
		setText();
	}

	private void setText() {
		String format = null;
		// ARCADE and TIME show whole numbers; SCORE shows both values in seconds with two
		// decimals, using the default locale's decimal separator.
		switch (mode) {
			case ARCADE:
				format = "%.0f";
				highscoreText.setText("" + highscoreManager.getArcade());
				break;
			case TIME:
				format = "%.0f";
				highscoreText.setText("" + highscoreManager.getTime());
				break;
			case SCORE:
				format = "%.2fs";
				highscoreText.setText(String.format("%.2fs",
						highscoreManager.getScore()));
				break;
		}
		// E.g. score 7.25 in SCORE mode shows "7.25s", and 42.0 in ARCADE shows "42".
		currentScoreText.setText(String.format(format, score));

		// Centres each line horizontally by shifting left by half its pixel width; the menu-unit
		// heights 230 and 175 are scaled to pixels to place the lines on the board.
		currentScoreWorld
				.setIdentity()
				.translate(
						0 - currentScoreText.getWidth() / 2f,
						textRenderScale * 230f, -0.8f);
		highscoreWorld
				.setIdentity()
				.translate(0 - highscoreText.getWidth() / 2f,
						textRenderScale * 175f, -0.8f);
	}

	private void loadTextBuffers() {
		// The font size is 24 menu units converted to pixels, so the text scales with screen
		// width.
		SpriteFont font = graphicsDevice.createSpriteFont(null,
				textRenderScale * 24f);
		currentScoreText = graphicsDevice.createTextBuffer(font, 11);
		highscoreText = graphicsDevice.createTextBuffer(font, 11);

		setText();
	}

	@Override
	public void draw(Renderer renderer) {
		super.draw(renderer);
		renderer.drawMesh(board);

		// Switched only after the buttons and board are drawn so they keep the previous camera;
		// the text camera is still set when draw returns.
		graphicsDevice.setCamera(textCamera);
		renderer.drawText(currentScoreText, currentScoreWorld);
		renderer.drawText(highscoreText, highscoreWorld);
	}

	@Override
	public void reloadTextures() {
		super.reloadTextures();
		board.reloadTexture();
		// New buffers are built on every reload, and loadTextBuffers refills them from the stored
		// score and mode.
		loadTextBuffers();
	}
}
