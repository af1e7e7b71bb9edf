/*
 * Draws meshes and sprite-font texts with one textured shader program. The constructor builds that
 * program in the current OpenGL context, looks up its locations and enables blending and depth
 * testing there; Game makes a new Renderer on each new surface. Each draw combines the camera with
 * the world matrix, applies the material's texture, blend and depth settings, points the
 * attributes into the mesh's ByteBuffer and issues glDrawArrays.
 */
package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.gameobjects.GameObject;

import java.nio.ByteBuffer;

/**
 * Draws meshes and texts with one shader program, through the camera the
 * {@link GraphicsDevice} holds. Needs the OpenGL context it is created in.
 *
 */
public class Renderer {
	/**
	 * make2DMesh supplies two floats per position, and OpenGL fills the missing z and w of
	 * aPosition with 0 and 1.
	 */
	private static final String VERTEX_SHADER = "uniform mat4 uMatrix;\n"
			+ "attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = uMatrix * aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";
	/**
	 * Each fragment is the texture sample multiplied component-wise by the material color, so a
	 * color of (1, 1, 1, 0.5) halves the texture's alpha.
	 */
	private static final String FRAGMENT_SHADER = "precision mediump float;\n"
			+ "uniform sampler2D uTexture;\n"
			+ "uniform vec4 uColor;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(uTexture, vTexCoord) * uColor;\n"
			+ "}\n";

	/**
	 * OpenGL values of {@link TextureFilter} and {@link TextureWrapMode}, in the order of their values.
	 */
	private static final int[] FILTERS = { GLES20.GL_NEAREST, GLES20.GL_NEAREST_MIPMAP_NEAREST,
			GLES20.GL_NEAREST_MIPMAP_LINEAR, GLES20.GL_LINEAR, GLES20.GL_LINEAR_MIPMAP_NEAREST,
			GLES20.GL_LINEAR_MIPMAP_LINEAR };
	/**
	 * Looked up by TextureWrapMode ordinal in draw, so ordinal 0 gives clamp-to-edge and ordinal 1
	 * gives repeat.
	 */
	private static final int[] WRAP_MODES = { GLES20.GL_CLAMP_TO_EDGE, GLES20.GL_REPEAT };

	private final GraphicsDevice graphicsDevice;
	private final int program;
	private final int matrixLocation;
	private final int colorLocation;
	private final int positionLocation;
	private final int texCoordLocation;
	/**
	 * Scratch matrices that every draw reuses, so no arrays are allocated per frame.
	 */
	private final float[] viewWorld = new float[16];
	private final float[] matrix = new float[16];

	public Renderer(GraphicsDevice graphicsDevice) {
		this.graphicsDevice = graphicsDevice;

		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
		GLES20.glAttachShader(program, compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
		GLES20.glLinkProgram(program);

		matrixLocation = GLES20.glGetUniformLocation(program, "uMatrix");
		colorLocation = GLES20.glGetUniformLocation(program, "uColor");
		positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
		texCoordLocation = GLES20.glGetAttribLocation(program, "aTexCoord");

		// This is state of the current context; it is set once here because draw never changes it.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
	}

	private static int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * Draws the object's mesh with its material at its world matrix.
	 */
	public void drawMesh(GameObject gameObject) {
		draw(gameObject.getMesh(), gameObject.getMaterial(), gameObject.getWorld());
	}

	/**
	 * Draws the text with the material of its sprite font.
	 */
	public void drawText(TextBuffer textBuffer, Matrix4x4 world) {
		draw(textBuffer.getMesh(), textBuffer.getSpriteFont().getMaterial(), world);
	}

	private void draw(Mesh mesh, Material material, Matrix4x4 world) {
		Camera camera = graphicsDevice.getCamera();
		// multiplyMM(result, lhs, rhs) computes lhs * rhs on column-major arrays, so the result is
		// projection * view * world and the world matrix moves a vertex first.
		Matrix.multiplyMM(viewWorld, 0, camera.getView().m, 0, world.m, 0);
		Matrix.multiplyMM(matrix, 0, camera.getProjection().m, 0, viewWorld, 0);

		GLES20.glUseProgram(program);
		GLES20.glUniformMatrix4fv(matrixLocation, 1, false, matrix, 0);
		GLES20.glUniform4fv(colorLocation, 1, material.getColorMaterial(), 0);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		// Filter and wrap parameters live in the bound texture object, so they are set on every
		// draw to match this material, even when two materials share a texture.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, material.getTexture().getHandle());
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, FILTERS[material.getMinFilter().ordinal()]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, FILTERS[material.getMagFilter().ordinal()]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, WRAP_MODES[material.getWrapS().ordinal()]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, WRAP_MODES[material.getWrapT().ordinal()]);
		GLES20.glBlendFunc(material.getBlendSource().glValue, material.getBlendDestination().glValue);
		GLES20.glDepthFunc(material.getDepthTestFunction().glValue);

		VertexBuffer vertexBuffer = mesh.getVertexBuffer();
		ByteBuffer buffer = vertexBuffer.getBuffer();
		for (VertexElement element : vertexBuffer.getElements()) {
			// Any semantic other than position goes to the texture coordinate attribute.
			int location = element.getSemantic() == VertexElement.VertexSemantic.VERTEX_ELEMENT_POSITION
					? positionLocation : texCoordLocation;
			// Given a Buffer, glVertexAttribPointer starts reading at the buffer's current
			// position; for make2DMesh that is byte 0 for x, y and byte 8 for u, v, each stepping
			// 16 bytes per vertex.
			buffer.position(element.getOffset());
			GLES20.glEnableVertexAttribArray(location);
			GLES20.glVertexAttribPointer(location, element.getCount(), element.getType(), false,
					element.getStride(), buffer);
		}
		// Puts the buffer back at its start after the per-element seeks.
		buffer.position(0);
		GLES20.glDrawArrays(mesh.getPrimitiveType(), 0, vertexBuffer.getNumVertices());
	}
}
