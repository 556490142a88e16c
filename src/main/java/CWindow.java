import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferStrategy;
import java.awt.image.BufferedImage;

public class CWindow extends Canvas implements Runnable {

    /**
     * The float size is kept as given, and the int copies are used for the image and the preferred
     * size; for example 1920.7 becomes 1920.
     */
    private float width, height;
    private int iWidth, iHeight;
    private BufferStrategy bs;
    private BufferedImage image;
    private Player p;
    private Point cam;
    private Renderer r;

    public CWindow(float x, float y, Player p, Point cam, Renderer r) {
        this.r = r;
        this.cam = cam;
        this.p = p;
        width = x;
        height = y;
        iWidth = (int)x;
        iHeight = (int)y;
        Dimension dim = new Dimension(iWidth, iHeight);
        this.setPreferredSize(dim);
        this.setMaximumSize(dim);
        this.setMinimumSize(dim);
        this.setFocusable(true);
    }

    public void init() {
        image = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
        // Three buffers let the next frame be drawn while the previous one is still being shown;
        // this needs the canvas to be displayable, so init must run after the frame is packed.
        this.createBufferStrategy(3);
        bs = this.getBufferStrategy();
    }

    public void update() {

        // The renderer flag acts as a handshake: when it is false the renderer has finished a
        // frame into image, so the frame is blitted once and the flag is set back to true so the
        // next frame can be drawn. Each frame draws through a new graphics of the strategy's
        // current back buffer.
        if (!r.getToRender()) {
            Graphics g = bs.getDrawGraphics();
            g.drawImage(image, 0, 0, iWidth, iHeight, null);
            drawDebug(g);
            g.dispose();
            bs.show();
            r.setToRender(true);

        } else {
            // While the renderer is still drawing, sleep briefly so this loop does not spin a core
            // at full speed.
            try {Thread.sleep(1);} catch(InterruptedException e) {e.printStackTrace();}
        }
    }

    public void drawDebug(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(10, 5, 150, 150);
        g.setColor(Color.BLACK);
        g.drawString("DEBUG", 20,20);
        // Multiplying by 100, truncating to int and dividing by 100f keeps two decimals, for
        // example 3.14159 becomes 314 and then 3.14.
        g.drawString("p-x : " + (int)(p.getLocation().getX() * 100)/100f, 20, 40);
        g.drawString("p-y : " + (int)(p.getLocation().getY() * 100)/100f, 20, 50);
        g.drawString("p-z : " + (int)(p.getLocation().getZ() * 100)/100f, 20, 60);
        g.drawString("c-x : " + (int)(cam.getX() * 100)/100f, 20, 80);
        g.drawString("c-y : " + (int)(cam.getY() * 100)/100f, 20, 90);
        g.drawString("c-z : " + (int)(cam.getZ() * 100)/100f, 20, 100);
        g.drawString("Terrain target height : " + p.getTargetHeight(), 20, 120);
        g.drawString("dist cam -> p : " + (int)r.distance(p.getLocation(), cam), 20, 145);
        g.setColor(Color.red);


    }


    public CWindow getWindow() {return this;}

    public BufferedImage getImage() {return image;}


    @Override
    public void run() {
        // This loop never exits, so the thread running it only ends when the process does.
        while(true) {
            update();
        }
    }
}
