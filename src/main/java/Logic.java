/*
 * Runs the game logic about every 5 ms on its own thread. Each pass reads the shared InputHandler
 * to move and turn the player and to spawn projectiles into the database mesh list, applies
 * falling toward the renderer's terrain height, then advances or removes projectiles. Input is
 * read before falling, so a space press in the same pass skips gravity. Projectile removal waits
 * on the renderer's toRender flag and meshIndex.
 */
import java.awt.event.KeyEvent;
import java.util.ArrayList;

public class Logic implements Runnable {

    private Player p;
    private InputHandler ih;
    private boolean isJumping = false;
    private Renderer r;
    private CWindow cw;
    private LA la;
    private Point pForward, pSide, pCam;
    private DataBase db;
    private ArrayList<Projectile> pl;

    public Logic(CWindow cw, InputHandler ih, Player p, Renderer r, DataBase db) {
        pl = new ArrayList<>();
        this.db = db;
        la = new LA();
        this.cw = cw;
        this.ih = ih;
        this.p = p;
        this.r = r;
        // The listeners go on the canvas, which CWindow makes focusable, so key and mouse events
        // reach the handler there.
        cw.addKeyListener(ih);
        cw.addMouseListener(ih);
        cw.addMouseMotionListener(ih);
        cw.addMouseWheelListener(ih);
        pCam = r.getCam();
    }

    public void inputCheck() {
        isJumping = false;
        // vectorMult returns a new Point, so changing pSide below never touches the renderer's
        // look direction. For example, look (0,0,1) gives forward (0,0,0.1) and side (-0.1,0,0).
        pForward = la.vectorMult(r.getVlookDir(), 0.1f);

            if (ih.getKey(KeyEvent.VK_W)) {
                p.forward(pForward);
            }
            if (ih.getKey(KeyEvent.VK_S)) {
                p.backward(pForward);
            }
        // pSide aliases pForward, so the setX and setZ calls also change pForward; that is why W
        // and S are handled before this point. (x, y, z) turns into (-z, y, x), the player's left,
        // which right subtracts and left adds.
        pSide = pForward;
        float forwardX = pSide.getX();
        pSide.setX(-pSide.getZ());
        pSide.setZ(forwardX);
        if(ih.getKey(KeyEvent.VK_D))
            p.right(pSide);
        if(ih.getKey(KeyEvent.VK_A))
            p.left(pSide);
            if (ih.getKey(KeyEvent.VK_SPACE)) {
                p.jump(0.01f);
                isJumping = true;
            }
        if(ih.getKey(KeyEvent.VK_Q))
            r.addYaw(-0.003f);
        if(ih.getKey(KeyEvent.VK_E))
            r.addYaw(0.003f);

            if (ih.getKey(KeyEvent.VK_R)) {
                p.rotate(true, 0.1f);
            }
        // One bullet a press of the left button, while none is in flight: they share one mesh.
        if (ih.getClick() && pl.isEmpty()) {
            Projectile pro = db.getBullet();
            // The bullet starts at the player's location offset by one look-direction vector and
            // travels along that direction.
            Point start = la.vectorAdd(p.getLocation(), r.getVlookDir());
            pro.setUp(start, r.getVlookDir());
            pro.getMesh().moveTo(start.getX(), start.getY(), start.getZ());
            db.getData().add(pro.getMesh());
            // The slot index records where the mesh was appended, and projectileCheck later
            // deletes that entry.
            pro.setArraySpot(db.getData().size() - 1);
            pl.add(pro);
        }
    }

    public void fall() {
        if (!p.getStatus()) {
            // The player sinks 0.01 each pass while above the target height, or while the renderer
            // finds no surface and is not rendering.
            if ((!isJumping && p.getLocation().getY() > p.getTargetHeight()) || (!isJumping && (!r.isThereSurface()) && !r.getToRender())) {
                p.jump(-0.01f);
            }
            else if (!isJumping && p.getLocation().getY() <= p.getTargetHeight() && r.isThereSurface()) {
                // Snaps exactly to the ground height and moves the mesh along with the location.
                p.getLocation().setY(p.getTargetHeight());
                p.getMesh().moveTo(p.getLocation().getX(),p.getLocation().getY(),p.getLocation().getZ());
                p.toggleIdle();
            }
        }
    }

    /**
     * The loop stops at the first dead projectile, whether or not it is removed. That stop is
     * needed because removing from pl inside this for-each would throw
     * ConcurrentModificationException on the next step. Projectiles after it wait until a later
     * pass.
     */
    public void projectileCheck() {
        for (Projectile pro : pl) {
            if (pro.getAlive() || r.getToRender()) {
                pro.move();
            } else {
                if (r.meshIndex() > pro.getArraySpot()) {
                    r.deleteMesh(pro.getArraySpot());
                    pl.remove(pro);
                    System.out.println("removing!");
                }
                break;
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            inputCheck();
            fall();
            projectileCheck();
            // Each step moves a fixed amount per pass, so movement speed follows this sleep.
            try {Thread.sleep(5);} catch(InterruptedException e) {e.printStackTrace();}
        }
    }

}
