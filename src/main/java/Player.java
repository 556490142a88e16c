/**
 * Keeps the player's location and a Mesh model in step: each move method computes the new location
 * from a direction vector and moves the mesh by the difference, then marks the player as not idle.
 * The constructor loads the model at half size and places it and the location one unit above and
 * ten units along Z from the start point. jump adds a growing fall step for negative distances,
 * and toggleIdle resets that step.
 */
public class Player {
	private Point location;
	private Point vForward;
	private Point vSide;
	private Mesh playerModel;
	private LA la;
	private float angle = 0;
	private float targetHeight = 0;
	private float playerHeight = 0.4f;
	private boolean isIdle = true;
	private float tick = 0;
	private float tickCap = 0.1f;
	
	public Player(Point start) {
		vForward = new Point(0, 0, 0);
		vSide = new Point(0, 0, 0);
		la = new LA();
		playerModel = new Mesh("unitsq.obj", "disco2.png");
		playerModel.scaleMesh(0.50f);
		location = new Point(start.getX(),start.getY()+1,start.getZ()+10);
		playerModel.moveMesh(location.getX(), location.getY(), location.getZ());
		playerModel.setIsPlayer();
	}
	public void forward(Point vForward) {
		this.vForward = vForward;
		Point old = location;
		location = la.vectorAdd(location, vForward);
		playerModel.moveMesh(location.getX()-old.getX(), location.getY()-old.getY(), location.getZ()-old.getZ());
		isIdle = false;
	}
	
	public void backward(Point vForward) {
		this.vForward = vForward;
		Point old = location;
		location = la.vectorSub(location, vForward);
		playerModel.moveMesh(location.getX()-old.getX(), location.getY()-old.getY(), location.getZ()-old.getZ());
		isIdle = false;
	}

	public void right(Point vSide) {
		this.vSide = vSide;
		Point old = location;
		// right subtracts vSide and left adds it.
		location = la.vectorSub(location, vSide);
		playerModel.moveMesh(location.getX()-old.getX(), location.getY()-old.getY(), location.getZ()-old.getZ());
		isIdle = false;
	}
	
	public void left(Point vSide) {
		this.vSide = vSide;
		Point old = location;
		location = la.vectorAdd(location, vSide);
		playerModel.moveMesh(location.getX()-old.getX(), location.getY()-old.getY(), location.getZ()-old.getZ());
		isIdle = false;
	}
	
	public void jump(float dist) {
		// While falling, tick grows by 0.003 per call until it reaches tickCap, so with dist -0.01
		// the first call lowers Y by 0.013.
		if(dist < 0) {
			if(tick < tickCap) {
				tick+=0.003f;
			}
			location.setY(location.getY() + dist - tick);	
			playerModel.moveMesh(0, dist-tick, 0);
		}
		else {
			location.setY(location.getY() + dist);	
			playerModel.moveMesh(0, dist, 0);
		}
		isIdle = false;
	}
	
	public void rotate(boolean t, float amount) {
		if(t) {
			// The angle is replaced rather than added to, and it is reset to 0 once it reaches
			// about ±2π.
			angle = amount;
			playerModel.rotateMesh(amount, getLocation());
			if(angle >= 6.283f || angle <= -6.283f) {
				angle = 0;
			}
		}
	}
	
	public void setTargetHeight(float f) {
		targetHeight = f+playerHeight;
	}
	
	public float getTargetHeight() {
		return targetHeight;
	}
	
	public Point getLocation() {
		return location;
	}
	
	public void setLocation(Point location) {
		this.location = location;
	}
	
	public Mesh getMesh() {
		return playerModel;
	}
	
	public Point getForward() {
		return vForward;
	}

	public boolean getStatus() {return isIdle;}
	public void toggleIdle() {isIdle = !isIdle;tick=0;}
}
