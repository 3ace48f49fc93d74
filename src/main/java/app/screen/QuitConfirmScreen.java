/*
 * Black full-screen quit dialog: a centred question, with "是" drawn bottom-left and "否" drawn
 * bottom-right. Building it puts it on the display and remembers the screen that was showing
 * before. The right soft key returns to that screen; the left soft key runs the callback and then
 * creates a MenuScreen.
 */
package app.screen;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class QuitConfirmScreen extends BaseCanvas {
    private final String[] questionLines = new String[]{"是否退出游戏？"};
    // 记录弹窗前的画面，以便返回
    private Displayable previous;
    private Callback confirmCallback;

    public QuitConfirmScreen(Callback callback) {
        confirmCallback = callback;
        // 暂存当前 Canvas，方便取消后恢复
        previous = display.getCurrent();
        display.setCurrent(this);
        repaint();
    }

    public void paint(Graphics g) {
        // Called on every paint, so the inherited tap boxes follow the current font.
        layoutButtons(g);
        // 1) 覆盖裁剪区，确保从左上到右下都在绘制范围内
        g.setClip(0, 0, screenWidth, screenHeight);
        // 2) 填充黑色背景
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);

        // 3) 居中绘制提示文字
        Font font = g.getFont();
        g.setColor(0xFFFFFF);
        int itemHeight = g.getFont().getHeight() + 3;
        // Centres the block vertically. With a 14 px font, itemHeight = 17 and startY = (208-17)/2
        // = 95.
        int startY = (screenHeight - itemHeight * questionLines.length) / 2;
        drawCenteredLines(g, questionLines, startY, itemHeight);
        g.setColor(0xFFFFFF);
        // 左下角 “是”
        g.drawString(yesLabel, 0, screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
        // 右下角 “否”
        g.drawString(noLabel, screenWidth - font.stringWidth(noLabel), screenHeight - font.getHeight(), Graphics.TOP | Graphics.LEFT);
    }


    public void onSoftKey(int key) {
        if (key == SOFT_RIGHT) {
            // 选择 “否”：返回到之前的界面
            display.setCurrent(previous);
        } else if (key == SOFT_LEFT) {
            if (confirmCallback != null) {
                confirmCallback.invoke();
            }
            // Runs after the callback, and also when the callback is null.
            new MenuScreen();
        }
    }


}
