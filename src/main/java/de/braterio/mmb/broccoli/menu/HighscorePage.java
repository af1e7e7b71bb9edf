/*
 * Shows the stored highscores of the arcade, time and score modes on a board with a single back
 * button. The text buffers are created only in reloadTextures, through loadTextBuffers, which then
 * calls updateInfo. updateInfo reads HighscoreManager and also needs the buffers to exist, so it
 * must not run before the first reloadTextures. draw renders the buttons and board, then switches
 * to a pixel-scaled text camera for the three lines.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;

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
 * Page showing the highscores of all game modes
 *
 */
public class HighscorePage extends Menu {
	private final Button board;
	private final Camera textCamera;
	private final HighscoreManager highscoreManager;

	private TextBuffer arcadeText;
	private TextBuffer timeText;
	private TextBuffer scoreText;

	private Matrix4x4 arcadeWorld;
	private Matrix4x4 timeWorld;
	private Matrix4x4 scoreWorld;

	/**
	 * Pixels per menu unit, screen width / 220.
	 */
	private float textRenderScale;

	public HighscorePage(Context context, GraphicsDevice device) {
		super(context, device);

		buttons.add(new Button(context, device,
				new float[] { -70, 120.625f, 70, 90 }, "Menu_Back.png", Button.BUTTON_HIGHSCORE_BACK));

		board = new Button(context, device, new float[] { -90, 326.7958f, 90,
				130f }, "Highscore_Brett.png", Button.BUTTON_NO_ACTION);

		highscoreManager = new HighscoreManager(context);

		textCamera = new Camera();
		textRenderScale = BroccoliApplication.getScreenSize().x / 220f;
		float aspectRatio = (float) BroccoliApplication.getScreenSize().x
				/ (float) BroccoliApplication.getScreenSize().y;

		// Covers the screen in pixels: x ±110 * scale is the width and y up to 220 * scale /
		// aspectRatio is the height, so the text worlds below are pixel offsets.
		textCamera.setProjection(new Matrix4x4().setOrthogonalProjection(-110f
				* textRenderScale, 110f * textRenderScale, 0, 220f
				* textRenderScale / aspectRatio, 0.5f, 10f));

		arcadeWorld = new Matrix4x4();
		timeWorld = new Matrix4x4();
		scoreWorld = new Matrix4x4();
	}

	/**
	 * Called on every texture reload; it replaces the buffers and refills them through updateInfo.
	 */
	private void loadTextBuffers() {
		SpriteFont font = graphicsDevice.createSpriteFont(null,
				textRenderScale * 24f);
		arcadeText = graphicsDevice.createTextBuffer(font, 11);
		timeText = graphicsDevice.createTextBuffer(font, 11);
		scoreText = graphicsDevice.createTextBuffer(font, 11);

		updateInfo();
	}

	/**
	 * Highscores are read only here, so the page shows old values until this is called again.
	 */
	public void updateInfo() {
		arcadeText.setText("" + highscoreManager.getArcade());
		timeText.setText("" + highscoreManager.getTime());
		// The score mode is displayed in seconds with two decimals, using the default locale's
		// separator.
		scoreText.setText(String.format("%.2fs", highscoreManager.getScore()));

		// Each line is centred by shifting left by half its pixel width; the rows sit 60 menu
		// units apart, at 268, 208 and 148, scaled to pixels.
		arcadeWorld.setIdentity().translate(
				0 - arcadeText.getWidth() / 2f,
				textRenderScale * 268f, -0.8f);
		timeWorld.setIdentity().translate(0 - timeText.getWidth() / 2f,
				textRenderScale * 208f, -0.8f);
		scoreWorld.setIdentity().translate(
				0 - scoreText.getWidth() / 2f, textRenderScale * 148f,
				-0.8f);
	}

	@Override
	public void draw(Renderer renderer) {
		super.draw(renderer);
		renderer.drawMesh(board);

		// Text uses its own pixel camera, set after the board is drawn and not restored
		// afterwards.
		graphicsDevice.setCamera(textCamera);
		renderer.drawText(arcadeText, arcadeWorld);
		renderer.drawText(timeText, timeWorld);
		renderer.drawText(scoreText, scoreWorld);
	}

	@Override
	public void reloadTextures() {
		super.reloadTextures();
		board.reloadTexture();
		loadTextBuffers();
	}
}
