package de.braterio.mmb.broccoli.framework.game;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.View;

import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Renderer;
import de.braterio.mmb.broccoli.framework.input.InputSystem;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game loop: the renderer of a GLSurfaceView that creates the game on the
 * first surface, loads its content on every new surface and updates and draws
 * it each frame.
 *
 */
public abstract class Game implements GLSurfaceView.Renderer {

	/**
	 * The context of the view the game is shown in.
	 */
	protected final Context context;
	protected final GraphicsDevice graphicsDevice = new GraphicsDevice();
	protected Renderer renderer;
	protected final InputSystem inputSystem;
	protected int screenWidth;
	protected int screenHeight;

	/**
	 * Time of the last frame in milliseconds of {@link SystemClock#uptimeMillis()}, the clock of the touch events.
	 */
	private long lastFrameTime;

	/**
	 * @param view
	 *            the view the game is shown in and takes its touches from.
	 */
	public Game(View view) {
		context = view.getContext();
		inputSystem = new InputSystem(view);
	}

	public abstract void initialize();

	public abstract void loadContent();

	/**
	 * @param dt
	 *            seconds since the last frame
	 * @param gat
	 *            the game absolute time in milliseconds
	 */
	public abstract void update(float dt, long gat);

	public abstract void draw(float dt);

	public abstract void resize(int width, int height);

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// a new OpenGL context has lost the shader program and the textures
		boolean first = renderer == null;
		renderer = new Renderer(graphicsDevice);
		if (first)
			initialize();
		loadContent();
		lastFrameTime = SystemClock.uptimeMillis();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		screenWidth = width;
		screenHeight = height;
		GLES20.glViewport(0, 0, width, height);
		resize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		long now = SystemClock.uptimeMillis();
		float dt = (now - lastFrameTime) / 1000.0f;
		lastFrameTime = now;

		update(dt, now);
		draw(dt);
	}
}
