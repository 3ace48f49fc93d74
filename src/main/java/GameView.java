/*
 * Full-screen canvas that runs the frame loop and passes drawing and input to whichever GameObject
 * is the current screen. run() loops while running is set: it clears the soft labels, lets the
 * screen tick, requests a repaint and sleeps frameDelay, then stops sound once stop() clears the
 * flag. paint() lets the screen render first and then draws a soft-button image for each non-null
 * label on top. Key and pointer events are mapped and forwarded to the same screen. Screen size
 * lives in ScreenUtil's shared fields, which sizeChanged writes and getWidth/getHeight report.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app2.ScreenUtil;
import game.audio.SoundManager;

public final class GameView extends Canvas implements Runnable {

    /**
     * Gets tick, render and input calls; while it is null, frames still run but nothing is drawn
     * or handled for a screen.
     */
    private GameObject currentScreen;
    private String leftLabel;
    private String rightLabel;
    /**
     * -1 means no color was set, and paint then picks 0xff0000.
     */
    private int backgroundColor = -1;
    private GameMIDlet midlet;
    private Image buttonsImage;
    private int buttonWidth;
    private int buttonHeight;
    private int leftButtonX;
    private int rightButtonX;
    private int buttonY;
    /**
     * stop() may be called from a thread other than the one inside run(), so volatile lets the
     * loop see the change.
     */
    private volatile boolean running;
    private int frameDelay = 80;

    protected GameView(GameMIDlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        buttonsImage = ScreenUtil.loadImage("/cd.png");
        // The image holds the left and right button graphics side by side, so each button is half
        // its width; e.g. a 60-pixel-wide image gives 30-pixel buttons.
        buttonWidth = buttonsImage.getWidth() / 2;
        buttonHeight = buttonsImage.getHeight();
        leftButtonX = 0;
        // Left button sits at the bottom-left corner and right button flush with the bottom-right
        // corner.
        rightButtonX = ScreenUtil.screenWidth - buttonWidth;
        buttonY = ScreenUtil.screenHeight - buttonHeight;
    }

    public void exitGame() {
        midlet.exitGame();
    }

    public void setScreen(GameObject screen) {
        currentScreen = screen;
        repaint();
    }

    public GameObject getScreen() {
        return currentScreen;
    }

    public void setSoftLabels(String left, String right) {
        leftLabel = left;
        rightLabel = right;
    }

    public void setBackground(int color) {
        backgroundColor = color;
    }

    protected void hideNotify() {
        if (currentScreen != null) {
            currentScreen.onHide();
        }
    }

    protected void sizeChanged(int width, int height) {
        ScreenUtil.screenWidth = width;
        ScreenUtil.screenHeight = height;
        // Only the Y position is updated here; the right button's X is recomputed on every paint.
        buttonY = height - buttonHeight;
    }

    protected void paint(Graphics g) {
        g.setFont(ScreenUtil.defaultFont);
        g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        // Recomputed each frame so a width change moves the right button to the new edge.
        rightButtonX = ScreenUtil.screenWidth - buttonWidth;

        if (currentScreen != null) {
            currentScreen.render(g);
        }
        if (backgroundColor == -1) {
            g.setColor(0xff0000);
        } else {
            g.setColor(backgroundColor);
        }
        // Clip is reset because the screen's render may have narrowed it.
        g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        // Only the label's presence matters here; its text is not drawn, just the left half of the
        // button image.
        if (leftLabel != null) {
            ScreenUtil.drawRegion(g, buttonsImage, leftButtonX, buttonY, 0, 0, buttonWidth, buttonHeight);
        }
        if (rightLabel != null) {
            ScreenUtil.drawRegion(g, buttonsImage, rightButtonX, buttonY, buttonWidth, 0, buttonWidth, buttonHeight);
        }
    }

    public void drawLeftButton(Graphics g) {
        ScreenUtil.drawRegion(g, buttonsImage, leftButtonX, buttonY, 0, 0, buttonWidth, buttonHeight);
    }

    public void drawRightButton(Graphics g) {
        ScreenUtil.drawRegion(g, buttonsImage, rightButtonX, buttonY, buttonWidth, 0, buttonWidth, buttonHeight);
    }

    protected void keyPressed(int keyCode) {
        // Presses are dropped while the canvas is hidden; keyReleased has no such check.
        if (!isShown()) return;

        int action = mapKey(keyCode);
        if (currentScreen != null) {
            currentScreen.onKeyPressed(action);
        }
    }

    protected void keyReleased(int keyCode) {
        int key = mapKey(keyCode);
        if (currentScreen != null) {
            currentScreen.onKeyReleased(key);
        }
    }

    // touching a soft button acts as the left (-6) or right (-7) soft key
    protected void pointerReleased(int x, int y) {
        // A tap inside a button goes through keyPressed, so it also passes the isShown check and
        // mapKey, which keeps -6 and -7 unchanged.
        if (inButton(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(-6);
        } else if (inButton(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(-7);
        } else if (currentScreen != null) {
            currentScreen.onPointer(x, y);
        }
    }

    private boolean inButton(int x, int y, int buttonLeft, int buttonTop, int width, int height) {
        // Strict comparisons leave out edge pixels; e.g. a 30-wide button at X 0 accepts x from 1
        // to 29 only.
        return x > buttonLeft && x < buttonLeft + width && y > buttonTop && y < buttonTop + height;
    }

    // number keys, '#', '*' and soft keys pass through; others become game actions
    private int mapKey(int keyCode) {
        // E.g. KEY_NUM5 is returned as is, while an arrow key's code goes through getGameAction
        // and comes back as an action such as Canvas.UP.
        if ((keyCode < KEY_NUM0 || keyCode > KEY_NUM9) && keyCode != KEY_POUND && keyCode != KEY_STAR) {
            int action = 0;
            if (keyCode == -6 || keyCode == -7) {
                action = keyCode;
            } else {
                action = getGameAction(keyCode);
            }
            return action;
        }
        return keyCode;
    }

    public int getHeight() {
        // Reports ScreenUtil's shared size instead of the Canvas's own, so callers see the values
        // sizeChanged stored.
        return ScreenUtil.screenHeight;
    }

    public int getWidth() {
        return ScreenUtil.screenWidth;
    }

    public void stop() {
        running = false;
    }

    protected Display getDisplay() {
        return Display.getDisplay(midlet);
    }

    protected GameMIDlet getMidlet() {
        return midlet;
    }

    public void run() {
        running = true;
        setFullScreenMode(true);
        while (running) {
            // Labels are cleared every frame, so the screen's tick must set them again to keep
            // them.
            setSoftLabels(null, null);
            // Tick runs before repaint so label and state changes made in tick show in the same
            // frame.
            if (currentScreen != null) {
                currentScreen.tick();
            }
            repaint();
            ScreenUtil.sleep(frameDelay);
        }
        // Sound is stopped once the loop ends after stop().
        SoundManager.stop();
    }
}
