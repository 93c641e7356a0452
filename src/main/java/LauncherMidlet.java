import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet lifecycle helper that owns a GameCanvas.
 */
public class LauncherMidlet extends MIDlet {

    public static LauncherMidlet instance;
    public static GameCanvas gameView;

    public static long serial = 1161981756646125696L;

    public LauncherMidlet() {
        instance = this;
        // Counts constructions on top of a fixed starting value.
        serial++;
    }

    /** On first call creates the canvas, shows it and starts its thread. */
    public void startApp() {
        // Repeat calls do nothing until destroyApp clears gameView; after that a new canvas and
        // thread are created.
        if (gameView == null) {
            gameView = new GameCanvas();
            Display.getDisplay(this).setCurrent(gameView);
            new Thread(gameView).start();
        }
    }

    /** Pauses the MIDlet; gameView.hideNotify is not invoked by this call. */
    public void pauseApp() {
        notifyPaused();
    }

    /** Clears the display, destroys the MIDlet and forgets the canvas. */
    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
        gameView = null;
    }
}
