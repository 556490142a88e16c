/*
 * Loads a mesh from a text file of v, vt and f lines into triangles whose corners come from a
 * shared vertex pool, and holds a texture read from a second file. Positions change in place:
 * moveMesh adds a delta and moveTo sets an absolute offset. Both use each Point's modified flag,
 * so a vertex shared by several triangles moves once. moveX, moveY and moveZ keep the offset added
 * since loading, which rotateMesh removes before transforming the vertices and restores
 * afterwards.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class Mesh {
	/**
	 * Face indices pick from this pool, so triangles that share an index hold the same Point
	 * object.
	 */
	private ArrayList<Point> trianglePTS;
	private ArrayList<Point> texturePTS;
	private ArrayList<Triangle> trigs;
	private Texture tex;

	private String fileName;
	private String texture;
	private LA la;
	private boolean isPlayer = false;
	
	/**
	 * Offset added since loading: moveMesh adds to it and moveTo replaces it.
	 */
	private float moveX = 0, moveY = 0, moveZ = 0;
	
	public Mesh(String fileName, String texture) {
		la = new LA();
		this.fileName = fileName;
		this.texture = texture;
		trigs = new ArrayList<>();
		texturePTS = new ArrayList<>();
		trianglePTS = new ArrayList<>();
		tex = new Texture(texture);
		try {
			loadFromFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads "v x y z", "vt u v" and "f a/b c/d e/f" lines. Faces are expected to be triangles with
	 * 1-based vertex and texture indices, and every other line, blank ones included, is counted
	 * as skipped.
	 */
	public void loadFromFile() throws IOException {
		File f = new File(fileName);
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		int skippedLines = 0;
		System.out.println();
		System.out.println("################################################");
		System.out.println("ATTEMPTING TO LOAD FILE: " + fileName);
		// Lines are parsed in order, so a face may only use v and vt lines above it. A bad index
		// throws IndexOutOfBoundsException, which the constructor does not catch.
		while (br.ready()) {
			String line = br.readLine();
			if (line.startsWith("v ")) {
				String[] temp = line.split(" ");
				Float a = Float.valueOf(temp[1]);
				Float b = Float.valueOf(temp[2]);
				Float c = Float.valueOf(temp[3]);
				trianglePTS.add(new Point(a, b, c));
			}
			else if (line.startsWith("vt")) {
				String[] temp = line.split(" ");
				Float a = Float.valueOf(temp[1]);
				Float b = Float.valueOf(temp[2]);
				float c = 1.0f;
				texturePTS.add(new Point(a, b, c));
			}
			else if (line.startsWith("f ")) {
				// Each corner token must have the form vertex/texture and only three corners are
				// read. Subtracting 1 maps the 1-based indices, so "f 1/1 2/2 3/3" uses elements
				// 0, 1 and 2.
				String[] temp1 = line.split(" ");
				String[] a = temp1[1].split("/");
				String[] b = temp1[2].split("/");
				String[] c = temp1[3].split("/");
				Triangle t = new Triangle(trianglePTS.get(Integer.valueOf(a[0])-1), trianglePTS.get(Integer.valueOf(b[0])-1), trianglePTS.get(Integer.valueOf(c[0])-1));
				TextureTrig tx = new TextureTrig(texturePTS.get(Integer.valueOf(a[1])-1), texturePTS.get(Integer.valueOf(b[1])-1), texturePTS.get(Integer.valueOf(c[1])-1));
				t.addTexture(tx);
				trigs.add(t);
			}
			else {
				System.out.println("Skipped: " + line);
				skippedLines++;
			}
		}
		br.close();
		System.out.println();
		System.out.println("LINES SKIPPED: " + skippedLines);
		System.out.println("FILE: " + fileName + " SUCCESSFULLY LOADED!");
		System.out.println("################################################");
	}
	
	public ArrayList<Triangle> getTrig() {return trigs;}

	/**
	 * Adds x - moveX to each vertex, so with moveX = 2, moveTo(5, 0, 0) adds 3 to each X. A shared
	 * vertex is flagged by its first change and skipped through its other triangles.
	 */
	public void moveTo(float x, float y, float z) {
		for(Triangle t : trigs) {
			if(!t.getA().getModified()) {
				t.getA().setX(t.getA().getX() + x - (moveX));
				t.getA().setY(t.getA().getY() + y - (moveY));
				t.getA().setZ(t.getA().getZ() + z - (moveZ));
			}
			if(!t.getB().getModified()) {
				t.getB().setX(t.getB().getX() + x - (moveX));
				t.getB().setY(t.getB().getY() + y - (moveY));
				t.getB().setZ(t.getB().getZ() + z - (moveZ));
			}
			if(!t.getC().getModified()) {
				t.getC().setX(t.getC().getX() + x - (moveX));
				t.getC().setY(t.getC().getY() + y - (moveY));
				t.getC().setZ(t.getC().getZ() + z - (moveZ));
			}
		}
		// Flags are cleared only after every triangle is visited, which keeps a shared vertex from
		// moving again through its next triangle.
		for(Triangle t : trigs) {
			t.getA().clearModified();
			t.getB().clearModified();
			t.getC().clearModified();
		}
		moveX = x;
		moveY = y;
		moveZ = z;
	}
			
	public void moveMesh(float x, float y, float z) {
		moveX += x;
		moveY += y;
		moveZ += z;
		
		for(Triangle t : trigs) {
			if(!t.getA().getModified()) {
				t.getA().setX(t.getA().getX() + x);
				t.getA().setY(t.getA().getY() + y);
				t.getA().setZ(t.getA().getZ() + z);
			}
			if(!t.getB().getModified()) {
				t.getB().setX(t.getB().getX() + x);
				t.getB().setY(t.getB().getY() + y);
				t.getB().setZ(t.getB().getZ() + z);
			}
			if(!t.getC().getModified()) {
				t.getC().setX(t.getC().getX() + x);
				t.getC().setY(t.getC().getY() + y);
				t.getC().setZ(t.getC().getZ() + z);
			}
		}
		for(Triangle t : trigs) {
			t.getA().clearModified();
			t.getB().clearModified();
			t.getC().clearModified();
		}
	}
	
	/**
	 * Removes the offset, replaces each corner with la.matrixVectorMult applied to the matrix from
	 * la.getMatrixRotY(theta), then reapplies the saved offset.
	 */
	public void rotateMesh(float theta, Point loc) {
		float[][] matrot = la.getMatrixRotY(theta);
		float x = moveX, y = moveY, z = moveZ;
		moveTo(0, 0, 0);
		for(Triangle t : trigs) {
			Point a = la.matrixVectorMult(matrot, t.getA());
			Point b = la.matrixVectorMult(matrot, t.getB());
			Point c = la.matrixVectorMult(matrot, t.getC());
			t.setA(a);
			t.setB(b);
			t.setC(c);
		}
		// moveTo(0,0,0) set the offset to zero, so the offset kept from before it is applied again.
		// The rotated points are also new objects that the triangles no longer share.
		moveMesh(x, y, z);
	}
	
	/**
	 * Makes new Points with X, Y and Z multiplied and W kept, and leaves the offset fields alone.
	 * Scaling after a move therefore also scales the offset already added, which is why Player
	 * scales first.
	 */
	public void scaleMesh(float scale) {
		for(Triangle t : trigs) {
			Point a = new Point(t.getA().getX()*scale, t.getA().getY()*scale, t.getA().getZ()*scale, t.getA().getW());
			Point b = new Point(t.getB().getX()*scale, t.getB().getY()*scale, t.getB().getZ()*scale, t.getB().getW());
			Point c = new Point(t.getC().getX()*scale, t.getC().getY()*scale, t.getC().getZ()*scale, t.getC().getW());
			t.setA(a);
			t.setB(b);
			t.setC(c);
		}
	}
	
	public Texture getTexture() {
		return tex;
	}
	
	/**
	 * Flips the flag, so a second call clears it.
	 */
	public void setIsPlayer() {
		isPlayer = !isPlayer;
	}
	
	public boolean getIsPlayer() {
		return isPlayer;
	}
}
