/*
 * A GameObject that shows text lines in the owner view with a fixed hint string along the bottom.
 * Text comes either as one string, which wrapText splits into lines at most 10 pixels narrower
 * than the view, or as a ready array through setLines. Each line is drawn one ninth of the view
 * height below the one before, shifted by scrollOffset. The up and down keys change that offset
 * within a clamped range.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScrollTextView extends GameObject {

    private int viewWidth;
    private int viewHeight;
    private Vector lines;
    private int lineCount;
    private int scrollOffset;
    private Font font;

    public ScrollTextView(Font font, GameView view) {
        super(view);
        this.font = font;
        viewWidth = owner.getWidth();
        viewHeight = owner.getHeight();
        lines = new Vector();
    }

    public void render(Graphics g) {
        g.setColor(255, 255, 255);
        // Clip leaves the bottom eighth of the view free for the hint.
        g.setClip(0, 0, viewWidth, viewHeight - viewHeight / 8);
        for (int i = 0; i < lines.size(); i++) {
            int y = (viewHeight * (i + scrollOffset)) / 9;
            g.drawString((String) lines.elementAt(i), 5, 3 + y, 0);
        }

        g.setColor(0x00ffff);
        g.setClip(0, 0, viewWidth, viewHeight);
        g.drawString("上翻/下翻", viewWidth / 3, viewHeight - 3, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void onKeyPressed(int action) {
        switch (action) {
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            // UP raises the offset, moving the text down so earlier lines come back into view.
            scrollOffset++;
            break;

        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            scrollOffset--;
            break;
        }

        // Keeps the offset between 2 - lineCount and 0; e.g. 10 lines give -8 to 0, so the last
        // two lines can reach the top two rows.
        if (scrollOffset < -lineCount + 2) {
            scrollOffset = -lineCount + 2;
        }
        if (scrollOffset > 0) {
            scrollOffset = 0;
        }
    }

    public void setText(String text) {
        scrollOffset = 0;
        lines = wrapText(text, font, viewWidth - 10, " ,.?!\n");
        lineCount = lines.size();
    }

    public void setLines(String[] textLines) {
        scrollOffset = 0;
        lines.removeAllElements();
        for (int i = 0; i < textLines.length; i++) {
            lines.addElement(textLines[i]);
        }
        lineCount = lines.size();
    }

    /**
     * Each pass cuts the next line off remaining and appends it to result.
     */
    private Vector wrapText(String text, Font font, int width, String breakChars) {
        int firstPos = -1;
        Vector result = new Vector();
        boolean moveForward = true;
        int lastBreak = 1;
        String remaining = text;
        try {
            while (!remaining.equals("")) {
                firstPos = remaining.indexOf("\n");
                // A newline is used only if the text before it fits; one at position 0 yields an
                // empty line.
                if (firstPos > 0 && font.stringWidth(remaining.substring(0, firstPos)) >= width) {
                    firstPos = -1;
                }
                if (firstPos == -1) {
                    // lastBreak, the previous line's length, is the starting guess; if the rest is
                    // shorter than that and fits, it becomes the last line.
                    if (lastBreak > remaining.length() && font.stringWidth(remaining) <= width) {
                        firstPos = remaining.length();
                    } else {
                        firstPos = Math.min(lastBreak, remaining.length() - 1);
                        // Walks backward when the guessed prefix is too wide and forward
                        // otherwise, stopping where the prefix fits but one more character would
                        // not.
                        moveForward = font.stringWidth(remaining.substring(0, firstPos)) > width;
                        if (firstPos < remaining.length()) {
                            do {
                                if (font.stringWidth(remaining.substring(0, firstPos)) <= width &&
                                        font.stringWidth(remaining.substring(0, firstPos + 1)) > width) {
                                    break;
                                }
                                firstPos += moveForward ? -1 : 1;
                            } while (firstPos != remaining.length());
                        }

                    }
                    // Moves the cut back to just after the nearest break character; if there is
                    // none, the width-based cut is kept.
                    if (!breakChars.equals("")) {
                        int originalPos = firstPos;
                        if (firstPos < remaining.length()) {
                            do {
                                if (breakChars.indexOf(remaining.substring(firstPos - 1, firstPos)) != -1) {
                                    break;
                                }
                                firstPos--;
                            } while (firstPos != 0);
                            if (firstPos == 0) {
                                firstPos = originalPos;
                            }
                        }
                    }
                }
                lastBreak = firstPos;
                result.addElement(remaining.substring(0, firstPos));
                if (firstPos == remaining.length()) {
                    remaining = "";
                    continue;
                }
                remaining = remaining.substring(firstPos);
                // A newline at the cut is dropped so the next line does not start with it.
                if (remaining.substring(0, 1).equals("\n")) {
                    remaining = remaining.substring(1);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }
}
