/*
 * Builds a Game, pulls its renderer, logic, player, database and canvas out through reflection,
 * and drives them by hand: key and mouse events are dispatched to the canvas, Logic's input, fall
 * and projectile steps are called directly, and frames are drawn on the test thread through the
 * renderer's toRender flag. Pixel checks read the canvas image at fixed coordinates, taking column
 * 960 as the screen's centre line of a 1920-pixel-wide image. The two tests ordered last start the
 * game's own threads and windows and leave them running.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the game's parts as Game joins them; needs a display (Xvfb in CI). The tests that leave
 * the game running come last.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GameTest {

    /**
     * Compared with the RGB masked to its low 24 bits, since image pixels carry alpha; 0 means
     * nothing was drawn, as each frame clears the pixels to 0.
     */
    private static final int PLAYER = 0xff00ff, FLOOR = 0x3c9a3c, TREE = 0x8b5a2b;

    private Game g;
    private Renderer r;
    private Logic l;
    private Player p;
    private DataBase db;
    private CWindow canvas;

    /**
     * getDeclaredField only sees fields declared on the object's own class, not inherited ones;
     * the unchecked cast means a wrong type fails later, at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T> T part(Object o, String name) throws ReflectiveOperationException {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /**
     * A fresh Game per test keeps moved players, turned views and added meshes from leaking
     * between tests; the strings must match Game's private field names.
     */
    private void newGame() throws ReflectiveOperationException {
        g = new Game();
        r = part(g, "renderer");
        l = part(g, "l");
        p = part(g, "p");
        db = part(g, "db");
        canvas = part(g, "canvas");
    }

    /**
     * Because InputHandler keeps held keys in a set, the key counts as held for exactly `ticks`
     * calls of inputCheck and is released before the next hold.
     */
    private void hold(int keyCode, int ticks) {
        canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
        for (int i = 0; i < ticks; i++)
            l.inputCheck();
        canvas.dispatchEvent(new KeyEvent(canvas, KeyEvent.KEY_RELEASED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    /**
     * With the flag set, update draws one frame synchronously and clears the flag; the assertion
     * proves it drew rather than took the sleep branch.
     */
    private void frame() {
        r.setToRender(true);
        r.update();
        assertFalse(r.getToRender());
    }

    private static Point copy(Point a) { return new Point(a.getX(), a.getY(), a.getZ()); }

    private static Point moved(Point from, Point to) { return new LA().vectorSub(to, from); }

    /**
     * Averages every vertex of every triangle, so a shared vertex counts once per triangle it
     * belongs to; used to find where a mesh sits.
     */
    private static Point centre(Mesh m) {
        float x = 0, y = 0, z = 0;
        for (Triangle t : m.getTrig())
            for (Point a : new Point[] {t.getA(), t.getB(), t.getC()}) {
                x += a.getX();
                y += a.getY();
                z += a.getZ();
            }
        int n = m.getTrig().size() * 3;
        return new Point(x / n, y / n, z / n);
    }

    private static void assertAt(Point expected, Point actual) {
        assertEquals(expected.getX(), actual.getX(), 1e-3);
        assertEquals(expected.getY(), actual.getY(), 1e-3);
        assertEquals(expected.getZ(), actual.getZ(), 1e-3);
    }

    /**
     * Scans columns from fromX up to but not including toX, over the full image height.
     */
    private static int countColour(BufferedImage img, int colour, int fromX, int toX) {
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++)
            for (int x = fromX; x < toX; x++)
                if ((img.getRGB(x, y) & 0xffffff) == colour)
                    n++;
        return n;
    }

    @Test
    void projectionPutsFortyFiveDegreesOnTheScreenEdge() {
        LA la = new LA();
        // At a 90 degree field of view and aspect 1, the point (1, 1, 1) lies 45 degrees off-axis
        // both ways, so it must land exactly on the edge, x/w = y/w = 1.
        Point c = la.matrixVectorMult(la.getMatrixProjection(90, 1, 0.1f, 1000), new Point(1, 1, 1));
        assertEquals(1, c.getX() / c.getW(), 1e-5);
        assertEquals(1, c.getY() / c.getW(), 1e-5);
    }

    @Test
    void firstFrameShowsPlayerFloorAndTreesUnmirrored() throws Exception {
        newGame();
        frame();
        BufferedImage img = canvas.getImage();
        assertEquals(PLAYER, img.getRGB(960, 680) & 0xffffff);
        assertEquals(FLOOR, img.getRGB(960, 1000) & 0xffffff);
        assertEquals(0, img.getRGB(960, 100) & 0xffffff);
        // Every brown mesh in view from the start lies to the camera's right (+x).
        assertTrue(countColour(img, TREE, 960, 1920) > 0);
        assertEquals(0, countColour(img, TREE, 0, 960));
    }

    @Test
    void modelFilesMayHoldBlankLines(@TempDir java.nio.file.Path dir) throws Exception {
        java.nio.file.Path obj = dir.resolve("blank.obj");
        // The empty line sits between vertex lines; loading must still give the single face.
        java.nio.file.Files.writeString(obj, "v 0 0 0\n\nv 1 0 0\nv 0 1 0\nvt 0 0\nf 1/1 2/1 3/1\n");
        assertEquals(1, new Mesh(obj.toString(), "kek.png").getTrig().size());
    }

    @Test
    void aTreeBetweenCameraAndPlayerHidesThePlayer() throws Exception {
        newGame();
        // The mesh is moved separately from the location, since setting the location alone leaves
        // the model where it was.
        p.setLocation(new Point(10, -2.6f, 2));
        p.getMesh().moveTo(10, -2.6f, 2);
        frame();
        assertEquals(TREE, canvas.getImage().getRGB(960, 680) & 0xffffff);
    }

    @Test
    void walkTurnJumpAndLand() throws Exception {
        newGame();
        Point start = copy(p.getLocation());
        // At yaw 0 the look direction is (0, 0, 1), so one tick of W adds 0.1 to z and one tick of
        // S takes it back.
        hold(KeyEvent.VK_W, 1);
        assertAt(new Point(start.getX(), start.getY(), start.getZ() + 0.1f), p.getLocation());
        hold(KeyEvent.VK_S, 1);
        assertAt(start, p.getLocation());

        // 300 ticks of Q turn the view until the look direction's x exceeds 0.5 in size, so the
        // forward step is tested off the z axis.
        hold(KeyEvent.VK_Q, 300);
        Point look = r.getVlookDir();
        assertTrue(Math.abs(look.getX()) > 0.5f);
        Point before = copy(p.getLocation());
        hold(KeyEvent.VK_W, 1);
        assertAt(new LA().vectorMult(look, 0.1f), moved(before, p.getLocation()));

        hold(KeyEvent.VK_SPACE, 10);
        assertTrue(p.getLocation().getY() > start.getY());
        // Each round draws a frame, which finds the ground and sets the target height, then runs
        // input and falling; at most 200 rounds wait for getStatus to report landing.
        for (int i = 0; i < 200 && !p.getStatus(); i++) {
            frame();
            l.inputCheck();
            l.fall();
        }
        assertTrue(p.getStatus());
        assertEquals(-2.6f, p.getTargetHeight(), 1e-4);
        assertEquals(-2.6f, p.getLocation().getY(), 1e-4);
        assertAt(p.getLocation(), centre(p.getMesh()));
    }

    @Test
    void terrainIsTheHighestSurfaceUnderThePlayerWithinReach() throws Exception {
        newGame();
        p.setLocation(new Point(0, 0, 25));
        frame();
        assertTrue(r.isThereSurface());
        // Half way up the slope the ground is at -1.5, and the player stands 0.4 above it.
        assertEquals(-1.1f, p.getTargetHeight(), 1e-3);

        // The floating box's top is out of reach, so the floor under it counts.
        p.setLocation(new Point(20, -2.6f, 10));
        frame();
        assertEquals(-2.6f, p.getTargetHeight(), 1e-3);

        // No triangle of the scene lies under x = 200, so no ground is found.
        p.setLocation(new Point(200, 0, 0));
        frame();
        assertFalse(r.isThereSurface());
    }

    private void sidewaysAtRightAngles() {
        Point look = r.getVlookDir();
        // Turning look (x, 0, z) a right angle about Y gives (z, 0, -x); for look (0, 0, 1) that
        // is (1, 0, 0), the +x side the first-frame test calls the camera's right.
        Point right = new Point(look.getZ(), 0, -look.getX());
        LA la = new LA();
        Point before = copy(p.getLocation());
        hold(KeyEvent.VK_D, 1);
        Point d = moved(before, p.getLocation());
        assertEquals(0, la.vectorDP(d, look), 1e-4);
        assertEquals(0.1f, la.vectorDP(d, right), 1e-4);
        before = copy(p.getLocation());
        hold(KeyEvent.VK_A, 1);
        d = moved(before, p.getLocation());
        assertEquals(0, la.vectorDP(d, look), 1e-4);
        assertEquals(-0.1f, la.vectorDP(d, right), 1e-4);
    }

    @Test
    void sideStepsAreAtRightAnglesToTheLookDirection() throws Exception {
        newGame();
        sidewaysAtRightAngles();
        hold(KeyEvent.VK_Q, 300);
        sidewaysAtRightAngles();
    }

    @Test
    void rSpinsTheModelWhereThePlayerStands() throws Exception {
        newGame();
        // After R the first vertex must have moved while the mesh's centre stays on the player, so
        // the model turned in place.
        Point corner = copy(p.getMesh().getTrig().get(0).getA());
        hold(KeyEvent.VK_R, 1);
        assertAt(p.getLocation(), centre(p.getMesh()));
        assertTrue(new LA().vectorLength(moved(corner, p.getMesh().getTrig().get(0).getA())) > 0.01f);
    }

    @Test
    void leftClickFiresOneBulletAlongTheView() throws Exception {
        newGame();
        int meshes = db.getData().size();
        // Logic's list of live projectiles.
        ArrayList<Projectile> pl = part(l, "pl");
        MouseEvent click = new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 960, 540, 1, false, MouseEvent.BUTTON1);
        canvas.dispatchEvent(click);
        l.inputCheck();
        assertEquals(1, pl.size());
        Projectile bullet = pl.get(0);
        // getArraySpot must index the bullet's own mesh in the shared mesh list.
        assertSame(bullet.getMesh(), db.getData().get(bullet.getArraySpot()));
        LA la = new LA();
        Point look = r.getVlookDir();
        // The bullet appears one look length ahead of the player and one projectileCheck moves it
        // one more, to two.
        assertAt(la.vectorAdd(p.getLocation(), look), centre(bullet.getMesh()));
        l.projectileCheck();
        assertAt(la.vectorAdd(p.getLocation(), la.vectorMult(look, 2)), centre(bullet.getMesh()));

        // A second click while the first bullet is alive adds neither a projectile nor a mesh.
        canvas.dispatchEvent(click);
        l.inputCheck();
        assertEquals(1, pl.size());
        assertEquals(meshes + 1, db.getData().size());

        // Forty steps end the bullet's flight, which removes it from both lists; the following
        // inputCheck sees no leftover click, as getClick clears it on reading.
        for (int i = 0; i < 40; i++)
            l.projectileCheck();
        assertTrue(pl.isEmpty());
        assertEquals(meshes, db.getData().size());
        l.inputCheck();
        assertTrue(pl.isEmpty());

        // A faster bullet's mesh keeps up with its location.
        Projectile fast = new Projectile(2, 20);
        fast.addMesh(new Mesh("unitsq.obj", "kek.png"));
        Point loc = new Point(0, 0, 0), before = centre(fast.getMesh());
        // The mesh's displacement is compared with loc, the Point handed to setUp, as read after
        // one move.
        fast.setUp(loc, new Point(0, 0, 1));
        fast.move();
        assertAt(loc, moved(before, centre(fast.getMesh())));
    }

    @Test
    @Order(Integer.MAX_VALUE - 1)
    void staticImageRendersAndPresentsOnOneThread() throws Exception {
        newGame();
        // A daemon thread, so staticImage's loop cannot keep the JVM alive; the wait polls for up
        // to 500 times 10 ms, about five seconds.
        Thread t = new Thread(g::staticImage);
        t.setDaemon(true);
        t.start();
        for (int i = 0; i < 500 && (canvas.getImage().getRGB(960, 680) & 0xffffff) != PLAYER; i++)
            Thread.sleep(10);
        assertEquals(PLAYER, canvas.getImage().getRGB(960, 680) & 0xffffff);
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void mainShowsTheSceneWithTheDebugBoxAndWalks() throws Exception {
        Game.main(new String[0]);
        Frame[] frames = Frame.getFrames();
        // The newest frame is taken to be the game window, and its first content component the
        // canvas.
        JFrame frame = (JFrame) frames[frames.length - 1];
        CWindow shown = (CWindow) frame.getContentPane().getComponent(0);
        frame.toFront();
        Robot robot = new Robot();
        robot.waitForIdle();
        Thread.sleep(1000);
        // Robot reads screen pixels, so canvas coordinates are offset by the canvas's position on
        // screen.
        java.awt.Point at = shown.getLocationOnScreen();
        assertEquals(PLAYER, robot.getPixelColor(at.x + 960, at.y + 680).getRGB() & 0xffffff);
        assertEquals(FLOOR, robot.getPixelColor(at.x + 960, at.y + 1000).getRGB() & 0xffffff);
        assertEquals(0xffffff, robot.getPixelColor(at.x + 155, at.y + 153).getRGB() & 0xffffff);

        Player player = part(shown, "p");
        float z = player.getLocation().getZ();
        robot.keyPress(KeyEvent.VK_W);
        Thread.sleep(100);
        robot.keyRelease(KeyEvent.VK_W);
        Thread.sleep(100);
        assertTrue(player.getLocation().getZ() > z);

        Renderer shownRenderer = part(shown, "r");
        int meshes = shownRenderer.meshIndex();
        boolean fired = false;
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // The loop notes the moment the mesh count rises by one, then stops once it falls back,
        // waiting at most 2000 rounds of at least 1 ms.
        for (int i = 0; i < 2000 && !(fired && shownRenderer.meshIndex() == meshes); i++) {
            fired |= shownRenderer.meshIndex() == meshes + 1;
            Thread.sleep(1);
        }
        assertTrue(fired);
        assertEquals(meshes, shownRenderer.meshIndex());
    }
}
