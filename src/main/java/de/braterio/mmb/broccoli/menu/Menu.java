/*
 * Base for the on-screen menus: it holds a camera, a button list that subclasses fill in their
 * constructors, and a local broadcast manager for click sounds. resize must be called before
 * drawing, since until then the projection is an identity matrix. After that, update animates
 * every button and draw renders them all through this camera. buttonPressed only announces the
 * click so that a sound can be played.
 */
package de.braterio.mmb.broccoli.menu;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import de.braterio.mmb.broccoli.framework.graphics.Camera;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Renderer;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.Button;
import de.braterio.mmb.broccoli.sound.SoundFX;

import java.util.ArrayList;
import java.util.List;

public abstract class Menu {

	protected final GraphicsDevice graphicsDevice;
	private final Camera camera;
	protected final List<Button> buttons;
	private final LocalBroadcastManager localBroadcastManager;

	protected Menu(Context context, GraphicsDevice graphicsDevice) {
		this.graphicsDevice = graphicsDevice;

		camera = new Camera();
		camera.setProjection(new Matrix4x4());

		final Matrix4x4 view = new Matrix4x4().translate(0, 0, 0);
		camera.setView(view);

		buttons = new ArrayList<>();

		localBroadcastManager = LocalBroadcastManager.getInstance(context);
	}

	public void reloadTextures() {
		for (Button button : buttons) {
			button.reloadTexture();
		}
	}

	public void update(float deltaTime, long now) {
		for (Button button : buttons) {
			button.performAnimation(deltaTime, now, 1.0f);
		}
	}

	/**
	 * The camera is set on each draw so the menu's projection applies whatever was drawn before.
	 */
	public void draw(Renderer renderer) {
		graphicsDevice.setCamera(camera);

		for (Button button : getButtons()) {
			renderer.drawMesh(button);
		}
	}

	/**
	 * Width is fixed at 220 units (-110..110) and height follows the aspect ratio, so y runs from
	 * 0 up to 220*height/width; e.g. 1080x1920 gives an aspect of 0.5625 and a top of about 391.1.
	 */
	public void resize(int width, int height) {
		final Matrix4x4 projection = new Matrix4x4();
		float right = 110f;
		float left = -110f;
		float top = 220.0f;
		float bottom = 0f;
		float aspectRatio = (float) width / height;
		float near = 0.5f;
		float far = 10f;

		top /= aspectRatio;

		projection.setOrthogonalProjection(left, right, bottom, top, near, far);
		camera.setProjection(projection);
	}

	/**
	 * Returns the live list, so changes by callers alter what is updated and drawn.
	 */
	public List<Button> getButtons() {
		return buttons;
	}

	public Camera getCamera() {
		return camera;
	}

	/**
	 * Buttons with BUTTON_NO_ACTION stay silent. sendBroadcastSync delivers to registered
	 * receivers before returning, so the click sound is triggered on the calling thread.
	 */
	public void buttonPressed(Button button) {
		if (button.getButtonID() != Button.BUTTON_NO_ACTION) {
			Intent buttonClick = new Intent(SoundFX.PLAY_BUTTON_CLICK);
			localBroadcastManager.sendBroadcastSync(buttonClick);
		}
	}
}
