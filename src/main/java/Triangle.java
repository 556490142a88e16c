/*
 * Holds three corner Points by reference, so changes to shared vertices show up here, along with
 * optional texture coordinates and a color. contains tests a point against the triangle projected
 * onto the XZ plane, and getLoc solves the triangle's plane for Y at a point's X and Z.
 */
import java.awt.Color;

public class Triangle {
	private Point a;
	private Point b; 
	private Point c;
	private TextureTrig tex;
	private Color color = null;
	
	public Triangle(Point a, Point b, Point c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
	
	public Point getA() {
		return a;
	}
	public void setA(Point a) {
		this.a = a;
	}
	public Point getB() {
		return b;
	}
	public void setB(Point b) {
		this.b = b;
	}
	public Point getC() {
		return c;
	}
	public void setC(Point c) {
		this.c = c;
	}
	public void addTexture(TextureTrig tex) {
		this.tex = tex;
	}
	public TextureTrig getTextureTrig() {
		return tex;
	}
	/**
	 * Copies the texture corners into new three-component Points, and throws if no texture was
	 * added.
	 */
	public TextureTrig copyTextureTrig() {
		return new TextureTrig(new Point(tex.getA().getX(), tex.getA().getY(), tex.getA().getZ()), new Point(tex.getB().getX(), tex.getB().getY(), tex.getB().getZ()), new Point(tex.getC().getX(), tex.getC().getY(), tex.getC().getZ()));
	}
	public Color getColor() {
		return color;
	}
	
	public void setColor(Color c) {
		color = c;
	}
	
	// Barycentric test in the XZ plane
	public boolean contains(Point p) {
        float x1 = this.a.getX(); float y1 = this.a.getZ();
        float x2 = this.b.getX(); float y2 = this.b.getZ();
        float x3 = this.c.getX(); float y3 = this.c.getZ();

        float det = (y2 - y3) * (x1 - x3) - (x3 - x2) * (y3 - y1);
        // Bounding by the range between 0 and det accepts either winding, and points on an edge
        // count as inside.
        float minD = Math.min(det, 0);
        float maxD = Math.max(det, 0);

        float dx = p.getX() - x3, dy = p.getZ() - y3;
        float a = (y2 - y3) * dx + (x3 - x2) * dy;
        if (a < minD || a > maxD) return false;
        float b = (y3 - y1) * dx + (x1 - x3) * dy;
        if (b < minD || b > maxD) return false;
        float c = det - a - b;
        if (c < minD || c > maxD) return false;
        
        return true;
       
	}
	
	public float getLoc(Point p){
		float abx = b.getX() - a.getX();
        float aby = b.getY() - a.getY();
        float abz = b.getZ() - a.getZ();
        float acx = c.getX() - a.getX();
        float acy = c.getY() - a.getY();
        float acz = c.getZ() - a.getZ();
 
	    // (aa, bb, cc) is the cross product of AB and AC. A flat triangle at Y = 2 with AB =
	    // (1,0,0) and AC = (0,0,1) gives bb = -1 and dd = -2, so the result is 2. A vertical
	    // triangle makes bb zero.
	    float aa = (aby*acz) - (abz*acy);
	    float bb = (abz*acx) - (abx*acz);
	    float cc = (abx*acy) - (aby*acx);
	    float dd = (aa * a.getX()) + (bb * a.getY()) + (cc * a.getZ());
	
	    return (dd-(aa*p.getX())-(cc*p.getZ()))/bb;
	}

	
}
