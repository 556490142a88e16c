/*
 * Builds the scene's mesh list, which the shown code hands to the renderer and the game logic. It
 * holds a floor, a unit square, seven trees, a slope and the player's mesh, each moved into place
 * before it is appended, so the list indexes follow this order. It also keeps one half-scale
 * bullet mesh, and getBullet gives that mesh to each projectile it returns.
 */
import java.util.ArrayList;

public class DataBase {

    private ArrayList<Mesh> data;
    private Mesh projM;

    public DataBase(Player p) {
        // Runs before data is created, which is fine because it only sets projM.
        loadBullet();
        data = new ArrayList<>();
        Mesh m = new Mesh("floor2obj.obj", "grass.png");
        Mesh tr = new Mesh("unitsq.obj", "kek.png");
        Mesh a = new Mesh("tree.obj", "kek.png");
        Mesh b = new Mesh("tree.obj", "kek.png");
        Mesh c = new Mesh("tree.obj", "kek.png");
        Mesh d = new Mesh("tree.obj", "kek.png");
        Mesh e = new Mesh("tree.obj", "kek.png");
        Mesh f = new Mesh("tree.obj", "kek.png");
        Mesh g = new Mesh("tree.obj", "kek.png");
        Mesh s = new Mesh("slope.obj", "t.png");

        m.moveMesh(-50,-3,0);
        data.add(m);
        tr.scaleMesh(1);
        tr.moveMesh(20,5,10);
        data.add(tr);
        a.moveMesh(15,-3,15);
        data.add(a);
        b.moveMesh(10,-3,0);
        data.add(b);
        c.moveMesh(-10,-3,-10);
        data.add(c);
        d.moveMesh(-10,-3,10);
        data.add(d);
        e.moveMesh(10,-3,-10);
        data.add(e);
        f.moveMesh(7,-3,30);
                data.add(f);
        g.moveMesh(-20,-3,-2);
        data.add(g);
        data.add(s);

        // The player's mesh is appended after the ten scenery meshes, so it sits at index 10.
        data.add(p.getMesh());



    }

    public void readDataFromFile() {


    }



    public ArrayList<Mesh> getData() { return data; }

    public void loadBullet() {
        Mesh m = new Mesh("unitsq.obj", "kek.png");
        m.scaleMesh(0.5f);
        projM = m;
    }

    public Projectile getBullet() {
        // Each call makes a new Projectile with arguments 1 and 20 and gives it the one stored
        // projM.
        Projectile p = new Projectile(1,20);
        p.addMesh(projM);
        return p;
    }
}
