/*
 * A collectable item of one of four kinds, where each kind pairs a shared material with a sound
 * action string. All powerups share one mesh, and each kind's material is created once and then
 * reused. reloadTexture therefore loads the four textures into those shared materials for every
 * instance at once. The drawn material follows the current type, so setType changes the look
 * without rebuilding the object. When a sheep overlaps it during its pass, the powerup broadcasts
 * its sound, reports success and ends its pass at once.
 */
package de.braterio.mmb.broccoli.gameobjects.items;

import android.content.Context;
import android.content.Intent;

import de.braterio.mmb.broccoli.framework.graphics.BlendFactor;
import de.braterio.mmb.broccoli.framework.graphics.GraphicsDevice;
import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.graphics.TextureFilter;
import de.braterio.mmb.broccoli.framework.graphics.TextureWrapMode;
import de.braterio.mmb.broccoli.gameobjects.Sheep;
import de.braterio.mmb.broccoli.sound.SoundFX;

import java.io.IOException;
import java.io.InputStream;

public class Powerup extends Item {
	
	/**
	 * Created lazily by the getters below and shared by every Powerup and every Type constant.
	 */
	private static Material MATERIAL_BIGGER, MATERIAL_SMALLER, MATERIAL_FOG, MATERIAL_LIGHTNING;
	private static Mesh MESH;

	private final Context context;
	private final GraphicsDevice graphicsDevice;
	
	private Type type;
	
	public Powerup(Type type, Context context, GraphicsDevice graphicsDevice) {
		super(getDefaultMesh(), type.material, context);
		this.context = context;
		this.graphicsDevice = graphicsDevice;

        this.type = type;
	}
	
	/**
	 * All four material getters set the same filtering, clamping and alpha blending. Only the
	 * instance and the texture later loaded into it differ.
	 */
	private static Material getDefaultMaterialBigger() {
		if (MATERIAL_BIGGER == null) {
			MATERIAL_BIGGER = new Material();
			MATERIAL_BIGGER.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
			MATERIAL_BIGGER.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			MATERIAL_BIGGER.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		}
		return MATERIAL_BIGGER;
	}
	
	private static Material getDefaultMaterialSmaller() {
		if (MATERIAL_SMALLER == null) {
			MATERIAL_SMALLER = new Material();
			MATERIAL_SMALLER.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
			MATERIAL_SMALLER.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			MATERIAL_SMALLER.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		}
		return MATERIAL_SMALLER;
	}
	
	private static Material getDefaultMaterialFog() {
		if (MATERIAL_FOG == null) {
			MATERIAL_FOG = new Material();
			MATERIAL_FOG.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
			MATERIAL_FOG.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			MATERIAL_FOG.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		}
		return MATERIAL_FOG;
	}
	
	private static Material getDefaultMaterialLightning() {
		if (MATERIAL_LIGHTNING == null) {
			MATERIAL_LIGHTNING = new Material();
			MATERIAL_LIGHTNING.setTextureFilter(TextureFilter.LINEAR_MIPMAP_LINEAR, TextureFilter.LINEAR);
			MATERIAL_LIGHTNING.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
			MATERIAL_LIGHTNING.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		}
		return MATERIAL_LIGHTNING;
	}
	
	private static Mesh getDefaultMesh() {
		if (MESH == null) {
			MESH = Mesh.make2DMesh(new float[] { -20, 130, 20, 90 }, new float[] { 0, 1, 1, 0 });
		}
		return MESH;
	}

	@Override
	public void reloadTexture() {
		// Textures load in this order. An IOException on one asset skips every asset after it and
		// is only printed.
		try {
            InputStream streamBigger = context.getAssets().open("bigger.png");
            getDefaultMaterialBigger().setTexture(graphicsDevice.createTexture(streamBigger));

            InputStream streamSmaller = context.getAssets().open("smaller.png");
            getDefaultMaterialSmaller().setTexture(graphicsDevice.createTexture(streamSmaller));

            InputStream streamFog = context.getAssets().open("fog.png");
            getDefaultMaterialFog().setTexture(graphicsDevice.createTexture(streamFog));

            InputStream streamLightning = context.getAssets().open("lightning.png");
            getDefaultMaterialLightning().setTexture(graphicsDevice.createTexture(streamLightning));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void sheepCollides(Sheep sheep) {
		// After a pickup or a pass beyond the item, later calls do nothing until reset clears
		// sentSuccess.
		if (sentSuccess) return;
		
		switch (collisionDetection(sheep)) {
		// A pickup ends the pass at once: done stops performAnimation, and the done callback fires
		// before the angle reaches 180.
		case Item.COLLISION:
            localBroadcastManager.sendBroadcast(new Intent(type.sound));
			itemCallbacks.success(this);
			done = true;
			itemCallbacks.done(this);
			sentSuccess = true;
			break;
		// Passing a powerup without touching it only marks it as handled and sends no callback.
		case Item.SUCCESS:
			sentSuccess = true;
			break;
		}
	}
	
	/**
	 * For every sheep size, an angle strictly between -20 and 18 with the sheep's move position
	 * below 25 is a collision, e.g. angle 0 at position 10. An angle above 19 counts as passed,
	 * e.g. 25. Between 18 and 19, or at position 25 or more inside the window, the result is NONE.
	 */
	private int collisionDetection(Sheep sheep) {
		switch (sheep.getSize()) {		
		case BIG:
			if (currentAngle > -20 && currentAngle < 18 && sheep.getMovePos() < 25 ) return COLLISION;
			if (!sentSuccess && currentAngle > 19 && itemCallbacks != null) return SUCCESS;
			break;
		case SMALL:
			if (currentAngle > -20 && currentAngle < 18 && sheep.getMovePos() < 25 ) return COLLISION;
			if (!sentSuccess && currentAngle > 19 && itemCallbacks != null) return SUCCESS;
			break;
		default:
			if (currentAngle > -20 && currentAngle < 18 && sheep.getMovePos() < 25) return COLLISION;
			if (!sentSuccess && currentAngle > 19 && itemCallbacks != null) return SUCCESS;
			break;
		}
		
		return NONE;
	}
	
	@Override
    public Material getMaterial() {
        // Reading the material from the type makes a later setType change what is drawn.
        return type.material;
    }
	
	public Type getType() {
		return type;
	}
	
	public void setType(Type type) {
		this.type = type;
	}
	
	/**
	 * Each constant takes its material from the lazy getters, so the instance that reloadTexture
	 * fills is the same one the constant holds.
	 */
	public enum Type {
		BIGGER(Powerup.getDefaultMaterialBigger(), SoundFX.PLAY_POWERUP_BIGGER),
		SMALLER(Powerup.getDefaultMaterialSmaller(), SoundFX.PLAY_POWERUP_SMALLER),
		LIGHTNING(Powerup.getDefaultMaterialLightning(), SoundFX.PLAY_POWERUP_LIGHTNING),
		FOG(Powerup.getDefaultMaterialFog(), SoundFX.PLAY_POWERUP_FOG);
		
		private final Material material;
        private final String sound;

        Type(Material material, String sound) {
			this.material = material;
            this.sound = sound;
		}
	}
	
}
