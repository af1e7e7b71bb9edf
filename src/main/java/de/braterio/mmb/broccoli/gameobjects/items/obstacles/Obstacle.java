package de.braterio.mmb.broccoli.gameobjects.items.obstacles;

/**
 * Marker with no methods; Bird and Fence implement it.
 */
public interface Obstacle {
	
	// marker for obstacle interface

}
