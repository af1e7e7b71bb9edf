/*
 * Draws a 200 by 200 textured square five units along negative z and spins it about z at a fixed
 * rate. The first constructor builds the mesh and material lazily and stores them in static
 * fields, so every globe shares them. Each globe still gets its own world matrix. reloadTexture
 * loads one asset into the shared material, which changes the image of all globes at once.
 */
package de.braterio.mmb.broccoli.gameobjects;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.Texture;
import de.braterio.mmb.broccoli.framework.graphics.TextureFilter;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;

import java.io.IOException;

/**
 * The game object used in the demo.
 */
public class Globe extends GameObject {

    private static Mesh MESH;

    private static Material MATERIAL;

    private static Matrix4x4 DEFAULT_WORLD;

    public static final int ROTATION_SPEED = 60;   // degrees per second

    private final Context context;
    private final GraphicsDevice graphicsDevice;

    private static Mesh getDefaultMesh() {
        if (MESH == null) {
            MESH = Mesh.make2DMesh(new float[] {-100,100,100,-100},
                    new float[] {0,1,1,0});
        }
        return MESH;
    }

    /**
     * Sets mipmapped linear minification and linear magnification; these settings are applied only
     * on the first call, when the shared material is created.
     */
    private static Material getDefaultMaterial(final Context context, final GraphicsDevice graphicsDevice) {
        if (MATERIAL == null) {
            MATERIAL = new Material();
            MATERIAL.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
            MATERIAL.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
            MATERIAL.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
        }
        return MATERIAL;
    }

    private static Matrix4x4 getDefaultWorld() {
        if (DEFAULT_WORLD == null) {
            DEFAULT_WORLD = new Matrix4x4().translate(0, 0, -5.0F);
        }
        return new Matrix4x4(DEFAULT_WORLD);
    }

    private static Texture loadTexture(final Context context, final GraphicsDevice graphicsDevice) {
        try {
            return graphicsDevice.createTexture(context.getAssets().open("globe_1000.png"));
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public Globe(final Context context, final GraphicsDevice graphicsDevice) {
        super(getDefaultMesh(), getDefaultMaterial(context, graphicsDevice), getDefaultWorld());
        this.context = context;
        this.graphicsDevice = graphicsDevice;
    }

    @Override
    public void performAnimation(final float pElapsedTime, final long pElapsedTimestamp, final float pTimeScale) {
        // Adds an angle in degrees each frame; 0.5 s elapsed at time scale 1 turns the globe by
        // 0.5 * 60 = 30 degrees.
        world.rotateZ(pElapsedTime * ROTATION_SPEED * pTimeScale);
    }

    @Override
    public void reloadTexture() {
        // Needs MATERIAL, which exists once any globe has been constructed; a failed load stores
        // null.
        MATERIAL.setTexture(loadTexture(context, graphicsDevice));
    }

}
