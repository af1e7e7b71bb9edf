/*
 * An obstacle the sheep must clear as it sweeps past. On collision it broadcasts a sound, switches
 * to a broken texture and reports failure. When left behind, it reports success. Both materials
 * are created once and shared by every fence, and reset puts the default material back after a
 * broken pass.
 */
package de.braterio.mmb.broccoli.gameobjects.items.obstacles;

import android.content.Context;
import android.content.Intent;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.gameobjects.Sheep;
import de.braterio.mmb.broccoli.gameobjects.items.Item;
import de.braterio.mmb.broccoli.sound.SoundFX;

import java.io.IOException;
import java.io.InputStream;

public class Fence extends Item implements Obstacle {
	
	private static Material MATERIAL_DEFAULT, MATERIAL_BROKEN;
	private static Mesh MESH;

	private final Context context;
	private final GraphicsDevice graphicsDevice;
	
	public Fence(Context context, GraphicsDevice graphicsDevice) {
		super(getDefaultMesh(), getDefaultMaterial(), context);
		this.context = context;
		this.graphicsDevice = graphicsDevice;
	}

	private static Material getDefaultMaterial() {
		if (MATERIAL_DEFAULT == null) {
			MATERIAL_DEFAULT = createMaterial();
		}
		return MATERIAL_DEFAULT;
	}
	
	private static Material getBrokenMaterial() {
		if (MATERIAL_BROKEN == null) {
			MATERIAL_BROKEN = createMaterial();
		}
		return MATERIAL_BROKEN;
	}
	
	/**
	 * The default and broken materials differ only in the texture loaded into them later.
	 */
	private static Material createMaterial() {
		Material material = new Material();
		material.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
		material.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		return material;
	}

	private static Mesh getDefaultMesh() {
		if (MESH == null) {
			MESH = Mesh.make2DMesh(new float[] { -11.72f, 125, 11.72f, 85 }, new float[] { 0, 1, 1, 0 });
		}
		return MESH;
	}
	
	/**
	 * An IOException on the default texture also skips the broken texture, and the exception is
	 * only printed.
	 */
	private static void loadTextures(Context context, GraphicsDevice graphicsDevice) {
		try {
            final InputStream streamDefault = context.getAssets().open("fence_default.png");
            getDefaultMaterial().setTexture(graphicsDevice.createTexture(streamDefault));

            final InputStream streamBroken = context.getAssets().open("fence_broken.png");
            getBrokenMaterial().setTexture(graphicsDevice.createTexture(streamBroken));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void reloadTexture() {
		loadTextures(context, graphicsDevice);
	}

	@Override
	public void sheepCollides(Sheep sheep) {
		if (sentSuccess) return;
		
		switch (collisionDetection(sheep)) {
		case Item.COLLISION:
            localBroadcastManager.sendBroadcast(new Intent(SoundFX.PLAY_COLLISION_FENCE));
			// Only the material field changes; the shared materials stay as they are.
			material = getBrokenMaterial();
			itemCallbacks.fail();
			sentSuccess = true;
			break;
		case Item.SUCCESS:
			itemCallbacks.success(this);
			sentSuccess = true;
			break;
		}
	}
	
	/**
	 * BIG collides for an angle between -17 and 15 with the sheep's move position below 30. SMALL
	 * collides for -15 to 13 below 22, and other sizes for -18 to 15 below 25. The collision test
	 * runs first, so at angle 12 a BIG sheep at position 10 collides, while at position 40 the
	 * same angle gives SUCCESS because it is above 10.
	 */
	private int collisionDetection(Sheep sheep) {
		switch (sheep.getSize()) {
		case BIG:
			if(currentAngle>-17 && currentAngle< 15 && sheep.getMovePos()<30) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		case SMALL:
			if(currentAngle>-15 && currentAngle< 13 && sheep.getMovePos()<22) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		default:
			if(currentAngle>-18 && currentAngle< 15 && sheep.getMovePos()<25) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		}
		
		return Item.NONE;
	}
	
	@Override
	public void reset(float startNextAngle) {
		super.reset(startNextAngle);
		// Needed because a collision replaced the material. Without this line, a reused fence
		// would start its next pass broken.
		material = getDefaultMaterial();
	}

}
