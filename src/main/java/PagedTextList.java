/*
 * Splits an array of text lines into pages of fixed size and draws one page with a centred
 * "(page/total)" counter along the bottom. setItems must run before render or onKey, since it
 * stores the lines and computes pageCount. onKey steps between pages and reports whether it did.
 * Lines marked with a leading T are centred one by one; the others share a left edge so the block
 * is centred as a whole.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PagedTextList {

    private int lineHeight;
    private int currentPage;
    private int linesPerPage;
    private int pageCount;
    private String[] items;
    private int areaHeight;
    private int areaWidth;

    public PagedTextList(Font font, int width, int height) {
        areaWidth = width;
        areaHeight = height;
        // E.g. height 320 and a 16-pixel font give lineHeight 32, used as the top offset, and (320
        // - 16 - 32) / 20 = 13 lines per page.
        lineHeight = areaHeight / 10;
        linesPerPage = (areaHeight - font.getHeight() - lineHeight) / (font.getHeight() + 4);
    }

    /**
     * Only the drawing area changes; linesPerPage keeps its value from the constructor.
     */
    public void setArea(int width, int height) {
        areaWidth = width;
        areaHeight = height;
    }

    public void render(Graphics g) {
        drawLines(g, items, currentPage * linesPerPage, linesPerPage, lineHeight);
        String label = "(" + (currentPage + 1) + "/" + pageCount + ")";
        Font font = g.getFont();
        g.drawString(label, (areaWidth - font.stringWidth(label)) / 2, areaHeight, Graphics.BOTTOM | Graphics.LEFT);
    }

    public void setItems(String[] values) {
        items = values;
        currentPage = 0;
        // Rounds up: 30 lines at 13 per page give 2, then 3 because 4 lines are left over.
        pageCount = items.length / linesPerPage;
        if (items.length % linesPerPage != 0) {
            pageCount++;
        }
    }

    public int onKey(int key) {
        switch (key) {
        case Canvas.UP:
        case Canvas.KEY_NUM2:
            if (currentPage > 0) {
                currentPage--;
                // Returns 1 only when the page moved, and 0 at the first or last page or for any
                // other key.
                return 1;
            }
            break;

        case Canvas.DOWN:
        case Canvas.KEY_NUM8:
            if (currentPage < pageCount - 1) {
                currentPage++;
                return 1;
            }
            break;
        }
        return 0;
    }

    // lines starting with "T" are drawn centred without that marker
    private void drawLines(Graphics g, String[] lines, int startIndex, int count, int startY) {
        int i;
        Font font = g.getFont();
        // The widest unmarked line across all items sets x, so the left edge stays the same on
        // every page.
        int x = (areaWidth - maxLineWidth(lines, font)) / 2;
        // Spreads count rows over the height left below startY; e.g. (320 - 16 - 32) / 13 = 20
        // pixels per row.
        int lineGap = (areaHeight - font.getHeight() - startY) / count;
        int row = 0;
        for (i = startIndex; i < count + startIndex && i < lines.length; i++) {
            if (lines[i].startsWith("T")) {
                String text = lines[i].substring(1, lines[i].length());
                g.drawString(text, (areaWidth - font.stringWidth(text)) / 2, startY + row * lineGap, 0);
            } else {
                g.drawString(lines[i], x, startY + row * lineGap, 0);
            }
            row++;
        }
    }

    private int maxLineWidth(String[] lines, Font font) {
        int max = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("T")) continue;
            if (max < font.stringWidth(lines[i])) {
                max = font.stringWidth(lines[i]);
            }
        }
        return max;
    }
}
