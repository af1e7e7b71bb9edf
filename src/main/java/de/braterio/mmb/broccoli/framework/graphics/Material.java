/*
 * Holds the settings a mesh or text is drawn with. The Renderer reads them through the
 * package-private getters on every draw and turns them into OpenGL state, so a setter sends
 * nothing to OpenGL and its change takes effect at the next draw.
 */
package de.braterio.mmb.broccoli.framework.graphics;

/**
 * How a mesh is drawn: its texture with filter and wrapping, a color that
 * multiplies the texture, blending and the depth test.
 *
 */
public class Material {
	/**
	 * Starts as null, and Renderer.draw reads its handle, so a texture must be set before the
	 * material is drawn.
	 */
	private Texture texture;
	private TextureFilter minFilter = TextureFilter.LINEAR;
	private TextureFilter magFilter = TextureFilter.LINEAR;
	private TextureWrapMode wrapS = TextureWrapMode.CLAMP;
	private TextureWrapMode wrapT = TextureWrapMode.CLAMP;
	/**
	 * With these defaults, blending gives result = source * sourceAlpha + destination * (1 -
	 * sourceAlpha).
	 */
	private BlendFactor blendSource = BlendFactor.SRC_ALPHA;
	private BlendFactor blendDestination = BlendFactor.ONE_MINUS_SRC_ALPHA;
	private CompareFunction depthTestFunction = CompareFunction.LESS_OR_EQUAL;
	/**
	 * Opaque white, so by default the texture is shown unchanged.
	 */
	private float[] colorMaterial = { 1, 1, 1, 1 };

	public Texture getTexture() {
		return texture;
	}

	public void setTexture(Texture texture) {
		this.texture = texture;
	}

	public void setTextureFilter(TextureFilter minFilter, TextureFilter magFilter) {
		this.minFilter = minFilter;
		this.magFilter = magFilter;
	}

	public void setTextureWrap(TextureWrapMode wrapS, TextureWrapMode wrapT) {
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public void setBlendFactors(BlendFactor source, BlendFactor destination) {
		this.blendSource = source;
		this.blendDestination = destination;
	}

	public void setDepthTestFunction(CompareFunction depthTestFunction) {
		this.depthTestFunction = depthTestFunction;
	}

	/**
	 * @param colorMaterial
	 *            red, green, blue and alpha, multiplied with the texture
	 */
	public void setColorMaterial(float[] colorMaterial) {
		// The array is kept as given, not copied, so later writes to it reach the next draw;
		// Renderer uploads its first four values as one vec4.
		this.colorMaterial = colorMaterial;
	}

	float[] getColorMaterial() {
		return colorMaterial;
	}

	TextureFilter getMinFilter() {
		return minFilter;
	}

	TextureFilter getMagFilter() {
		return magFilter;
	}

	TextureWrapMode getWrapS() {
		return wrapS;
	}

	TextureWrapMode getWrapT() {
		return wrapT;
	}

	BlendFactor getBlendSource() {
		return blendSource;
	}

	BlendFactor getBlendDestination() {
		return blendDestination;
	}

	CompareFunction getDepthTestFunction() {
		return depthTestFunction;
	}
}
