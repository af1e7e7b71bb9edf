/*
 * Holds what a renderer needs for one object: a fixed mesh, plus a material and a world matrix
 * that subclasses may replace at any time. Each frame, performAnimation advances the object, and
 * reloadTexture loads its image onto the material.
 */
package de.braterio.mmb.broccoli.gameobjects;

import de.braterio.mmb.broccoli.framework.graphics.Material;
import de.braterio.mmb.broccoli.framework.graphics.Mesh;
import de.braterio.mmb.broccoli.framework.math.Matrix4x4;

/**
 * Base class of renderable objects in the demo.
 */

public abstract class GameObject {

    protected final Mesh mesh;

    protected Material material;

    protected Matrix4x4 world;

    protected GameObject(final Mesh pMesh, final Material pMaterial, final Matrix4x4 pWorld) {
        mesh = pMesh;
        material = pMaterial;
        world = pWorld;
    }

    public abstract void performAnimation(final float pElapsedTime, final long pElapsedTimestamp, final float pTimeScale);

    public abstract void reloadTexture();

    public Mesh getMesh() {
        return mesh;
    }

    public Material getMaterial() {
        return material;
    }

    public Matrix4x4 getWorld() {
        return world;
    }

}
