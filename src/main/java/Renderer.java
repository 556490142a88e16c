import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The game's own software renderer: it draws the scene's textured triangles into the canvas image
 * with a depth buffer, keeps the camera behind the player and finds the terrain under the player.
 * A frame is drawn only while getToRender() is true, and the flag is then set false for the canvas
 * to show the frame.
 */
public class Renderer implements Runnable {

    private DataBase db;
    private Point cam;
    private volatile Point vLookDir;
    private Player p;
    private LA la;
    private int[] pixels;
    private float[] depth;
    private int width, height;
    private float yaw = 0;
    private volatile boolean toRender = false;
    private volatile boolean surface = false;
    private Point[][] edges;
    private float[][] proj;

    public Renderer(DataBase db, Point cam, Player p, InputHandler ih) {
        this.db = db;
        this.cam = cam;
        this.p = p;
        la = new LA();
        // Sets vLookDir to (0, 0, 1) before any frame, as drawFrame reads it.
        addYaw(0);
    }

    public void init(CWindow cw) {
        BufferedImage image = cw.getImage();
        width = image.getWidth();
        height = image.getHeight();
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        depth = new float[width * height];
        // 90-degree field of view, aspect height/width, near 0.1 and far 1000; a 1920x1080 image
        // gives an aspect of 0.5625.
        proj = la.getMatrixProjection(90, (float) height / width, 0.1f, 1000);
        // A point and an inward normal for each screen edge: top, bottom, left and right.
        edges = new Point[][] {{new Point(0, 0, 0), new Point(0, 1, 0)}, {new Point(0, height - 1, 0), new Point(0, -1, 0)},
                {new Point(0, 0, 0), new Point(1, 0, 0)}, {new Point(width - 1, 0, 0), new Point(-1, 0, 0)}};
    }

    @Override
    public void run() {
        while (true) {
            update();
        }
    }

    public void update() {
        if (toRender) {
            drawFrame();
            // Cleared only once the frame is complete, so the canvas never shows a half-drawn
            // image.
            toRender = false;
        } else {
            try {Thread.sleep(1);} catch(InterruptedException e) {e.printStackTrace();}
        }
    }

    private void drawFrame() {
        Point loc = p.getLocation();
        // Read once, so the camera and the view matrix use one direction even if addYaw runs
        // meanwhile.
        Point look = vLookDir;
        // The camera stays 4 units behind the player along the look direction and 1 above it.
        cam.setX(loc.getX() - look.getX() * 4);
        cam.setY(loc.getY() + 1);
        cam.setZ(loc.getZ() - look.getZ() * 4);
        float[][] view = la.quickInverse(la.getMatrixPointAt(cam, la.vectorAdd(cam, look), new Point(0, 1, 0)));
        Arrays.fill(pixels, 0);
        // The depth buffer holds 1/w, so a larger value is nearer and 0 is empty.
        Arrays.fill(depth, 0);
        ArrayList<Mesh> data = db.getData();
        // The highest surface found under the player; it stays at -MAX_VALUE when none is found.
        float ground = -Float.MAX_VALUE;
        // Walked by index, as the logic thread adds and removes meshes while frames are drawn.
        for (int i = 0; i < data.size(); i++) {
            Mesh m = data.get(i);
            for (Triangle t : m.getTrig()) {
                // The player's own mesh is skipped. A surface counts only if it is at most 0.5
                // above the player's y, so higher tops are out of reach.
                if (!m.getIsPlayer() && t.contains(loc)) {
                    float h = t.getLoc(loc);
                    if (h > ground && h <= loc.getY() + 0.5f)
                        ground = h;
                }
                drawTriangle(t, m.getTexture(), view);
            }
        }
        // With no surface, the target height keeps its last value.
        surface = ground > -Float.MAX_VALUE;
        if (surface)
            p.setTargetHeight(ground);
    }

    private void drawTriangle(Triangle t, Texture tex, float[][] view) {
        // A face wound counter-clockwise seen from outside is drawn only when it faces the camera.
        Point normal = la.vectorCP(la.vectorSub(t.getB(), t.getA()), la.vectorSub(t.getC(), t.getA()));
        // A dot product of 0 means the face is edge-on, and it is skipped too.
        if (la.vectorDP(normal, la.vectorSub(t.getA(), cam)) >= 0)
            return;
        Triangle viewed = new Triangle(la.matrixVectorMult(view, t.getA()), la.matrixVectorMult(view, t.getB()), la.matrixVectorMult(view, t.getC()));
        viewed.addTexture(t.copyTextureTrig());
        // Clipped at z = 0.1 in view space before projection, so w stays positive; n is 0, 1 or 2
        // triangles.
        int n = la.triangleClipAgainstPlane(new Point(0, 0, 0.1f), new Point(0, 0, 1), viewed);
        // Both are read at once, as the next clip call replaces them.
        Triangle[] clipped = {la.getOutT1(), la.getOutT2()};
        for (int k = 0; k < n; k++) {
            ArrayList<Triangle> list = new ArrayList<>();
            list.add(toScreen(clipped[k]));
            for (Point[] edge : edges) {
                // The count is taken first because clipping appends; each pass clips only what the
                // previous edge produced.
                int count = list.size();
                for (int j = 0; j < count; j++) {
                    int c = la.triangleClipAgainstPlane(edge[0], edge[1], list.remove(0));
                    if (c > 0)
                        list.add(la.getOutT1());
                    if (c > 1)
                        list.add(la.getOutT2());
                }
            }
            for (Triangle s : list)
                fill(s, tex);
        }
    }

