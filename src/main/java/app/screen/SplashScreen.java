/*
 * Runs the start-up sequence on its own thread: about two seconds of logo, a sound yes/no prompt
 * that waits for input, then a scripted character animation. After that it releases its images,
 * calls the launch listener and calls TreeView.reclaimMemory. The flags showingLogo, showingPrompt
 * and loadingAssets mark the phase. run advances the flags on its thread and paint draws the
 * active phase on the UI thread. The constructor loads the prompt images and shows the canvas
 * before it starts the thread.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SplashScreen extends BaseCanvas implements Runnable {

    /**
     * Static, so the player's choice stays readable elsewhere after this screen is gone. It
     * defaults to on.
     */
    public static boolean soundOn = true;
    private boolean loadingAssets = true;
    private boolean showingLogo = true;
    private boolean showingPrompt = true;
    private Image logoImage, soundAskImage, backgroundImage;
    private Image[] characterFrames;
    private int step = 0;
    private TreeView.LaunchListener finishListener;
    /**
     * Superclass fields are initialised first, so these start as 146 and 168. loadInitialImages
     * replaces them straight away.
     */
    private int promptButtonWidth = 30, promptButtonHeight = 40, promptLeftX = 0, promptRightX = screenWidth - promptButtonWidth, promptButtonY = screenHeight - promptButtonHeight;

    public SplashScreen(TreeView.LaunchListener listener) {
        setFullScreenMode(true);
        this.finishListener = listener;
        loadInitialImages();
        // 确保 display 已经被外部通过 init() 初始化
        // 立即在当前线程中把自己显示出来
        display.setCurrent(this);
        // 启动后台线程来并发执行绘图/加载动画
        new Thread(this).start();
    }

    public void onSoftKey(int key) {
        // Keys count only during the prompt phase. FIRE arrives here as the game action that
        // mapKey produced.
        if (showingPrompt && !showingLogo) {
            if (key == SOFT_LEFT || key == FIRE) {
                // 选择 “是”，开启音效
                soundOn = true;
                // loadingAssets is already true from its initialiser. Clearing showingPrompt is
                // what lets run move into the animation.
                loadingAssets = true;
                showingPrompt = false;
            } else if (key == SOFT_RIGHT) {
                // 选择 “否”，关闭音效
                soundOn = false;
                loadingAssets = true;
                showingPrompt = false;
            }
        }
    }

    private boolean inPromptButton(int x, int y, int x0, int y0, int w, int h) {
        return x > x0 && x < x0 + w && y > y0 && y < y0 + h;
    }

    /**
     * Replaces the inherited tap handling with the prompt's own boxes, which are sized from the
     * sound-prompt image.
     */
    protected void pointerReleased(int x, int y) {
        if (inPromptButton(x, y, promptLeftX, promptButtonY, promptButtonWidth, promptButtonHeight)) {
            onSoftKey(SOFT_LEFT);
        } else if (inPromptButton(x, y, promptRightX, promptButtonY, promptButtonWidth, promptButtonHeight)) {
            onSoftKey(SOFT_RIGHT);
        }
    }

    public void paint(Graphics g) {
        layoutButtons(g);
        // promptRightX is recomputed here from promptButtonWidth, not from the boxes that
        // layoutButtons just set.
        promptRightX = screenWidth - promptButtonWidth;
        g.setClip(0, 0, screenWidth, screenHeight);
        if (showingLogo) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.drawImage(logoImage, (screenWidth / 2) - (logoImage.getWidth() / 2), 0, Graphics.TOP | Graphics.LEFT);
        } else if (showingPrompt) {
            // 黑色背景
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // 绘制顶部图标
            g.drawImage(logoImage, (screenWidth / 2) - (logoImage.getWidth() / 2), 0, Graphics.TOP | Graphics.LEFT);

            // Anchored by its bottom edge at screenHeight, so the prompt sits on the bottom of the
            // screen.
            g.drawImage(soundAskImage, (screenWidth - soundAskImage.getWidth()) / 2, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        } else if (loadingAssets) {
            // Runs on every animation frame. The images load only once, because loadGameImages
            // checks backgroundImage first.
            loadGameImages();
            // 初次加载时清空整个裁剪区，避免闪烁或重影
            g.setColor(0x000000);
            // The clip was just set to the whole screen, so this clears the full 176x208.
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            drawCharacters(g);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
        }
    }

    /**
     * Counts 100 ms logo ticks. It resets to 0 when the logo phase ends.
     */
    private long logoTimer = 0;
    private final int spacing = 40;
    private boolean running = true;
    private Image logo51Image, logo52Image;
    /**
     * x centre of each of the three animation slots.
     */
    private int[] slotX = { 35, 88, 140 };
    /**
     * Vertical offsets from y 100 for the ordinary frames in script rows.
     */
    private int[] slotValues = { 16, 14, 5, 1, -3, -2, 2 };
    /**
     * Marker values that, with frame 5, choose which logo image to draw.
     */
    private int[] slotTypes = { 18, 15, -2, 0 };
    /**
     * Each row holds three (frame, value) pairs, one per slot, in columns 0 to 5. Column 6 is how
     * long the row stays on screen, in ms.
     */
    private int[][] script = { { 2, slotValues[6], 0, slotValues[6], 1, slotValues[6], 500 }, { 2, slotValues[2], 0, slotValues[2], 1, slotValues[2], 40 },
            { 2, slotValues[1], 0, slotValues[1], 1, slotValues[1], 40 },
            { 2, slotValues[0], 0, slotValues[0], 1, slotValues[0], 40, 2 }, { -1, slotTypes[0], -1, slotTypes[0], -1, slotTypes[0], 40 },
            { -1, slotTypes[0], 5, slotTypes[0], -1, slotTypes[0], 40 }, { -1, slotTypes[0], 5, slotTypes[1], -1, slotTypes[0], 40 },
            { -1, slotTypes[0], 5, slotTypes[2], -1, slotTypes[0], 40 }, { -1, slotTypes[0], 5, slotTypes[3], -1, slotTypes[0], 40 },
            { -1, slotTypes[0], 5, slotTypes[0], -1, slotTypes[0], 40 }, { -1, slotTypes[0], 5, slotTypes[1], 5, slotTypes[0], 40, 1 },
            { -1, slotTypes[0], 5, slotTypes[2], 5, slotTypes[1], 40 }, { 5, slotTypes[0], 5, slotTypes[3], 5, slotTypes[2], 40 },
            { 5, slotTypes[1], 5, slotTypes[0], 5, slotTypes[3], 40 }, { 5, slotTypes[2], 5, slotTypes[1], 5, slotTypes[0], 40 },
            { 5, slotTypes[3], 5, slotTypes[2], 5, slotTypes[1], 40 }, { 5, slotTypes[0], 5, slotTypes[3], 5, slotTypes[2], 40 },
            { 5, slotTypes[1], 5, slotTypes[0], 5, slotTypes[3], 40 }, { 5, slotTypes[2], 2, slotValues[0], 5, slotTypes[0], 40 },
            { 5, slotTypes[3], 2, slotValues[1], 5, slotTypes[1], 40 }, { 5, slotTypes[0], 2, slotValues[2], 5, slotTypes[2], 40 },
            { 5, slotTypes[1], 2, slotValues[3], 5, slotTypes[3], 40 }, { 5, slotTypes[2], 2, slotValues[4], 5, slotTypes[0], 40 },
            { 5, slotTypes[3], 2, slotValues[5], 5, slotTypes[1], 40 }, { 3, slotValues[0], 2, slotValues[6], 5, slotTypes[2], 40 },
            { 3, slotValues[1], 2, slotValues[6], 5, slotTypes[3], 40 }, { 3, slotValues[2], 2, slotValues[6], 5, slotTypes[0], 40 },
            { 3, slotValues[3], 2, slotValues[6], 5, slotTypes[1], 40 }, { 3, slotValues[4], 2, slotValues[6], 5, slotTypes[2], 40 },
            { 3, slotValues[5], 2, slotValues[6], 5, slotTypes[3], 40 }, { 4, slotValues[0], 2, slotValues[6], 3, slotValues[6], 40 },
            { 4, slotValues[1], 2, slotValues[6], 3, slotValues[6], 40 }, { 4, slotValues[2], 2, slotValues[6], 3, slotValues[6], 40 },
            { 4, slotValues[6], 2, slotValues[6], 3, slotValues[6], 1000 } };

    public void run() {
        while (running) {
            // 1) 如果未可见，就持续重绘，等待回到前台
            if (!isShown()) {
                repaint();
                sleep(200);
                continue;
            }

            // 2) Logo 显示阶段：每 100ms 重绘一次，共 20 次
            if (showingLogo) {
                repaint();
                sleep(100);
                logoTimer += 1;
                if (logoTimer >= 20) {
                    showingLogo = false;
                    logoTimer = 0;
                }
                continue;
            }

            // 3) 音效询问阶段：不做自动计时，等待用户按键
            if (showingPrompt) {
                repaint();
                sleep(200);
                continue;
            }

            // 4) 加载动画阶段：先绘制画面，sleep，再推进到下一帧
            if (loadingAssets) {
                // Only at step 0, so the sound starts once at the beginning of the animation.
                if (step == 0 && soundOn) {
                    MenuResources.playLogoSound();
                }
                repaint();
                // Each row's column 6 sets its delay: 500 ms for the first row, 1000 ms for the
                // last, and 40 ms for most rows in between.
                sleep(script[step][6]);
                // The last row is still painted and held for its delay before the loop ends. step
                // is left at the last index.
                if (step + 1 >= script.length) {
                    loadingAssets = false;
                    running = false;
                } else {
                    step++;
                }
            }
        }

        // 动画结束后释放图片并通知回调
        onFinish();
        // Images are released before the listener and reclaimMemory run.
        if (finishListener != null) {
            finishListener.onLaunch();
        }
        TreeView.reclaimMemory();
    }

    /**
     * 加载音效询问阶段所需的 logo 和提示图标
     */
    private void loadInitialImages() {
        // The path already starts with "/", so loadImage uses it as it is.
        logoImage = loadImage("/gameLogo.png");

        soundAskImage = loadImage("/soundAsk.png");
        // With a 176-px screen, each box is 68 px wide, and the right box starts at 108. The boxes
        // are as tall as the prompt image.
        promptButtonWidth = screenWidth / 2 - 20;
        promptButtonHeight = soundAskImage.getHeight();
        promptLeftX = 0;
        promptRightX = screenWidth - promptButtonWidth;
        promptButtonY = screenHeight - promptButtonHeight;

    }

    /**
     * 询问完音效后加载动画所需的画面素材，只加载一次。
     */
    private void loadGameImages() {
        // The prompt images are dropped on every call, because from here on paint only draws the
        // animation.
        soundAskImage = null;
        logoImage = null;
        if (backgroundImage == null) {
            backgroundImage = loadImage("/logobg.png");

            // A script frame value is used directly as the index into this array.
            characterFrames = new Image[6];
            for (int i = 0; i < 6; i++) {
                characterFrames[i] = loadImage("/logo" + i + ".png");
            }

            logo51Image = loadImage("/logo51.png");
            logo52Image = loadImage("/logo52.png");
        }
    }

    /**
     * Final, and called on the run thread after the loop ends. Clearing the fields lets the images
     * be collected, and the logo sound is stopped.
     */
    public final void onFinish() {
        logoImage = null;

        soundAskImage = null;

        // 释放加载动画所用的 sprite 资源
        backgroundImage = null;
        characterFrames = null;
        logo51Image = null;
        logo52Image = null;

        MenuResources.stopLogoSound();
    }

    /**
     * For each slot: frame -1 skips it. Frames 3 and 4 move the slot to slotX[0] or slotX[2].
     * Frame 5 uses the value as a marker for an image choice. Any other frame is drawn centred at
     * y = value + 100 + yOffset. Example: the pair (2, 14) in slot 0 draws frame 2 at (35, 114)
     * when yOffset is 0.
     */
    private void drawCharacters(Graphics g) {
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        int yOffset = 0;
        // With the default 176x208 fields none of these sizes match, so yOffset stays 0.
        if (screenWidth == 240) {
            yOffset += 56;
        } else if (screenWidth == 360 || screenHeight == 360) {
            yOffset += 76;
        } else if (screenHeight == 220) {
            yOffset += 6;
        } else if (screenHeight == 240) {
            yOffset += 16;
        }

        for (int i = 0; i < 3; i++) {
            if (script[this.step][i * 2] == -1)
                continue;
            int startX = slotX[i];
            if (script[this.step][i * 2] == 3) {
                startX = slotX[0];
            } else if (script[this.step][i * 2] == 4) {
                startX = slotX[2];
            }
            if (script[this.step][i * 2] == 5) {
                // Moves the logo images 1 px left in slots 1 and 2.
                int[] offsetX = { 0, -1, -1 };

                // A marker equal to slotTypes[3] matches none of these branches, so that slot
                // draws nothing for that row.
                if (script[this.step][i * 2 + 1] == slotTypes[0]) {
                    g.drawImage(logo51Image, startX + offsetX[i], 73 + yOffset, Graphics.TOP | Graphics.HCENTER);
                } else if (script[this.step][i * 2 + 1] == slotTypes[1]) {
                    g.drawImage(characterFrames[script[this.step][i * 2]], startX, 100 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
                } else if (script[this.step][i * 2 + 1] == slotTypes[2]) {
                    g.drawImage(logo52Image, startX + offsetX[i], 72 + yOffset, Graphics.TOP | Graphics.HCENTER);
                }
            } else {
                g.drawImage(characterFrames[script[this.step][i * 2]], startX, script[this.step][i * 2 + 1] + 100 + yOffset, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }
}
