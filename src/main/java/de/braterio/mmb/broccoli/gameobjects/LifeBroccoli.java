/*
 * Provides a motionless 20 by 20 textured sprite one unit along negative z, whose position is set
 * from outside through setWorld. The first construction creates the mesh and material and keeps
 * them in static fields, so all instances share them. reloadTexture therefore sets the image for
 * every instance together. The material draws with alpha blending and a less-or-equal depth test.
 */
package de.braterio.mmb.broccoli.gameobjects;

import android.content.Context;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.CompareFunction;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.Texture;
import de.braterio.mmb.broccoli.framework.graphics.TextureFilter;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;

import java.io.IOException;

/**
 * Broccoli sprite game object.
 */
public class LifeBroccoli extends GameObject {

    private static Mesh MESH;

    private static Material MATERIAL;

    private static Matrix4x4 DEFAULT_WORLD;

    private final Context context;
    private final GraphicsDevice graphicsDevice;

    private static Mesh getDefaultMesh() {
        if (MESH == null) {
            // Spans -20 to 0 on both axes, so the world translation places the corner with the
            // largest x and y.
            MESH = Mesh.make2DMesh(new float[] {-20,0,0,-20},
                    new float[] {0,1,1,0});
        }
        return MESH;
    }

    private static Material getDefaultMaterial(final Context context, final GraphicsDevice graphicsDevice) {
        if (MATERIAL == null) {
            MATERIAL = new Material();
            MATERIAL.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
            MATERIAL.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
            MATERIAL.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
            // Less-or-equal lets fragments at the same depth as what is already drawn still pass.
            MATERIAL.setDepthTestFunction(CompareFunction.LESS_OR_EQUAL);
        }
        return MATERIAL;
    }

    private static Matrix4x4 getDefaultWorld() {
        if (DEFAULT_WORLD == null) {
            DEFAULT_WORLD = new Matrix4x4().translate(0, 0, -1.0f);
        }
        return new Matrix4x4(DEFAULT_WORLD);
    }

    private static Texture loadTexture(final Context context, final GraphicsDevice graphicsDevice) {
        try {
            return graphicsDevice.createTexture(context.getAssets().open("broccoli.png"));
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public LifeBroccoli(final Context context, final GraphicsDevice graphicsDevice) {
        super(getDefaultMesh(), getDefaultMaterial(context, graphicsDevice), getDefaultWorld());
        this.context = context;
        this.graphicsDevice = graphicsDevice;
    }

    @Override
    public void performAnimation(final float pElapsedTime, final long pElapsedTimestamp, final float pTimeScale) {
    }

    @Override
    public void reloadTexture() {
        MATERIAL.setTexture(loadTexture(context, graphicsDevice));
    }

    /**
     * Stores the given matrix itself, so later changes the caller makes to it move this sprite as
     * well.
     */
    public void setWorld(Matrix4x4 world) {
        super.world = world;
    }

}
