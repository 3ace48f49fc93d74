import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A multi-layer parallax background scrolled at different speeds to simulate depth.
 */
class ParallaxBackground {
    // Vertical position of the middle layer (horizon line)
    private int horizonY = 130;
    // Y position for the first (far) layer
    private int layer0Y = horizonY - 16;
    // Rectangle band at top of screen
    private int bandY;
    // Background images for parallax layers
    private Image[] layers;
    // Scroll offsets for each layer (fixed-point)
    private int offset0;
    private int offset1;
    private int offset2;
    // Speed factors for each layer (slower for distant layers), fixed-point
    private static final int layer0Speed = FixedMath.div(FixedMath.fromInt(1), FixedMath.fromInt(6));
    private static final int layer1Speed = FixedMath.div(FixedMath.fromInt(1), FixedMath.fromInt(3));
    private static final int layer2Speed = FixedMath.div(FixedMath.fromInt(1), FixedMath.fromInt(2));
    // Width of the display area
    private int width;
    // Color for the top band (chosen by color scheme)
    private int fillColor = -1;
    // Color for the horizon line(s) (chosen by color scheme)
    private int lineColor = -1;

    /**
     * Constructs a ParallaxBackground.
     * @param layers images representing each parallax layer
     * @param width width of the display area
     * @param levelMod selects the color scheme
     */
    public ParallaxBackground(Image[] layers,
            int width,
            byte levelMod) {
        // The array must hold at least three images, because paint reads indices 0 to 2. bandY is
        // set from layers[0]: with a 40-pixel-high image the sky band fills rows 0 to 91.
        this.layers = layers;
        this.width = width;
        // Determine color scheme based on levelMod
        switch (levelMod) {
            // Any levelMod outside 0 to 5 leaves both colors at -1. setColor keeps only the low 24
            // bits, so both would paint white. The leading FF byte in every constant is likewise
            // ignored.
            case 0:
                fillColor = 0xFF95B6D6;
                lineColor = 0xFF663300;
                break;
            case 1:
                fillColor = 0xFFADA0C8;
                lineColor = 0xFFF4E7A8;
                break;
            case 2:
                fillColor = 0xFF3363F0;
                lineColor = 0xFF2B5412;
                break;
            case 3:
                fillColor = 0xFF3363F0;
                lineColor = 0xFF2B5412;
                break;
            case 4:
                fillColor = 0xFF79A3FF;
                lineColor = 0xFFD8F8F8;
                break;
            case 5:
                fillColor = 0xFFA8C0D0;
                lineColor = 0xFFBB8502;
                break;
        }
        // Compute top band height based on first layer image
        bandY = 132 - layers[0].getHeight();
    }

    /**
     * Scrolls each layer by the given delta at its own speed.
     * @param delta movement delta
     */
    public void scroll(int delta) {
        // Move far layer slowly
        offset0 -= FixedMath.mul(layer0Speed, delta);
        // Middle layer
        offset1 -= FixedMath.mul(layer1Speed, delta);
        // Near layer moves fastest
        offset2 -= FixedMath.mul(layer2Speed, delta);
    }

    /**
     * Paints sky, horizon lines, and parallax image layers.
     * @param g Graphics context
     */
    public void paint(Graphics g) {
        // Draw sky band
        g.setColor(fillColor);
        g.fillRect(0, 0, width, bandY);
        // Far layer
        int w0 = layers[0].getWidth();
        // Java's % keeps the sign of the dividend. A scrolled-left offset of -250 with w0 = 100
        // gives -50. A positive 30 becomes -70 after the step below, so the first tile always
        // starts at or left of x = 0. A zero-width image makes % throw ArithmeticException.
        int x0 = FixedMath.toInt(offset0) % w0;
        if (x0 > 0) {
            x0 -= w0;
        }
        // Tiles repeat until one starts at or past the right edge, which covers the full width.
        for (; x0 < width; x0 += w0) {
            // layer0Y is where the image's bottom edge sits.
            g.drawImage(layers[0], x0, layer0Y, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Middle layer at horizon
        int w1 = layers[1].getWidth();
        int x1 = FixedMath.toInt(offset1) % w1;
        if (x1 > 0) {
            x1 -= w1;
        }
        for (; x1 < width; x1 += w1) {
            g.drawImage(layers[1], x1, horizonY, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Near layer just below horizon
        int w2 = layers[2].getWidth();
        int x2 = FixedMath.toInt(offset2) % w2;
        if (x2 > 0) {
            x2 -= w2;
        }
        for (; x2 < width; x2 += w2) {
            g.drawImage(layers[2], x2, 132, Graphics.BOTTOM | Graphics.LEFT);
        }
        // Draw lines at horizon
        g.setColor(lineColor);
        // Rows 132 to 134 are the horizon lines, and 135 to 207 are filled solid. These are
        // painted after the near layer, which ends at row 132.
        g.fillRect(0, 132, width, 1);
        g.fillRect(0, 133, width, 2);
        // Fill below horizon area
        g.fillRect(0, 135, width, 73);
    }
}
