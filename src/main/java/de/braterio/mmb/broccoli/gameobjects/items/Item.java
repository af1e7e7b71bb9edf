/*
 * Moves an object once around the globe. reset places it at angle -180 with its own copy of a
 * shared start matrix, and each performAnimation call advances the angle and rotates the world
 * matrix by the same step. Once the angle passes -180 plus startNextAngle, the item asks its
 * callbacks to start the next item. Past 180 it marks itself done and reports that. Subclasses
 * read currentAngle in sheepCollides to report success or failure through the same callbacks, and
 * sentSuccess limits that to one report per pass.
 */
package de.braterio.mmb.broccoli.gameobjects.items;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.GameObject;
import de.braterio.mmb.broccoli.gameobjects.Globe;
import de.braterio.mmb.broccoli.gameobjects.Sheep;

public abstract class Item extends GameObject {
	
	protected final static int NONE = 0;
	protected final static int COLLISION = 1;
	protected final static int SUCCESS = 2;
	
	
	protected ItemCallbacks itemCallbacks;
	protected float currentAngle = -180, startNextAngle;
	/**
	 * done starts true, so a new item stays still until reset is called.
	 */
	protected boolean done = true, startedNext = false, sentSuccess = false;
	protected final LocalBroadcastManager localBroadcastManager;
	
	private static Matrix4x4 DEFAULT_WORLD;
	
	protected Item(Mesh mesh, Material material, Context context) {
		super(mesh, material, getDefaultWorld());
		this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
	}
	
	/**
	 * Builds the start matrix once and gives each caller its own copy, so rotating one item's
	 * world changes neither the template nor any other item.
	 */
	private static Matrix4x4 getDefaultWorld() {
		if (DEFAULT_WORLD == null) {
			DEFAULT_WORLD = new Matrix4x4().rotateZ(180).translate(0, 0, -3);
		}
		return new Matrix4x4(DEFAULT_WORLD);
	}
	
	@Override
	public void performAnimation(float elapsedTime, long timestamp, float timeScale) {
		if (done) return;
		
		float angleDelta = elapsedTime * timeScale * Globe.ROTATION_SPEED;
		currentAngle += angleDelta;
		
		// Example: with startNextAngle 90, the next item starts once the angle exceeds -90.
		// startedNext is set only when callbacks exist, so this check repeats every frame until
		// they are set.
		if (!startedNext && currentAngle > -180 + startNextAngle) {
			if (itemCallbacks != null) {
				Log.d("broccoli", "starting next " + this.toString());
				itemCallbacks.startNext();
				startedNext = true;
			}
		}
		
		// A full pass covers 360 degrees, from -180 to 180.
		if (currentAngle > 180) {
			done = true;
			if (itemCallbacks != null) itemCallbacks.done(this);
		} else {
			world.rotateZ(angleDelta);
		}
	}
	
	public abstract void sheepCollides(Sheep sheep);
	
	public void setItemCallbacks(ItemCallbacks itemCallbacks) {
		this.itemCallbacks = itemCallbacks;
	}
	
	public void reset(float startNextAngle) {
		done = false;
		currentAngle = -180;
		this.startNextAngle = startNextAngle;
		startedNext = false;
		sentSuccess = false;
		world = getDefaultWorld();
	}
	
	public interface ItemCallbacks {
		void done(Item self);
		void startNext();
		void success(Item self);
		void fail();
	}
	
}
