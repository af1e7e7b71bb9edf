/*
 * An obstacle that flies over the globe at 70% of the normal item speed and alternates two flying
 * textures while alive. A collision with the sheep broadcasts a sound, reports failure and marks
 * the bird dead. From then on, getMaterial and getMesh return the dead versions, and
 * performAnimation drops the bird under constant gravity from its current angle. Passing the bird
 * reports success. reset revives it and clears the fall state, so one instance can be reused for
 * later passes.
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

public class Bird extends Item implements Obstacle {

	private static final float GRAVITY = 400;
	
	private static Material MATERIAL_DEFAULT1, MATERIAL_DEFAULT2, MATERIAL_DEAD;
	private static Mesh MESH, MESH_DEAD;

	private final Context context;
	private final GraphicsDevice graphicsDevice;

	/**
	 * The current flying frame. performAnimation switches it between the two shared flying
	 * materials, and getMaterial returns it while the bird is alive.
	 */
	private Material flyingMaterial;
	
	/**
	 * Fall state: velocity and movePos change only while dead, and moveStartTimestamp records the
	 * first dead frame.
	 */
	private float velocity = 0.0f, movePos = 0.0f;
	private long moveStartTimestamp = 0;
	private boolean fallStarted = false;
	private boolean dead = false;
	
	public Bird(Context context, GraphicsDevice graphicsDevice) {
		super(getDefaultMesh(), getDefaultMaterial1(), context);
		this.context = context;
		this.graphicsDevice = graphicsDevice;

		this.flyingMaterial = getDefaultMaterial1();
	}
	
	private static Material getDefaultMaterial1() {
		if (MATERIAL_DEFAULT1 == null) {
			MATERIAL_DEFAULT1 = createMaterial();
		}
		return MATERIAL_DEFAULT1;
	}
	
	private static Material getDefaultMaterial2() {
		if (MATERIAL_DEFAULT2 == null) {
			MATERIAL_DEFAULT2 = createMaterial();
		}
		return MATERIAL_DEFAULT2;
	}
	
	private static Material getDeadMaterial() {
		if (MATERIAL_DEAD == null) {
			MATERIAL_DEAD = createMaterial();
		}
		return MATERIAL_DEAD;
	}
	
	/**
	 * The three bird materials differ only in the texture loaded into them later.
	 */
	private static Material createMaterial() {
		Material material = new Material();
		material.setTextureWrap(TextureWrapMode.CLAMP, TextureWrapMode.CLAMP);
		material.setBlendFactors(BlendFactor.SRC_ALPHA, BlendFactor.ONE_MINUS_SRC_ALPHA);
		return material;
	}
	
	private static Mesh getDefaultMesh() {
		if (MESH == null) {
			MESH = Mesh.make2DMesh(new float[] { -20, 161.8f, 20, 125 }, new float[] { 0, 1, 1, 0 });
		}
		return MESH;
	}

	private static Mesh getDeadMesh() {
		if (MESH_DEAD == null) {
			MESH_DEAD = Mesh.make2DMesh(new float[] { -20, 162.4f, 15, 110 }, new float[] { 0, 1, 1, 0 });
		}
		return MESH_DEAD;
	}
	
	private static void loadTextures(Context context, GraphicsDevice graphicsDevice) {
		try {
            final InputStream streamDefault1 = context.getAssets().open("bird1.png");
            getDefaultMaterial1().setTexture(graphicsDevice.createTexture(streamDefault1));

            final InputStream streamDefault2 = context.getAssets().open("bird2.png");
            getDefaultMaterial2().setTexture(graphicsDevice.createTexture(streamDefault2));

            final InputStream streamDead = context.getAssets().open("bird_dead.png");
            getDeadMaterial().setTexture(graphicsDevice.createTexture(streamDead));
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	@Override
	public void reloadTexture() {
		loadTextures(context, graphicsDevice);
	}

	@Override
	public void performAnimation(float elapsedTime, long timestamp, float timeScale) {
		// Scaling elapsed time by 0.7 slows the rotation, the start of the next item and the end
		// of the pass to 70%.
		super.performAnimation(elapsedTime * 0.7f, timestamp, timeScale);
		
		if (dead) {
			if (!fallStarted) {
				// On the first dead frame the timestamp equals moveStartTimestamp, so delta is 0
				// and the fall starts from rest.
				moveStartTimestamp = timestamp;
				fallStarted = true;
			}
			
			// Example with 0.1 s steps: the second frame leaves movePos at 0 and sets velocity to
			// -40, the third gives -4 and -80, and the fourth gives -12.
			float delta = Math.min(elapsedTime, timeScale * (timestamp - moveStartTimestamp) / 1000.0f);
			movePos += velocity * delta;
			velocity -= GRAVITY * delta;
			// Clamped at -500, so the bird stops falling there.
			if (movePos < -500) movePos = -500;
			// Rebuilds the world from identity on each dead frame from movePos and currentAngle.
			// This replaces the rotation step just applied by super.performAnimation.
			world = world.setIdentity().translate(0, movePos, -3).rotateZ(currentAngle);
		} else {
			
			// alternate between the two flying frames
			if ((double) timestamp * timeScale / 300.0 % 2 < 1) {
				if (flyingMaterial != getDefaultMaterial1()) flyingMaterial = getDefaultMaterial1();
			} else {
				if (flyingMaterial != getDefaultMaterial2()) flyingMaterial = getDefaultMaterial2();
			}
		}
	}

	@Override
	public void sheepCollides(Sheep sheep) {
		if (sentSuccess) return;
		
		switch (collisionDetection(sheep)) {
		case Item.COLLISION:
            localBroadcastManager.sendBroadcast(new Intent(SoundFX.PLAY_COLLISION_BIRD));
			// The bird is marked dead, but done stays false, so it keeps rotating and falling
			// until its pass ends.
			dead = true;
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
	 * BIG collides for an angle between -23 and 20 with the sheep's move position above -8. SMALL
	 * collides for -18 to 10 above 0, and other sizes for -18 to 10 above -1. Otherwise any angle
	 * above 10 counts as passed. For example, a BIG sheep at position -10 and angle 15 gives
	 * SUCCESS, while at position 0 the same angle collides.
	 */
	private int collisionDetection(Sheep sheep) {
		switch (sheep.getSize()) {
		case BIG:
			if(currentAngle>-23 && currentAngle<20 && sheep.getMovePos()>-8) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		case SMALL:
			if(currentAngle>-18 && currentAngle<10 && sheep.getMovePos()>0) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		default:
			if(currentAngle>-18 && currentAngle<10 && sheep.getMovePos()>-1) return Item.COLLISION;
			if (!sentSuccess && currentAngle > 10 && itemCallbacks != null) return Item.SUCCESS;
			break;
		}
		
		return Item.NONE;
	}

	@Override
	public Material getMaterial() {
		return dead ? getDeadMaterial() : flyingMaterial;
	}
	
	@Override
	public Mesh getMesh() {
		return dead ? getDeadMesh() : getDefaultMesh();
	}
	
	@Override
	public void reset(float startNextAngle) {
		super.reset(startNextAngle);
		dead = false;
		fallStarted = false;
		movePos = 0;
		velocity = 0;
	}

}
