/*
 * Abstract full-screen canvas that the menu screens extend. It keeps one MIDlet and one Display in
 * static fields, which init fills and every subclass then reads. Key presses, and taps on two
 * boxes in the bottom corners, are turned into onSoftKey calls. It also offers helpers for centred
 * text, loading images, sleeping and exiting. Until layoutButtons runs, the tap boxes keep their
 * field defaults: 30x40, with both the right box's x and the shared y at 0.
 */
package app.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public abstract class BaseCanvas extends Canvas {
    public static interface Callback {
        void invoke();
    }
    public static interface BooleanCallback {
        void accept(boolean ok);
    }

    protected static MIDlet midlet;
    protected static Display display;

    /**
     * Raw key codes that mapKey passes through unchanged, so onSoftKey receives -6 or -7 for the
     * soft keys. Game actions from getGameAction are non-negative, so the two ranges do not
     * collide.
     */
    public final int SOFT_LEFT = -6, SOFT_RIGHT = -7;
    /**
     * Layout here and in subclasses uses these fields, not getWidth/getHeight, so the screen is
     * treated as 176x208 unless a subclass assigns them.
     */
    public int screenWidth = 176, screenHeight = 208;

    public final String yesLabel = "是", noLabel = "否";
    private int buttonWidth = 30, buttonHeight = 40, leftButtonX = 0, rightButtonX, buttonY;


    public abstract void onSoftKey(int key);

    /**
     * The bounds are strict, so a tap exactly on an edge misses. With x0 = 0 and w = 34, x must be
     * 1 to 33.
     */
    private boolean isInside(int x, int y, int x0, int y0, int w, int h) {
        return x > x0 && x < x0 + w && y > y0 && y < y0 + h;
    }

    /**
     * The left box is tested first. Before layoutButtons both boxes sit at x 0, so a tap there
     * always counts as SOFT_LEFT.
     */
    protected void pointerReleased(int x, int y) {
        if (isInside(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
            onSoftKey(SOFT_LEFT);
        } else if (isInside(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight)) {
            onSoftKey(SOFT_RIGHT);
        }
    }

    public BaseCanvas() {
        setFullScreenMode(true);
    }

    /**
     * Final, so every key goes through mapKey. A key with no game action reaches onSoftKey as 0.
     */
    final protected void keyPressed(int keyCode) {
        onSoftKey(mapKey(keyCode));
    }

    protected void hideNotify() {
    }

    /**
     * Must run once before any subclass constructor, because the screens call display.setCurrent
     * while they are being built.
     */
    public static void init(MIDlet midlet) {
        BaseCanvas.midlet = midlet;
        display = Display.getDisplay(BaseCanvas.midlet);
    }

    /**
     * The boxes are sized from the current font. If "是" is 12 px wide and the font is 14 px high:
     * width = 12*2+10 = 34, height = 19, rightButtonX = 176-34 = 142, buttonY = 208-19 = 189.
     */
    protected final void layoutButtons(Graphics g) {
        Font font = g.getFont();
        // 动态计算按钮尺寸和位置
        buttonWidth = (font.stringWidth(yesLabel) * 2) + 10;
        buttonHeight = font.getHeight() + 5;
        leftButtonX = 0;
        rightButtonX = screenWidth - buttonWidth;
        buttonY = screenHeight - buttonHeight;
    }

    /**
     * Digits, # and * are checked first, then the soft keys, and only other codes are converted to
     * game actions such as FIRE.
     */
    private final int mapKey(int keyCode) {
        // 数字键、#、* 不变
        if ((keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9)
                || keyCode == Canvas.KEY_POUND
                || keyCode == Canvas.KEY_STAR) {
            return keyCode;
        }
        // 软键也直接返回
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            return keyCode;
        }
        // 其它键，尝试映射到 UP/DOWN/LEFT/RIGHT/FIRE
        return getGameAction(keyCode);
    }

    /**
     * Each line is centred with integer division, so a line wider than screenWidth gets a negative
     * x. Lines are placed at startY + i*lineSpacing from their top edge.
     */
    public final void drawCenteredLines(Graphics g, String[] lines, int startY, int lineSpacing) {
        Font font = g.getFont();

        for (int i = 0; i < lines.length; i++) {
            int x = (screenWidth - font.stringWidth(lines[i])) / 2;
            g.drawString(lines[i], x, startY + i * lineSpacing, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * ".png" is appended when it appears nowhere in the name. "/" is prefixed only when the name
     * has no slash at all. Any exception gives null, so callers receive null for a missing
     * resource.
     */
    public final Image loadImage(String filename) {
        String resourceName = filename;
        if (resourceName.indexOf(".png") == -1) {
            resourceName = resourceName + ".png";
        }
        Image img = null;
        try {
            if (resourceName.indexOf("/") != -1) {
                img = Image.createImage(resourceName);
            } else {
                img = Image.createImage("/" + resourceName);
            }
        } catch (Exception e) {
            // 图片加载失败，返回 null
            return null;
        }
        return img;
    }

    /**
     * Asks the platform to open a fixed address, ignores any failure, then ends the MIDlet that
     * was passed in.
     */
    public static final void exitWithLink(MIDlet midlet) {
        try {
            midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }

    /**
     * Same as exitWithLink, but it uses the static midlet, so init must already have run.
     */
    public static final void exitGame() {
        try {
            midlet.platformRequest("http://portal.example/gamecms/go/jpgd");
        } catch (Exception e) {
        }
        midlet.notifyDestroyed();
    }


    public void onFinish(){}

    /**
     * Interruption and other exceptions are swallowed, so the pause can end early and callers get
     * no signal.
     */
    public final void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {
        }
    }
}