    /**
     * Projects a view-space triangle to pixels, right to the right and up upwards, and divides its
     * texture points by w, so their z holds 1/w.
     */
    private Triangle toScreen(Triangle v) {
        Point[] in = {v.getA(), v.getB(), v.getC()};
        TextureTrig tt = v.getTextureTrig();
        Point[] tin = {tt.getA(), tt.getB(), tt.getC()};
        Point[] out = new Point[3];
        Point[] tout = new Point[3];
        for (int i = 0; i < 3; i++) {
            Point c = la.matrixVectorMult(proj, in[i]);
            float w = c.getW();
            // Screen y grows downward, so y is flipped. For example, x/w = 0 maps to width/2,
            // which is 960 on a 1920-wide image.
            out[i] = new Point((c.getX() / w + 1) * 0.5f * width, (1 - c.getY() / w) * 0.5f * height, c.getZ() / w);
            tout[i] = new Point(tin[i].getX() / w, tin[i].getY() / w, tin[i].getZ() / w);
        }
        Triangle s = new Triangle(out[0], out[1], out[2]);
        s.addTexture(new TextureTrig(tout[0], tout[1], tout[2]));
        return s;
    }

    private void fill(Triangle s, Texture tex) {
        Point a = s.getA(), b = s.getB(), c = s.getC();
        TextureTrig tt = s.getTextureTrig();
        Point ta = tt.getA(), tb = tt.getB(), tc = tt.getC();
        // This is twice the signed area; 0 means the three points lie on a line and nothing is
        // drawn.
        float area = (b.getX() - a.getX()) * (c.getY() - a.getY()) - (c.getX() - a.getX()) * (b.getY() - a.getY());
        if (area == 0)
            return;
        // The bounding box is clamped to the image, so the index i below stays in range.
        int minX = (int) Math.max(0, Math.min(a.getX(), Math.min(b.getX(), c.getX())));
        int maxX = (int) Math.min(width - 1, Math.max(a.getX(), Math.max(b.getX(), c.getX())));
        int minY = (int) Math.max(0, Math.min(a.getY(), Math.min(b.getY(), c.getY())));
        int maxY = (int) Math.min(height - 1, Math.max(a.getY(), Math.max(b.getY(), c.getY())));
        for (int y = minY; y <= maxY; y++) {
            // Each pixel is sampled at its centre.
            float py = y + 0.5f;
            for (int x = minX; x <= maxX; x++) {
                float px = x + 0.5f;
                // Barycentric weights; dividing by the signed area serves either winding.
                float wa = ((b.getX() - px) * (c.getY() - py) - (c.getX() - px) * (b.getY() - py)) / area;
                float wb = ((c.getX() - px) * (a.getY() - py) - (a.getX() - px) * (c.getY() - py)) / area;
                float wc = 1 - wa - wb;
                if (wa < 0 || wb < 0 || wc < 0)
                    continue;
                float iw = wa * ta.getZ() + wb * tb.getZ() + wc * tc.getZ();
                int i = y * width + x;
                // On a tie, the triangle drawn first keeps the pixel.
                if (iw <= depth[i])
                    continue;
                depth[i] = iw;
                // u/w and v/w interpolate linearly on screen; dividing by the interpolated 1/w
                // gives perspective-correct u and v.
                pixels[i] = tex.getData((wa * ta.getX() + wb * tb.getX() + wc * tc.getX()) / iw,
                        (wa * ta.getY() + wb * tb.getY() + wc * tc.getY()) / iw);
            }
        }
    }

    public boolean getToRender() { return toRender; }

    public void setToRender(boolean toRender) { this.toRender = toRender; }

    public Point getCam() { return cam; }

    public Point getVlookDir() { return vLookDir; }

    /**
     * Turns the view about the Y axis; the look direction is (0, 0, 1) turned by the total yaw.
     */
    public void addYaw(float a) {
        yaw += a;
        vLookDir = la.matrixVectorMult(la.getMatrixRotY(yaw), new Point(0, 0, 1));
    }

    public float distance(Point a, Point b) { return la.vectorLength(la.vectorSub(a, b)); }

    public boolean isThereSurface() { return surface; }

    /**
     * This is the mesh count, which is the index the next added mesh gets.
     */
    public int meshIndex() { return db.getData().size(); }

    /**
     * ArrayList.remove shifts every later mesh down one index.
     */
    public void deleteMesh(int i) { db.getData().remove(i); }
}
