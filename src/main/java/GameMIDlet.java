/*
 * Registers itself with Launcher when constructed and waits for startGame. That call builds the
 * GameView and GameScreen, links them, shows the view and starts its thread, then copies
 * Launcher's paused flag into GameCommands. pauseApp, pauseGame and exitGame act on the view, and
 * exitGame and destroyApp drop both references.
 */
import platform.Launcher;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet implements Launcher.GameListener {

    private GameView canvas;
    private GameScreen controller;

    public GameMIDlet() {
        Launcher.init(this, this);
    }

    public void startGame() {
        Launcher.prepare();
        canvas = new GameView(this);
        controller = new GameScreen(canvas);
        // The view is given its controller before it is displayed and before its thread starts.
        canvas.setScreen(controller);
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
        GameCommands.setPaused(Launcher.isPaused());
    }

    protected void startApp() {
    }

    protected void pauseApp() {
        // canvas stays null until startGame runs, so a pause before the game starts does nothing.
        if (canvas != null) {
            canvas.hideNotify();
        }
    }

    protected void destroyApp(boolean unconditional) {
        canvas = null;
        controller = null;
        notifyDestroyed();
    }

    public void pauseGame() {
        // Requires startGame to have run first, because canvas is only assigned there.
        canvas.stop();
    }

    public void exitGame() {
        canvas.stop();
        canvas = null;
        controller = null;
    }
}
