/*
 * Front-end menu for the game, driven by its owner GameScreen: paint(g) draws the view for the
 * current state and advances timed states, while onKey(key) moves selections and switches states.
 * The state starts at the title, where a stripe fade plays before the main menu appears. Picking a
 * row passes its command string to runCommand, and commands that leave the menu go through
 * startOrContinue to owner.changeScreen. Each list state keeps only its own strip image loaded and
 * releases the others. It also implements BaseCanvas's two callback types: accept returns to the
 * main menu when confirmed and invoke exits through the owner.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.screen.BaseCanvas;
import app.screen.MainMenuScreen;
import app.screen.QuitConfirmScreen;
import app2.ScreenUtil;
import game.audio.SoundManager;

/**
 * Menu controller. The state picks what is on screen: the title, a list, the settings page or the
 * help pages.
 */
public class MenuScreen implements BaseCanvas.BooleanCallback, BaseCanvas.Callback {

    private static final byte STATE_TITLE = 1;
    private static final byte STATE_MAIN_MENU = 2;
    private static final byte STATE_SETTINGS = 3;
    private static final byte STATE_HELP = 4;
    private static final byte STATE_GAME_MENU = 5;
    private static final byte STATE_NEW_GAME_SETUP = 6;
    private static final byte STATE_MODE_SELECT = 7;
    private static final byte STATE_SPLASH = 10;
    private static final byte STATE_SPLASH_FADE = 11;

    /**
     * paint moves this from the title to the main menu after enough frames.
     */
    private int state = STATE_TITLE;
    /**
     * Row index shared by the main, game and mode-select lists.
     */
    private int selectedIndex;
    private Image mainImage;
    private Image gameImage;
    private Image splashImage;
    private Image modeImage;
    private Image settingsImage;
    private int settingsSelection;
    /**
     * Set by runCommand before opening settings or help, so those pages return to whichever list
     * opened them.
     */
    private int returnState;
    private PagedTextList pager;
    private int menuTop;
    private int menuLeft;
    private int rowHeight;
    /**
     * Rows in the list drawn most recently; the draw methods set it and onKey wraps selections
     * with it, so key handling relies on a paint having happened in that state.
     */
    private int itemCount = 5;
    private GameScreen owner;
    /**
     * Cursor animation frame, cycling 0 to 7 on each paint.
     */
    private int cursorFrame = 0;
    private Image turnImage;
    private String[] items;
    /**
     * Counts paints in the timed states and is reset to 0 on each switch.
     */
    private int frameCounter = 0;
    private int fadeStepCount = 8;
    /**
     * One fade stripe per 16 pixels of width at construction; e.g. a 240-pixel screen gives 15.
     */
    private int stripeCount = ScreenUtil.screenWidth / 16;
    /**
     * Java runs field initializers in textual order, so fadeStepCount must stay declared above this
     * line; the fade starts at 8 steps.
     */
    private int fadeSteps = fadeStepCount;

