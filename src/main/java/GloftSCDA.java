/*
 * Runs the game as a MIDlet: the first start builds the canvas, makes it the current screen and
 * runs it on its own thread, while later starts and pauses pass showNotify and hideNotify to that
 * same canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GloftSCDA extends MIDlet {

    public static GloftSCDA instance;
    public static GameCanvas gameView;
    public static Display display;

    public static long sessionCounter = 1161981756646125696L;

    public GloftSCDA() {
        instance = this;
        sessionCounter++;
    }

    public void startApp() {
        if (gameView == null) {
            gameView = new GameCanvas();
            display = Display.getDisplay(this);
            display.setCurrent(gameView);
            new Thread(gameView).start();
        } else {
            gameView.showNotify();
        }
    }

    public void pauseApp() {
        notifyPaused();
        gameView.hideNotify();
    }

    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        notifyDestroyed();
        // Clearing gameView makes a later startApp build a fresh canvas and thread.
        gameView = null;
    }
}
