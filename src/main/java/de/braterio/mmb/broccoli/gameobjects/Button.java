/*
 * Describes one flat, textured user-interface rectangle that carries an integer action ID. The
 * constructor turns a four-value bounds array into a 2D mesh and into an axis-aligned box for hit
 * tests. It then sets clamped wrapping and alpha blending on a material that belongs to this
 * button alone. The texture is read from the asset named by imageName only when reloadTexture is
 * called. The hundreds digit of each ID constant groups the buttons by screen.
 */
package de.braterio.mmb.broccoli.gameobjects;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.collision.AABB;
import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.Texture;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;

import java.io.IOException;

/**
 * Button of the user interface.
 */

public class Button extends GameObject {

    public static final int BUTTON_NO_ACTION = -1;

    public static final int BUTTON_MENU_SINGLEPLAYER = 101;
    public static final int BUTTON_MENU_MULTIPLAYER = 102;
    public static final int BUTTON_MENU_HIGHSCORE= 103;
    public static final int BUTTON_MENU_QUIT = 104;
    public static final int BUTTON_MENU_MUTE_MUSIC = 105;
    public static final int BUTTON_MENU_MUTE_FX = 106;

    public static final int BUTTON_MODE_ARCADE = 201;
    public static final int BUTTON_MODE_TIME = 202;
    public static final int BUTTON_MODE_SCORE = 203;

    public static final int BUTTON_GAME_PAUSE = 301;

    public static final int BUTTON_PAUSE_RESUME = 401;
    public static final int BUTTON_PAUSE_RESTART = 402;
    public static final int BUTTON_PAUSE_EXIT = 403;

    public static final int BUTTON_HIGHSCORE_BACK = 501;

    public static final int BUTTON_GAMEOVER_MENU = 601;

    private final int buttonID;

    private final Context context;
    private final GraphicsDevice graphicsDevice;

    protected final String imageName;

    /**
     * Opens the named asset and uploads it through the graphics device; on an IOException the
     * trace is printed and null is returned, so the material is given a null texture.
     */
    protected static Texture loadTexture(final Context context, final GraphicsDevice graphicsDevice, final String name) {
        try {
            return graphicsDevice.createTexture(context.getAssets().open(name));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    private static Matrix4x4 DEFAULT_WORLD;

    /**
     * Builds the template translation, one unit along negative z, only once, then returns a new
     * matrix built from it on each call, so no two buttons hold the same world instance.
     */
    private static Matrix4x4 getDefaultWorld() {
        if (DEFAULT_WORLD == null) {
            DEFAULT_WORLD = new Matrix4x4().translate(0, 0, -1);
        }
        return new Matrix4x4(DEFAULT_WORLD);
    }

    private final AABB aabb;

    public Button(final Context context, final GraphicsDevice graphicsDevice, final float[] bounds, String imageName, int buttonID) {
        super(Mesh.make2DMesh(new float[] {bounds[0],bounds[1],bounds[2],bounds[3]},
                new float[] {0,1,1,0}), new Material(), getDefaultWorld());

        this.context = context;
        this.graphicsDevice = graphicsDevice;
        // The box corner comes from bounds[0] and bounds[3], with width bounds[2]-bounds[0] and
        // height bounds[1]-bounds[3]; bounds {-100, 50, 100, -50} give corner (-100, -50), width
        // 200 and height 100.
        this.aabb = new AABB(bounds[0], bounds[3], bounds[2]-bounds[0], bounds[1]-bounds[3]);
        this.imageName=imageName;
        updateMaterial(context,graphicsDevice);
        this.buttonID = buttonID;
    }

    /**
     * Buttons stay still, so there is nothing to advance per frame.
     */
    @Override
    public void performAnimation(final float pElapsedTime, final long pElapsedTimestamp, final float pTimeScale) {
    }

    @Override
    public void reloadTexture() {
        material.setTexture(loadTexture(context, graphicsDevice, imageName));
    }

    public AABB getAabb() {
        return aabb;
    }

    public int getButtonID(){
        return buttonID;
    }

    private void updateMaterial(final Context context, final GraphicsDevice graphicsDevice) {
        material.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
        material.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
    }

}
