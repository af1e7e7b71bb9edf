package de.braterio.mmb.broccoli.framework.graphics;

/**
 * Describes one attribute of the vertices in a {@link VertexBuffer}.
 *
 */
public class VertexElement {

	/**
	 * What an attribute of a vertex stands for.
	 */
	public enum VertexSemantic {
		VERTEX_ELEMENT_POSITION, VERTEX_ELEMENT_TEXCOORD
	}

	private final int offset;
	private final int stride;
	private final int type;
	private final int count;
	private final VertexSemantic semantic;

	/**
	 * @param offset
	 *            Bytes from the start of the buffer to the first value
	 * @param stride
	 *            Bytes from one vertex to the next
	 * @param type
	 *            OpenGL type of the values
	 * @param count
	 *            Number of values per vertex
	 * @param semantic
	 *            What the values stand for
	 */
	public VertexElement(int offset, int stride, int type, int count, VertexSemantic semantic) {
		this.offset = offset;
		this.stride = stride;
		this.type = type;
		this.count = count;
		this.semantic = semantic;
	}

	public int getOffset() {
		return offset;
	}

	public int getStride() {
		return stride;
	}

	public int getType() {
		return type;
	}

	public int getCount() {
		return count;
	}

	public VertexSemantic getSemantic() {
		return semantic;
	}
}
