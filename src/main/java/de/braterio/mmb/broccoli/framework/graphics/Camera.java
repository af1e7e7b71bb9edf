package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.Matrix;

import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.framework.math.Vector3;

/**
 * A camera made of a projection and a view matrix.
 *
 */
public class Camera {
	private Matrix4x4 projection = new Matrix4x4();
	private Matrix4x4 view = new Matrix4x4();

	public Matrix4x4 getProjection() {
		return projection;
	}

	public void setProjection(Matrix4x4 projection) {
		this.projection = projection;
	}

	public Matrix4x4 getView() {
		return view;
	}

	public void setView(Matrix4x4 view) {
		this.view = view;
	}

	/**
	 * Finds the world point that projection x view maps to the given point.
	 * 
	 * @param ndc
	 *            Point in normalized device coordinates (-1 to 1)
	 * @param w
	 *            Fourth coordinate of the point
	 * @return the point in world coordinates.
	 */
	public Vector3 unproject(Vector3 ndc, int w) {
		float[] viewProjection = new float[16];
		float[] inverse = new float[16];
		float[] world = new float[4];
		Matrix.multiplyMM(viewProjection, 0, projection.m, 0, view.m, 0);
		Matrix.invertM(inverse, 0, viewProjection, 0);
		Matrix.multiplyMV(world, 0, inverse, 0, new float[] { ndc.v[0], ndc.v[1], ndc.v[2], w }, 0);
		return new Vector3(world[0] / world[3], world[1] / world[3], world[2] / world[3]);
	}
}
