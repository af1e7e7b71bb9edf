/*
 * Holds a vertex layout, the raw bytes it describes and how many vertices are in use. The setters
 * store references only, so callers such as TextBuffer can rewrite the contents and count later.
 */
package de.braterio.mmb.broccoli.framework.graphics;

import java.nio.ByteBuffer;

/**
 * The vertex buffer of a mesh.
 */
public class VertexBuffer {
	
	private VertexElement[] elements;
	private ByteBuffer buffer;
	private int numVertices;
	
	public int getNumVertices() {
		return numVertices;
	}
	
	public void setNumVertices(int numVertices) {
		this.numVertices = numVertices;
	}
	
	public VertexElement[] getElements() {
		return elements;
	}
	
	public void setElements(VertexElement[] elements) {
		this.elements = elements;
	}
	
	public ByteBuffer getBuffer() {
		return buffer;
	}
	
	public void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}
}
