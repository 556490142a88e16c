/**
 * The texture-coordinate triangle of a Triangle: each point holds u in x, v in y and 1 in z, which
 * the renderer divides by w with u and v, for perspective-correct texturing.
 */
public class TextureTrig {
	/**
	 * The constructor keeps the given Points themselves, so later changes to them show here.
	 */
	private Point a;
	private Point b;
	private Point c;
	
	public TextureTrig(Point a, Point b, Point c) {
		this.a = a;
		this.b = b;
		this.c = c;
	}
	
	public Point getA() {
		return a;
	}
	public Point getB() {
		return b;
	}
	public Point getC() {
		return c;
	}
}