    public MenuScreen(GameScreen game) {
        owner = game;
        pager = new PagedTextList(ScreenUtil.defaultFont, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        mainImage = ScreenUtil.loadImage("/images/main.png");
        // List column starts 60 pixels from the right edge: a 58-pixel-wide strip plus a 2-pixel
        // margin.
        menuLeft = ScreenUtil.screenWidth - 58 - 2;
        pager.setArea(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        int imageHeight = mainImage.getHeight();
        // main.png is split into six rows, one per main item, with one extra pixel of spacing;
        // e.g. a 78-pixel-high image gives rows of 14.
        rowHeight = imageHeight / 6 + 1;
        // Places five rows above an 18-pixel bottom margin; e.g. height 320 and row height 14 give
        // 320 - 18 - 70 = 232.
        menuTop = ScreenUtil.screenHeight - 18 - 5 * rowHeight;
        splashImage = ScreenUtil.loadImage("/images/splash.png");
    }

    private void clearImages() {
        mainImage = null;
        gameImage = null;
        settingsImage = null;
    }

    /**
     * Loads the current state's strip image only when null and drops the others so they can be
     * collected; states not listed leave all images as they are.
     */
    private void loadStateImage() {
        switch (state) {
        case STATE_MODE_SELECT:
            gameImage = null;
            mainImage = null;
            settingsImage = null;
            if (modeImage == null) {
                modeImage = ScreenUtil.loadImage("/images/mode.png");
            }
            break;

        case STATE_SETTINGS:
            modeImage = null;
            gameImage = null;
            mainImage = null;
            if (settingsImage == null) {
                settingsImage = ScreenUtil.loadImage("/images/set.png");
            }
            break;

        case STATE_MAIN_MENU:
            modeImage = null;
            gameImage = null;
            settingsImage = null;
            if (mainImage == null) {
                mainImage = ScreenUtil.loadImage("/images/main.png");
            }
            break;

        case STATE_GAME_MENU:
            modeImage = null;
            mainImage = null;
            settingsImage = null;
            if (gameImage == null) {
                gameImage = ScreenUtil.loadImage("/images/game.png");
            }
            break;
        }
    }

    private void drawMenuFrame(Graphics g, int x, int y, int spacing, int count, int current) {
        drawSplashBackground(g);
        g.setColor(0);
        // Box height comes from the itemCount field plus 2 pixels, one above and one below the
        // rows.
        g.fillRect(x, y - 1, ScreenUtil.screenWidth - x, rowHeight * itemCount + 2);
        g.setColor(0xff0000);
        g.drawRect(x, y - 1, ScreenUtil.screenWidth - x - 1, rowHeight * itemCount + 1);
        // Cursor sits 15 pixels left of the list, on row current.
        drawCursor(g, x - 15, y + spacing * current, cursorFrame);
    }

    private void drawCursor(Graphics g, int x, int y, int frame) {
        if (turnImage == null) {
            turnImage = ScreenUtil.loadImage("/images/turn3.png");
        }
        // Shifts the cursor left by 2 or 3 pixels as frame alternates between even and odd, which
        // makes it wobble.
        g.drawImage(turnImage, x - frame % 2 - 2, y - 1, 0);
    }

    private void drawLeftButton(Graphics g) {
        owner.getOwner().drawLeftButton(g);
    }

    public void drawBackground(Graphics g) {
        owner.getOwner().drawLeftButton(g);
    }

    private void drawRightButton(Graphics g) {
        owner.getOwner().drawRightButton(g);
    }

    private void drawMainMenu(Graphics g) {
        int x = menuLeft;
        int y = menuTop;
        itemCount = MenuItems.mainItems.length;
        items = MenuItems.mainItems;

        drawMenuFrame(g, x - 2, y, rowHeight, itemCount, selectedIndex);
        for (int i = 0; i < itemCount; i++) {
            // Each row cuts a 13-pixel band from the strip at mainIndices[i] * 13; e.g. row 2
            // reads from y 26.
            ScreenUtil.drawRegion(g, mainImage, x, y + i * rowHeight, 0, MenuItems.mainIndices[i] * 13, mainImage.getWidth(), 13);
        }
        drawLeftButton(g);
    }

    private void drawGameMenu(Graphics g) {
        itemCount = MenuItems.gameItems.length;
        items = MenuItems.gameItems;

        int x = menuLeft;
        int y = menuTop;
        drawMenuFrame(g, x - 2, y, rowHeight, itemCount, selectedIndex);
        for (int i = 0; i < itemCount; i++) {
            ScreenUtil.drawRegion(g, gameImage, x, y + i * rowHeight, 0, MenuItems.gameIndices[i] * 13, gameImage.getWidth(), 13);
        }
        drawLeftButton(g);
    }

    private void drawSettingsPage(Graphics g) {
        // Row 0 turns sound on and row 1 turns it off, as handled in onKey.
        itemCount = 2;
        int x = menuLeft;
        // The two settings rows are drawn two rows below the main list's top.
        int y = menuTop + rowHeight * 2;
        drawMenuFrame(g, x - 2, y, rowHeight, itemCount, settingsSelection);
        for (int i = 0; i < itemCount; i++) {
            ScreenUtil.drawRegion(g, settingsImage, x, y + i * rowHeight, 0, i * 13, settingsImage.getWidth(), 13);
        }
        drawLeftButton(g);
        drawRightButton(g);
    }

    private void drawHelpPage(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        g.setColor(0xff0000);
        pager.render(g);
        drawRightButton(g);
    }

    private void drawBlank(Graphics g, int x, int y, int layer) {
    }

    /**
     * Stripes narrow as fadeSteps counts down; e.g. width 240, 15 stripes and 8 steps give 8 * 240
     * / 120 = 16 pixels at the start, covering the screen, 8 at step 4 and 0 at step 0.
     */
    private void drawFadeTransition(Graphics g) {
        g.setClip(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        // The loop includes i == stripeCount, so one extra stripe starts at the right edge.
        for (int i = 0; i <= stripeCount; i++) {
            g.setColor(0);
            int width = (fadeSteps * ScreenUtil.screenWidth) / (stripeCount * fadeStepCount);
            g.fillRect((i * ScreenUtil.screenWidth) / stripeCount, 0, width, ScreenUtil.screenHeight);
        }
        // Stops at 0, so later paints draw zero-width stripes.
        if (fadeSteps > 0) {
            fadeSteps--;
        }
    }

    public void paint(Graphics g) {
        // Loading first makes the state's image non-null before any draw method uses it.
        loadStateImage();
        if (cursorFrame >= 7) {
            cursorFrame = 0;
        } else {
            cursorFrame++;
        }
        // menuLeft and the pager area follow the current screen size on each paint.
        menuLeft = ScreenUtil.screenWidth - 58 - 2;
        pager.setArea(ScreenUtil.screenWidth, ScreenUtil.screenHeight);

        switch (state) {
        case STATE_TITLE:
            drawSplashBackground(g);
            drawFadeTransition(g);
            // frameCounter runs from 0, so the main menu appears on the 36th title paint; the
            // 8-step fade ends within the first 9.
            if (frameCounter >= 35) {
                state = STATE_MAIN_MENU;
                frameCounter = 0;
            } else {
                frameCounter++;
            }
            return;

        case STATE_MAIN_MENU:
            drawMainMenu(g);
            return;

        case STATE_SETTINGS:
            drawSettingsPage(g);
            return;

        case STATE_HELP:
            drawHelpPage(g);
            return;

        case STATE_GAME_MENU:
            drawGameMenu(g);
            return;

        case STATE_NEW_GAME_SETUP:
            drawBlank(g, 25, 30, 30);
            return;

        case STATE_MODE_SELECT:
            drawModeMenu(g);
            return;

        case STATE_SPLASH:
            g.setColor(0xffffff);
            g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.drawImage(splashImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            // After 16 paints the splash image is reloaded and the title state begins.
            if (frameCounter >= 15) {
                splashImage = ScreenUtil.loadImage("/images/splash.png");
                frameCounter = 0;
                state = STATE_TITLE;
            } else {
                frameCounter++;
            }
            break;

        case STATE_SPLASH_FADE:
            g.setColor(0xffffff);
            g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
            g.drawImage(splashImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

            if (frameCounter >= 15) {
                splashImage = ScreenUtil.loadImage("/images/splash.png");
                frameCounter = 0;
                state = STATE_TITLE;
            } else {
                frameCounter++;
            }
            break;
        }
    }

    private void drawModeMenu(Graphics g) {
        int x = menuLeft;
        int y = menuTop + rowHeight;
        itemCount = 3;
        drawMenuFrame(g, x - 2, y, rowHeight, itemCount, selectedIndex);
        for (int i = 0; i < 3; i++) {
            ScreenUtil.drawRegion(g, modeImage, x, y + i * rowHeight, 0, i * 13, modeImage.getWidth(), 13);
        }
        drawLeftButton(g);
        drawRightButton(g);
    }

    private void drawSplashBackground(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, ScreenUtil.screenWidth, ScreenUtil.screenHeight);
        g.drawImage(splashImage, ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    }

    // key codes -6 and -7 are the left and right soft keys
    public void onKey(int key) {
        switch (state) {
        case STATE_TITLE:
            break;

        case STATE_MAIN_MENU:
            switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // Wraps upward: adding itemCount - 1 keeps the value non-negative; e.g. 6 items
                // and row 0 give 5.
                selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
                GameCommands.selectItem();
                return;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                selectedIndex = (selectedIndex + 1) % itemCount;
                GameCommands.selectItem();
                return;

            case -6:
            case Canvas.FIRE:
                // items was set by drawMainMenu, so the command matches the row on screen.
                runCommand(items[selectedIndex]);
                return;
            }
            return;

        case STATE_SETTINGS:
            switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                // With itemCount 2 from drawSettingsPage, 0 goes to 1 and 1 goes to 0.
                settingsSelection = (settingsSelection + itemCount - 1) % 2;
                GameCommands.selectItem();
                return;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                settingsSelection = (settingsSelection + 1) % 2;
                GameCommands.selectItem();
                return;

            case -6:
            case Canvas.FIRE:
                // Confirming applies the choice and returns to the list that opened settings; -7
                // returns without changing sound.
                if (settingsSelection == 0) {
                    SoundManager.setEnabled(true);
                } else {
                    SoundManager.setEnabled(false);
                }
                state = returnState;
                return;

            case -7:
                state = returnState;
                return;
            }
            return;

        case STATE_HELP:
            if (key == -7) {
                state = returnState;
            } else if (pager.onKey(key) == 1) {
                GameCommands.selectItem();
            }
            return;

        case STATE_GAME_MENU:
            switch (key) {
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                selectedIndex = (selectedIndex + itemCount - 1) % itemCount;
                GameCommands.selectItem();
                return;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:
                selectedIndex = (selectedIndex + 1) % itemCount;
                GameCommands.selectItem();
                return;

            case -6:
            case Canvas.FIRE:
                runCommand(items[selectedIndex]);
                return;
            }
            return;

        case STATE_NEW_GAME_SETUP:
            if (key == -7) {
                state = STATE_MAIN_MENU;
            }
            return;

        case STATE_MODE_SELECT:
            switch (key) {
            case Canvas.UP:
            case Canvas.LEFT:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM4:
                // Adding 2 modulo 3 steps back one row with wrap, e.g. 0 becomes 2.
                selectedIndex = (selectedIndex + 2) % 3;
                GameCommands.selectItem();
                return;

            case Canvas.RIGHT:
            case Canvas.DOWN:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM8:
                selectedIndex = (selectedIndex + 1) % 3;
                GameCommands.selectItem();
                return;

            case -6:
            case Canvas.FIRE:
                // The selected row index, 0 to 2, becomes the difficulty before the game starts.
                GameScreen.difficulty = (byte) selectedIndex;
                // Clears the menu images and asks the owner to switch to the game.
                startOrContinue("新游戏");
                return;

            case -7:
                state = STATE_MAIN_MENU;
                selectedIndex = 0;
                return;
            }
        }
    }

    /**
     * Compares the command with the names in MenuItems; a string that matches none does nothing.
     */
    private void runCommand(String cmd) {
        if (cmd.equals("new")) {
            state = STATE_MODE_SELECT;
            return;
        }
        if (cmd.equals("set")) {
            returnState = state;
            state = STATE_SETTINGS;
            // The settings cursor starts on the current sound setting.
            if (SoundManager.isEnabled()) {
                settingsSelection = 0;
            } else {
                settingsSelection = 1;
            }
            return;
        }
        if (cmd.equals("help")) {
            returnState = state;
            state = STATE_HELP;
            pager.setItems(GameStrings.helpTexts);
            return;
        }
        if (cmd.equals("about")) {
            returnState = state;
            state = STATE_HELP;
            // About reuses the help state, only with the info texts.
            pager.setItems(GameStrings.infoTexts);
            return;
        }
        if (cmd.equals("exit")) {
            // The confirmation screen gets this object as its callback; accept(true) then returns
            // to the main menu.
            new QuitConfirmScreen(this);
            return;
        }
        if (cmd.equals("continue")) {
            startOrContinue("继续游戏");
            return;
        }
        if (cmd.equals("main")) {
            new MainMenuScreen(this);
            return;
        }
        if (cmd.equals("more")) {
            // invoke exits through the owner, then BaseCanvas.exitGame is called.
            invoke();
            BaseCanvas.exitGame();
        }
    }

    /**
     * Compares action exactly with five fixed strings: two release the menu images and go to the
     * owner, two reset the selection and switch to a menu state, and one only goes to the owner;
     * any other string is ignored.
     */
    public void startOrContinue(String action) {
        if (action.equals("新游戏")) {
            clearImages();
            owner.changeScreen(action);
        }

        if (action.equals("继续游戏")) {
            clearImages();
            owner.changeScreen(action);
        }

        if (action.equals("主菜单")) {
            selectedIndex = 0;
            state = STATE_MAIN_MENU;
        }

        if (action.equals("游戏菜单")) {
            selectedIndex = 0;
            state = STATE_GAME_MENU;
        }

        if (action.equals("退出游戏")) {
            owner.changeScreen(action);
        }
    }

    public void accept(boolean confirmed) {
        // A false answer leaves the state as it was.
        if (confirmed) {
            selectedIndex = 0;
            state = STATE_MAIN_MENU;
        }
    }

    public void invoke() {
        owner.exitGame();
    }
}
