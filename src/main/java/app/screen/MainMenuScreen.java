/*
 * A yes/no dialog canvas: construction records whatever the display shows, takes over the screen
 * and repaints. A left or right soft key restores the recorded screen and then reports left as
 * true and right as false to the callback.
 */
package app.screen;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Asks whether to go back to the main menu. "是" reports true and "否" false; either returns to the
 * screen it covered.
 */
public class MainMenuScreen extends BaseCanvas {
    private final String[] questionLines = new String[]{"是否返回主菜单？"};
    private Displayable previous;
    private BooleanCallback answerCallback;

    public MainMenuScreen(BooleanCallback callback) {
        answerCallback = callback;
        // Read before setCurrent(this), otherwise previous would be this dialog and the answer
        // could not return to the covered screen.
        previous = display.getCurrent();
        display.setCurrent(this);
        repaint();
    }

    public void paint(Graphics g) {
        layoutButtons(g);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        Font font = g.getFont();
        g.setColor(0xFFFFFF);
        int itemHeight = font.getHeight() + 3;
        // One line of height font + 3 is centred: with a 208 screen and a 16-pixel font it starts
        // at (208 - 19) / 2 = 94.
        drawCenteredLines(g, questionLines, (screenHeight - itemHeight) / 2, itemHeight);
        g.drawString(yesLabel, 0, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(noLabel, screenWidth - font.stringWidth(noLabel), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    public void onSoftKey(int key) {
        if (key == SOFT_LEFT || key == SOFT_RIGHT) {
            // Restored before the callback, so any screen the callback sets stays current.
            display.setCurrent(previous);
            answerCallback.accept(key == SOFT_LEFT);
        }
    }
}
