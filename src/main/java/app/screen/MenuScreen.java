/*
 * Draws a full-screen closing page, with a black background, a centred image, a block of centred
 * text lines and two labels in the bottom corners, and leaves the application on either soft key.
 */
package app.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen extends BaseCanvas {

	private Image image;
	private final String[] menuItems = { "更多精彩游戏", "尽在游戏频道", "", "wap.games.example" };
	private final String okLabel = "确定";
	private final String exitLabel = "退出";

	public MenuScreen() {
		image = loadImage("last");
		display.setCurrent(this);
		repaint();
	}

	public void paint(Graphics g) {
		layoutButtons(g);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(image, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		Font small = g.getFont();
		g.setColor(0x00ffffff);
		int lineHeight = g.getFont().getHeight() + 3;
		// Centres the text block vertically: a 12-pixel font gives lineHeight 15, and four lines
		// take 60, so on a 208-pixel screen startY is 74.
		int startY = (screenHeight - lineHeight * menuItems.length) / 2;
		drawCenteredLines(g, menuItems, startY, lineHeight);
		g.setColor(0x00ffffff);
		g.drawString(okLabel, 0, screenHeight - small.getHeight(), Graphics.LEFT | Graphics.TOP);
		g.drawString(exitLabel, screenWidth - small.stringWidth(exitLabel),
				screenHeight - small.getHeight(), Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Both keys drop the image reference first; -7 calls notifyDestroyed directly, while -6 goes
	 * through exitGame.
	 */
	public void onSoftKey(int key) {
		if (key == -7) {
			image = null;
			midlet.notifyDestroyed();
		} else if (key == -6) {
			image = null;
			exitGame();
		}
	}
}
