/*
 * Wires the engine together: one camera point and one player are shared by the database, renderer,
 * window and logic. The constructor packs the canvas into an undecorated frame, then calls
 * canvas.init before renderer.init, so the image and buffer strategy exist first. start then runs
 * the logic, the renderer and the canvas each on its own thread.
 */
import javax.swing.JFrame;

public class Game {

    private Renderer renderer;
    private CWindow canvas;
    private Thread renderThread, logicThread, canvasThread;
    private DataBase db;
    private Logic l;
    private InputHandler ih;
    private Player p;

    public Game() {
        Point cam = new Point(0.0f,0.0f,0.0f);
        p = new Player(new Point(0.5f,0.5f,0.5f));
        db = new DataBase(p);
        ih = new InputHandler();
        renderer = new Renderer(db, cam, p, ih);
        canvas = new CWindow(1920, 1080,p, cam, renderer);
        l = new Logic(canvas, ih, p, renderer, db);
        JFrame frame = new JFrame();
        frame.setUndecorated(true);
        frame.add(canvas);
        frame.pack();
        frame.setLocationRelativeTo(null);
        canvas.init();
        renderer.init(canvas);
        renderThread = new Thread(renderer);
        logicThread = new Thread(l);
        canvasThread = new Thread(canvas);
        frame.setVisible(true);
    }

    public void start() {
        logicThread.start();
        renderThread.start();
        // A true flag asks the renderer for the first frame; CWindow.update shows a frame only
        // after the renderer sets the flag back to false.
        renderer.setToRender(true);
        canvasThread.start();
    }

    public void staticImage() {
        while(true) {
            renderer.update();
            canvas.update();
            try {Thread.sleep(1);} catch(InterruptedException e) {e.printStackTrace();}
        }
    }

    public static void main(String[] args) {
        Game g = new Game();
        g.start();
    }
}
