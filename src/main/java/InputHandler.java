import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps which keys are held and whether the left mouse button was pressed, for Logic to read on
 * its own thread.
 */
public class InputHandler extends MouseAdapter implements KeyListener {

    /**
     * A concurrent set, as the AWT event thread adds and removes codes while Logic reads them; a
     * code stays in until its release event arrives.
     */
    private Set<Integer> keys = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so that a press set on the event thread is seen by Logic's thread.
     */
    private volatile boolean click = false;

    public boolean getKey(int keyCode) { return keys.contains(keyCode); }

    /**
     * True once for each press of the left button: reading it clears it.
     */
    public boolean getClick() {
        boolean c = click;
        click = false;
        return c;
    }

    @Override
    public void keyPressed(KeyEvent e) { keys.add(e.getKeyCode()); }

    @Override
    public void keyReleased(KeyEvent e) { keys.remove(e.getKeyCode()); }

    @Override
    public void keyTyped(KeyEvent e) {}

    @Override
    public void mousePressed(MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1)
            click = true;
    }
}
