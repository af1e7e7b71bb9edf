/*
 * Runs the graphics classes in Robolectric's native graphics mode, so glyphs and images are really
 * drawn and decoded. It checks how a TextBuffer builds its mesh and width from a SpriteFont's
 * character infos, and that a texture takes its image's size. It also checks that Camera.unproject
 * maps a screen point back through projection and view.
 */
package de.braterio.mmb.broccoli.framework.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import de.braterio.mmb.broccoli.framework.math.Matrix4x4;
import de.braterio.mmb.broccoli.framework.math.Vector3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;
import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private final GraphicsDevice graphicsDevice = new GraphicsDevice();

    @Test
    public void aTextIsAGlyphQuadACharacterInTheFontsTextureAsWideAsTheAdvances() {
        SpriteFont font = graphicsDevice.createSpriteFont(null, 24);
        TextBuffer text = graphicsDevice.createTextBuffer(font, 11);
        text.setText("120");

        SpriteFont.CharacterInfo one = font.getCharacterInfos().get('1');
        SpriteFont.CharacterInfo two = font.getCharacterInfos().get('2');
        SpriteFont.CharacterInfo zero = font.getCharacterInfos().get('0');
        assertTrue(one.width > 0 && one.bounds.height() > 0);
        // The text width is the sum of the characters' advance widths, not of their glyph bounds.
        assertEquals(one.width + two.width + zero.width, text.getWidth(), 0);
        // Three characters at six vertices each: every glyph is two triangles with no shared
        // vertices.
        assertEquals(18, text.getMesh().getVertexBuffer().getNumVertices());

        Texture texture = font.getMaterial().getTexture();
        // Each vertex is four floats (x, y, u, v), so a glyph takes 24 floats. Floats 0–3 are its
        // first vertex and 20–23 its sixth.
        FloatBuffer vertices = text.getMesh().getVertexBuffer().getBuffer().asFloatBuffer();
        // top left of "1", then bottom right of its quad
        assertEquals(one.offset.x, vertices.get(0), 0);
        // The glyph's y offset is negated and the texture row is turned into 1 minus row over
        // height, so the mesh and v run upward while bitmap rows run downward.
        assertEquals(-one.offset.y, vertices.get(1), 0);
        assertEquals((float) one.bounds.left / texture.getWidth(), vertices.get(2), 0);
        assertEquals(1 - (float) one.bounds.top / texture.getHeight(), vertices.get(3), 0);
        assertEquals(one.offset.x + one.bounds.width(), vertices.get(20), 0);
        assertEquals(-one.offset.y - one.bounds.height(), vertices.get(21), 0);
        assertEquals((float) one.bounds.bottom / texture.getHeight(), 1 - vertices.get(23), 1e-6);
        // "2" starts where "1" advanced to
        assertEquals(one.width + two.offset.x, vertices.get(24), 0);

        // a character the font has no glyph for stands as a space
        text.setText("1\n0");
        // The '\n' has no glyph, so it takes the space's width and still gets a quad, which keeps
        // the count at 18.
        assertEquals(one.width + font.getCharacterInfos().get(' ').width + zero.width, text.getWidth(), 0);
        assertEquals(18, text.getMesh().getVertexBuffer().getNumVertices());
    }

    @Test
    public void aTextureHasTheSizeOfItsImage() throws IOException {
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        Texture texture = graphicsDevice.createTexture(assets.open("fog_overlay.png"));
        assertEquals(32, texture.getWidth());
        assertEquals(64, texture.getHeight());
    }

    @Test
    public void unprojectFindsTheWorldPointAlsoInATurnedProjection() {
        Camera camera = new Camera();
        // Reading the arguments as left, right, bottom, top and 0.5 as a device coordinate, x =
        // 110 + 0.75·(−110 − 110) = −55 and y = 300 + 0.75·(0 − 300) = 75.
        camera.setProjection(new Matrix4x4().setOrthogonalProjection(110, -110, 300, 0, 0.5f, 10));
        Vector3 point = camera.unproject(new Vector3(0.5f, 0.5f, 0), 1);
        assertEquals(-55, point.getX(), 1e-3);
        assertEquals(75, point.getY(), 1e-3);

        // With the view moved by (10, 20), the same screen point maps to a world point shifted
        // back by that amount: (−65, 55).
        camera.setView(Matrix4x4.createTranslation(10, 20, 0));
        point = camera.unproject(new Vector3(0.5f, 0.5f, 0), 1);
        assertEquals(-65, point.getX(), 1e-3);
        assertEquals(55, point.getY(), 1e-3);
    }
}
