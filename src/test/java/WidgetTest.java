/*
 * Tests ScrollTextView and the ScreenUtil drawing helpers against the emulator, which is booted
 * once for the class. The first test reads the view's private lines and scrollOffset fields by
 * reflection, through Emulator.get. It checks the word wrap and the scroll limits. The second test
 * draws into a white 4x4 image with a lambda through the Drawing interface. It compares the
 * top-left 2x2 pixels, then checks that drawDiagonal leaves the clip it was given unchanged.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app2.ScreenUtil;

public class WidgetTest {

    @BeforeClass
    public static void boot() {
        Emulator.boot();
    }

    private static Object offset(ScrollTextView view) throws Exception {
        return Emulator.get(view, "scrollOffset");
    }

    private static void scroll(ScrollTextView view, int action, int times) {
        for (int i = 0; i < times; i++) {
            view.onKeyPressed(action);
        }
    }

    @Test
    public void scrollTextViewWrapsToItsWidthAndScrollsWithinItsLimits() throws Exception {
        ScrollTextView view = new ScrollTextView(ScreenUtil.defaultFont, new GameView(Emulator.midlet));
        String text = "The quick brown fox jumps over the lazy dog, again and again, until the road ends.";
        view.setText(text);
        Vector lines = (Vector) Emulator.get(view, "lines");
        assertTrue(lines.size() > 1);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.size(); i++) {
            // Every wrapped line must fit in 176 - 10 = 166 pixels of the default font.
            assertTrue(ScreenUtil.defaultFont.stringWidth((String) lines.elementAt(i)) <= 176 - 10);
            joined.append(lines.elementAt(i));
        }
        // The joined lines must equal the text exactly, so wrapping neither drops nor adds
        // characters, spaces included.
        assertEquals(text, joined.toString());

        scroll(view, Canvas.DOWN, lines.size() + 3);
        // Scrolling down more times than there are lines stops at 2 - lines.size(); with 5 lines
        // that is -3.
        assertEquals(2 - lines.size(), offset(view));
        scroll(view, Canvas.KEY_NUM2, lines.size() + 3);
        // KEY_NUM2 scrolls back up, and the offset stops at 0 however often it is pressed.
        assertEquals(0, offset(view));

        view.setLines(new String[] { "a", "b", "c" });
        scroll(view, Canvas.KEY_NUM8, 5);
        // With three lines the same limit gives 2 - 3 = -1, reached here by KEY_NUM8 as well as
        // DOWN.
        assertEquals(-1, offset(view));
    }

    @Test
    public void drawingHelpersCropMirrorAndRotateARegion() throws Exception {
        Image source = Image.createRGBImage(new int[] { 0x000001, 0x000002, 0x000003, 0x000004,
                0x000005, 0x000006, 0x000007, 0x000008 }, 4, 2, false);
        // Copies source pixels (2,0) and (3,0), values 3 and 4, to the top-left corner; the second
        // row stays white.
        assertArrayEquals(new int[] { 3, 4, 0xffffff, 0xffffff },
                draw(source, g -> ScreenUtil.drawRegion(g, source, 0, 0, 2, 0, 2, 1)));
        assertArrayEquals(new int[] { 2, 1, 0xffffff, 0xffffff },
                draw(source, g -> ScreenUtil.drawRegionMirrored(g, source, 0, 0, 0, 0, 2, 1)));
        // A 2x1 row turned by 90 degrees becomes a 1x2 column, so 2 lands at the top and 1 below
        // it, in pixels[0] and pixels[2].
        assertArrayEquals(new int[] { 2, 0xffffff, 1, 0xffffff },
                draw(source, g -> ScreenUtil.drawTransformedRegion(g, source, 0, 0, 0, 0, 2, 1, ScreenUtil.TRANS_ROT90)));

        Graphics g = Image.createImage(4, 4).getGraphics();
        g.setClip(1, 2, 3, 2);
        // drawDiagonal is an instance method and the constructor is not public, so reflection
        // makes one.
        Constructor<ScreenUtil> constructor = ScreenUtil.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        constructor.newInstance().drawDiagonal(source, g, 0, 0);
        assertArrayEquals(new int[] { 1, 2, 3, 2 },
                new int[] { g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight() });
    }

    interface Drawing {
        void on(Graphics g);
    }

    /** The top-left 2x2 pixels of a white 4x4 image after the drawing. */
    private static int[] draw(Image source, Drawing drawing) {
        Image target = Image.createImage(4, 4);
        Graphics g = target.getGraphics();
        g.setColor(0xffffff);
        g.fillRect(0, 0, 4, 4);
        drawing.on(g);
        int[] pixels = new int[4];
        // With a scanlength of 2, the array holds the top row in indices 0 and 1 and the second
        // row in 2 and 3.
        target.getRGB(pixels, 0, 2, 0, 0, 2, 2);
        for (int i = 0; i < 4; i++) {
            // Dropping the alpha byte lets the expected values be plain RGB.
            pixels[i] &= 0xffffff;
        }
        return pixels;
    }
}
