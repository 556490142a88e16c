/**
 * Holds a point of two to four float components, with flags telling which constructor built it.
 * The two- and three-argument forms set the missing Z and W to 1. The X, Y and Z setters raise the
 * modified flag, while setW does not.
 */
public class Point {
	private float x;
	private float y;
	private float z;
	private float w;
	private boolean is3d, is2d, is4d;
	/**
	 * Set by every x, y or z setter and cleared only by clearModified. Mesh uses it to move shared
	 * vertices only once.
	 */
	private boolean hasBeenModified = false;
	
	public Point(float x, float y) {
		this.x = x;
		this.y = y;
		this.z = 1.0f;
		this.is2d = true;
		this.is3d = false;
		this.is4d = false;
		this.w = 1.0f;
	}

	public Point(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.is3d = true;
		this.is2d = false;
		this.is4d = false;
		this.w = 1.0f;
	}
	
	public Point(float x, float y, float z, float w) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
		this.is4d = true;
		this.is2d = false;
		this.is3d = false;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.hasBeenModified = true;
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.hasBeenModified = true;
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.hasBeenModified = true;
		this.z = z;
	}

	public float getW() {
		return w;
	}

	public void setW(float w) {
		this.w = w;
	}
	
	public boolean is2d() {
		return is2d;
	}
	
	public boolean is3d() {
		return is3d;
	}
	
	public boolean is4d() {
		return is4d;
	}
	
	public boolean getModified() {
		return hasBeenModified;
	}
	
	/**
	 * Mesh calls this only after a full pass over its triangles, so a flag raised elsewhere stays
	 * set until the next move.
	 */
	public void clearModified() {
		hasBeenModified = false;
	}
}
