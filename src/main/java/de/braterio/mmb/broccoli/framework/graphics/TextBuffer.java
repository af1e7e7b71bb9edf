/*
 * Turns a string into a triangle mesh that samples glyphs from a SpriteFont texture. The
 * constructor allocates a fixed vertex buffer for a maximum number of characters. setText rewrites
 * that buffer from its start with one quad per character along a baseline at y 0, then records the
 * vertex count and total advance width.
 */
package de.braterio.mmb.broccoli.framework.graphics;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

public class TextBuffer {
	private SpriteFont spriteFont;
	private Mesh mesh;
	private float width;

	TextBuffer(GraphicsDevice graphicsDevice, SpriteFont spriteFont, int numCharacters) {
		// Each vertex is 16 bytes: two position floats at offset 0, then two texture coordinate
		// floats at offset 8.
		VertexElement[] elements = { new VertexElement(0, 16, GLES20.GL_FLOAT, 2, VertexElement.VertexSemantic.VERTEX_ELEMENT_POSITION), new VertexElement(8, 16, GLES20.GL_FLOAT, 2, VertexElement.VertexSemantic.VERTEX_ELEMENT_TEXCOORD) };
		// Six unindexed vertices per character; 10 characters need 960 bytes.
		ByteBuffer data = ByteBuffer.allocateDirect(numCharacters * 16 * 6);
		data.order(ByteOrder.nativeOrder());
		VertexBuffer vertexBuffer = new VertexBuffer();
		vertexBuffer.setElements(elements);
		vertexBuffer.setBuffer(data);
		// Nothing is drawn until setText sets the count.
		vertexBuffer.setNumVertices(0);
		
		this.spriteFont = spriteFont;
		this.mesh = new Mesh(vertexBuffer, GLES20.GL_TRIANGLES);
	}

	public SpriteFont getSpriteFont() {
		return spriteFont;
	}
	
	public Mesh getMesh() {
		return mesh;
	}
	
	public void setText(String text) {
		Map<Character, SpriteFont.CharacterInfo> characterInfos = spriteFont.getCharacterInfos();
		Texture texture = spriteFont.getMaterial().getTexture();
		ByteBuffer vertexData = mesh.getVertexBuffer().getBuffer();
		
		float currentX = 0.0f;
		float currentY = 0.0f;
		vertexData.position(0);
		
		for (int i = 0; i < text.length(); i++) {
			SpriteFont.CharacterInfo characterInfo = characterInfos.get(text.charAt(i));
			if (characterInfo == null)
				characterInfo = characterInfos.get(' ');
			float x0 = currentX + characterInfo.offset.x;
			float x1 = currentX + characterInfo.offset.x + characterInfo.bounds.width();
			// offset.y is the glyph top relative to the baseline and is negative above it, so y0
			// is the top in y-up space and y1 lies one glyph height below.
			float y0 = currentY - characterInfo.offset.y;
			float y1 = currentY - characterInfo.offset.y - characterInfo.bounds.height();
			float u0 = (float)characterInfo.bounds.left / (float)texture.getWidth();
			float u1 = (float)characterInfo.bounds.right / (float)texture.getWidth();
			// v is one minus the bitmap row fraction, flipping the bitmap's top-down rows.
			float v0 = 1.0f - (float)characterInfo.bounds.top / (float)texture.getHeight();
			float v1 = 1.0f - (float)characterInfo.bounds.bottom / (float)texture.getHeight();
			
			// These write triangles (x0,y0),(x0,y1),(x1,y0) and (x1,y0),(x0,y1),(x1,y1). Text
			// longer than the constructor's character count makes putFloat throw
			// BufferOverflowException.
			vertexData.putFloat(x0);
			vertexData.putFloat(y0);
			vertexData.putFloat(u0);
			vertexData.putFloat(v0);
			vertexData.putFloat(x0);
			vertexData.putFloat(y1);
			vertexData.putFloat(u0);
			vertexData.putFloat(v1);
			vertexData.putFloat(x1);
			vertexData.putFloat(y0);
			vertexData.putFloat(u1);
			vertexData.putFloat(v0);
			vertexData.putFloat(x1);
			vertexData.putFloat(y0);
			vertexData.putFloat(u1);
			vertexData.putFloat(v0);
			vertexData.putFloat(x0);
			vertexData.putFloat(y1);
			vertexData.putFloat(u0);
			vertexData.putFloat(v1);
			vertexData.putFloat(x1);
			vertexData.putFloat(y1);
			vertexData.putFloat(u1);
			vertexData.putFloat(v1);
			
			// Advances by the font's advance width, not the glyph's pixel width.
			currentX += characterInfo.width;
		}
		
		width = currentX;
		// Rewinds so the buffer is read from the first vertex.
		vertexData.position(0);
		mesh.getVertexBuffer().setNumVertices(6 * text.length());
	}
	
	public float getWidth() {
		return width;
	}
}
