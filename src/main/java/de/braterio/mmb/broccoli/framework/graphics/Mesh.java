package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Geometry to draw: a vertex buffer and the kind of primitives its vertices form.
 *
 */
public class Mesh {
	private final VertexBuffer vertexBuffer;
	private final int primitiveType;

	public Mesh(VertexBuffer vertexBuffer, int primitiveType) {
		this.vertexBuffer = vertexBuffer;
		this.primitiveType = primitiveType;
	}

	/**
	 * Creates a textured quad of two triangles, with x, y, u, v for each vertex.
	 * 
	 * @param bounds
	 *            left, top, right, bottom of the quad
	 * @param texBounds
	 *            texture coordinates at left, top, right, bottom
	 * @return the quad.
	 */
	public static Mesh make2DMesh(float[] bounds, float[] texBounds) {
		VertexElement[] elements = { new VertexElement(0, 16, GLES20.GL_FLOAT, 2, VertexElement.VertexSemantic.VERTEX_ELEMENT_POSITION), new VertexElement(8, 16, GLES20.GL_FLOAT, 2, VertexElement.VertexSemantic.VERTEX_ELEMENT_TEXCOORD) };
		ByteBuffer data = ByteBuffer.allocateDirect(16 * 6);
		data.order(ByteOrder.nativeOrder());
		// corners as indices into bounds and texBounds, in the order of TextBuffer's glyphs
		int[][] corners = { { 0, 1 }, { 0, 3 }, { 2, 1 }, { 2, 1 }, { 0, 3 }, { 2, 3 } };
		for (int[] corner : corners) {
			data.putFloat(bounds[corner[0]]);
			data.putFloat(bounds[corner[1]]);
			data.putFloat(texBounds[corner[0]]);
			data.putFloat(texBounds[corner[1]]);
		}
		data.position(0);

		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setElements(elements);
		vertexBuffer.setBuffer(data);
		vertexBuffer.setNumVertices(6);
		return new Mesh(vertexBuffer, GLES20.GL_TRIANGLES);
	}

	public VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public int getPrimitiveType() {
		return primitiveType;
	}
}
