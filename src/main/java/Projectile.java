/**
 * Steps a location and its mesh along a forward vector scaled by speed, taking speed off the
 * remaining duration each time, until duration no longer exceeds speed. setUp and addMesh must be
 * called before move. setUp keeps the start Point itself, and move then changes it.
 */
public class Projectile {

	private Point loc;
	private Point forward;
	private float speed;
	private Mesh m;
	private LA la;
	private float duration;
	private boolean isAlive = true;
	private int arraySpot;
	
	public Projectile(float speed, float duration) {
		la = new LA();
		this.speed = speed;
		this.duration = duration;
	}
	
	public void move() {
		// With speed 0.5 and duration 2, the projectile makes three moves before isAlive turns
		// false.
		if(speed < duration) {
			Point a = la.vectorMult(forward, speed);
			Point temp = la.vectorAdd(loc, a);
			loc.setX(temp.getX());
			loc.setY(temp.getY());
			loc.setZ(temp.getZ());
			// The mesh moves by the same step as loc, forward times speed.
			m.moveMesh(a.getX(), a.getY(), a.getZ());
			duration -= speed;
			System.out.println(duration);
		}
		else {isAlive = false;}
	}
	
	public void setUp(Point start, Point forward) {
		this.forward = forward;
		loc = start;
	}
	
	public boolean getAlive() {return isAlive;}
	public Mesh getMesh() {return m;}
	public void setArraySpot(int s) {arraySpot = s;}
	public int getArraySpot() {return arraySpot;}
	public void addMesh(Mesh m) {this.m = m;}
	
}
