/**
 * Provides vector and 4x4 matrix arithmetic for a software 3D pipeline, plus clipping of textured
 * triangles against a plane. Points act as row vectors: matrixVectorMult multiplies the point by
 * the matrix with w in row 3, so translations sit in row 3. Clipping keeps state:
 * triangleClipAgainstPlane resets, then leaves its one or two results in outT1 and outT2 for the
 * getters. vectorPlaneIntersect stores its line parameter in current_t, and the texture
 * interpolation that follows reads it.
 */
public class LA {

    /**
     * Parameter t of the latest vectorPlaneIntersect call; 0 after reset.
     */
    private float current_t = 0.0f;
    /**
     * Results of the latest clip; outT2 stays null unless that clip returned 2.
     */
    private Triangle outT1, outT2;

    /**
     * The dimension is chosen from a alone, with is3d tested first. A 4D input yields a 3D sum
     * without w. Any other kind returns null.
     */
    public Point vectorAdd(Point a, Point b) {
        if (a.is3d())
            return new Point((a.getX() + b.getX()), (a.getY() + b.getY()), (a.getZ() + b.getZ()));
        else if (a.is2d())
            return new Point((a.getX() + b.getX()), (a.getY() + b.getY()));
        else if (a.is4d())
            return new Point((a.getX() + b.getX()), (a.getY() + b.getY()), (a.getZ() + b.getZ()));
        else
            return null;
    }
    /**
     * Same dispatch as vectorAdd: a decides, and w is dropped.
     */
    public Point vectorSub(Point a, Point b) {
        if (a.is3d())
            return new Point(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
        else if (a.is2d())
            return new Point((a.getX() - b.getX()), (a.getY() - b.getY()));
        else if (a.is4d())
            return new Point(a.getX() - b.getX(), a.getY() - b.getY(), a.getZ() - b.getZ());
        else
            return null;
    }
    /**
     * A null a returns null instead of throwing.
     */
    public Point vectorMult(Point a, float k) {
        if (a != null) {
            if (a.is3d())
                return new Point(a.getX() * k, a.getY() * k, a.getZ() * k);
            else if (a.is2d())
                return new Point((a.getX() * k), (a.getY() * k));
            else if (a.is4d())
                return new Point((a.getX() * k), (a.getY() * k), (a.getZ() * k));
        }

        return null;
    }
    /**
     * A k of 0 gives infinite or NaN components, not an exception.
     */
    public Point vectorDiv(Point a, float k) {
        if (a.is3d())
            return new Point(a.getX() / k, a.getY() / k, a.getZ() / k);
        else if (a.is2d())
            return new Point(a.getX() / k, a.getY() / k);
        else if (a.is4d())
            return new Point(a.getX() / k, a.getY() / k, a.getZ() / k);
        else
            return null;
    }

    /**
     * Unknown dimensions return 1, and 4D points ignore w.
     */
    public float vectorDP(Point a, Point b) {
        if (a.is3d())
            return (a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ());
        else if (a.is2d())
            return (a.getX() * b.getX() + a.getY() * b.getY());
        else if (a.is4d())
            return (a.getX() * b.getX() + a.getY() * b.getY() + a.getZ() * b.getZ());
        else
            return 1;
    }
    public float vectorLength(Point p) {
        return (float)Math.sqrt(vectorDP(p,p));
    }
    /**
     * A zero vector has length 0, so its components come back NaN.
     */
    public Point vectorNormalize(Point p) {
        float length = vectorLength(p);
        return vectorDiv(p,length);
    }
    /**
     * Right-handed cross product. For example, (1,0,0) × (0,1,0) gives x = 0, y = 0, z = 1*1 - 0*0
     * = 1.
     */
    public Point vectorCP(Point a, Point b) {
        float x,y,z;
        x = a.getY() * b.getZ() - a.getZ() * b.getY();
        y = a.getZ() * b.getX() - a.getX() * b.getZ();
        z = a.getX() * b.getY() - a.getY() * b.getX();
        return new Point(x,y,z);
    }
    
    //matrixplay
    public float[][] getIdentityMatrix(int size) {
        // New Java arrays start at zero, so only the diagonal needs setting.
        float[][] temp = new float[size][size];
        for (int i = 0; i < size; i++)
            temp[i][i] = 1;
        return temp;
    }
    /**
     * Output component j is the sum over i of p_i * m[i][j]. With w = 1, row 3 is added in as a
     * translation.
     */
    public Point matrixVectorMult(float[][] m, Point p) {

        float a, b, c, d;
        a = p.getX() * m[0][0] + p.getY() * m[1][0] + p.getZ() * m[2][0] + p.getW() * m[3][0];
        b = p.getX() * m[0][1] + p.getY() * m[1][1] + p.getZ() * m[2][1] + p.getW() * m[3][1];
        c = p.getX() * m[0][2] + p.getY() * m[1][2] + p.getZ() * m[2][2] + p.getW() * m[3][2];
        d = p.getX() * m[0][3] + p.getY() * m[1][3] + p.getZ() * m[2][3] + p.getW() * m[3][3];

        return new Point(a,b,c,d);
    }
    /**
     * Example: (0,1,0,1) rotated by pi/2 gives b = cos = 0 and c = 1 * m[1][2] = sin = 1, so the
     * result is (0,0,1,1).
     */
    public float[][] getMatrixRotX(float fRad) {
        float[][] temp = new float[4][4];
        temp[0][0] = 1.0f;
        temp[1][1] = (float)Math.cos(fRad);
        temp[1][2] = (float)Math.sin(fRad);
        temp[2][1] = (float)Math.sin(fRad) * -1.0f;
        temp[2][2] = (float)Math.cos(fRad);
        temp[3][3] = 1.0f;
        return temp;
    }
    /**
     * Example: (1,0,0,1) rotated by pi/2 gives a = cos = 0 and c = m[0][2] = 1, so the result is
     * (0,0,1,1).
     */
    public float[][] getMatrixRotY(float fRad) {
        float[][] temp = new float[4][4];
        temp[0][0] = (float)Math.cos(fRad);
        temp[0][2] = (float)Math.sin(fRad);
        temp[2][0] = (float)Math.sin(fRad) * -1.0f;
        temp[1][1] = 1.0f;
        temp[2][2] = (float)Math.cos(fRad);
        temp[3][3] = 1.0f;
        return temp;
    }
    public float[][] getMatrixRotZ(float fRad) {
        float[][] temp = new float[4][4];
        temp[0][0] = (float)Math.cos(fRad);
        temp[0][1] = (float)Math.sin(fRad);
        temp[1][0] = (float)Math.sin(fRad) * -1.0f;
        temp[1][1] = (float)Math.cos(fRad);
        temp[2][2] = 1.0f;
        temp[3][3] = 1.0f;
        return temp;
    }
    /**
     * The offset lives in row 3, so it only applies when the point's w is 1. For example,
     * (1,2,3,1) moved by (10,0,0) becomes (11,2,3,1).
     */
    public float[][] getMatrixTranslation(float x, float y, float z) {
        float[][] temp = new float[4][4];
        temp[0][0] = 1.0f;
        temp[1][1] = 1.0f;
        temp[2][2] = 1.0f;
        temp[3][3] = 1.0f;
        temp[3][0] = x;
        temp[3][1] = y;
        temp[3][2] = z;
        return temp;
    }
    /**
     * Because temp[2][3] is 1, the output w equals the input z, ready for a later divide by depth.
     */
    public float[][] getMatrixProjection(float fovDegrees, float aspectRatio, float near, float far) {
        float[][] temp = new float[4][4];
        // Halving fovDegrees and turning it into radians makes the tangent argument half the field
        // of view; for example, 90 becomes pi / 4, and fovRad 1.
        float fovRad = (float)(1.0f / (Math.tan(Math.toRadians(fovDegrees * 0.5f))));
        temp[0][0] = aspectRatio * fovRad;
        temp[1][1] = fovRad;
        // Together with temp[3][2], depth z maps to far*(z - near)/(far - near). Dividing by w = z
        // then gives 0 at near and 1 at far.
        temp[2][2] = far / (far-near);
        temp[3][2] = (-far * near) / (far - near);
        temp[2][3] = 1.0f;
        temp[3][3] = 0.0f;
        return temp;
    }

    /**
     * Builds a camera-to-world matrix whose rows are right, up, forward and position. up must not
     * be parallel to the target direction, or newUp normalizes a zero vector into NaN.
     */
    public float[][] getMatrixPointAt(Point pos, Point tar, Point up) {
        //new forward direction
        Point newForward = vectorSub(tar, pos);
        newForward = vectorNormalize(newForward);

        //new up
        Point temp = vectorMult(newForward, vectorDP(up, newForward));
        // Removing up's component along forward makes newUp perpendicular to it. For example,
        // forward (0,0,1) and up (0,1,0.5) give temp (0,0,0.5) and newUp (0,1,0).
        Point newUp = vectorSub(up, temp);
        newUp = vectorNormalize(newUp);

        //third of direction
        Point newRight = vectorCP(newUp, newForward);

        /// PA is new axis for new matrix
        float[][] pa = new float[4][4];

        pa[0][0] = newRight.getX();
        pa[0][1] = newRight.getY();
        pa[0][2] = newRight.getZ();
        pa[0][3] = 0.0f;
        pa[1][0] = newUp.getX();
        pa[1][1] = newUp.getY();
        pa[1][2] = newUp.getZ();
        pa[1][3] = 0.0f;
        pa[2][0] = newForward.getX();
        pa[2][1] = newForward.getY();
        pa[2][2] = newForward.getZ();
        pa[2][3] = 0.0f;
        pa[3][0] = pos.getX();
        pa[3][1] = pos.getY();
        pa[3][2] = pos.getZ();
        pa[3][3] = 1.0f;

        return pa;
    }

    /**
     * Valid only for matrices shaped like getMatrixPointAt's: orthonormal rotation rows plus a
     * translation in row 3. The 3x3 part is transposed, and the new translation is minus the old
     * one times that transpose.
     */
    public float[][] quickInverse(float[][] m) {
        float[][] temp = new float[4][4];
        temp[0][0] = m[0][0]; //transposed rotation part
        temp[0][1] = m[1][0];
        temp[0][2] = m[2][0];
        temp[0][3] = 0.0f;
        temp[1][0] = m[0][1];
        temp[1][1] = m[1][1];
        temp[1][2] = m[2][1];
        temp[1][3] = 0.0f;
        temp[2][0] = m[0][2];
        temp[2][1] = m[1][2];
        temp[2][2] = m[2][2];
        temp[2][3] = 0.0f;
        //negated translation projected onto the transposed rotation
        temp[3][0] = -1.0f * (m[3][0] * temp[0][0] + m[3][1] * temp[1][0] + m[3][2] * temp[2][0]);
        temp[3][1] = -1.0f * (m[3][0] * temp[0][1] + m[3][1] * temp[1][1] + m[3][2] * temp[2][1]);
        temp[3][2] = -1.0f * (m[3][0] * temp[0][2] + m[3][1] * temp[1][2] + m[3][2] * temp[2][2]);
        temp[3][3] = 1.0f;
        return temp;
    }

    /**
     * Under the row-vector convention, p times (a times b) applies a first and then b. Both inputs
     * must be at least 4x4.
     */
    public float[][] matrixMult(float[][] a, float[][] b) {
        float[][] temp = new float[4][4];
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 4; r++)
                temp[r][c] = a[r][0] * b[0][c] + a[r][1] * b[1][c] + a[r][2] * b[2][c] + a[r][3] * b[3][c];
        return temp;
    }
    /**
     * With d = -n·p, it solves n·(start + t(end - start)) + d = 0. Example: plane point (0,0,1)
     * with normal (0,0,1) gives d = -1. The line (0,0,0) to (0,0,2) has ad = 0 and bd = 2, so t =
     * 0.5 and the hit is (0,0,1). A line parallel to the plane makes bd - ad zero.
     */
    public Point vectorPlaneIntersect(Point planeP, Point planeN, Point lineStart, Point lineEnd) {
        planeN = vectorNormalize(planeN);
        float planeD = -1.0f * vectorDP(planeN, planeP);
        float ad = vectorDP(lineStart, planeN);
        float bd = vectorDP(lineEnd, planeN);
        float t = (-planeD - ad) / (bd - ad);
        current_t = t;
        Point lineStartToEnd = vectorSub(lineEnd, lineStart);
        Point lineToIntersect = vectorMult(lineStartToEnd, t);

        return vectorAdd(lineStart, lineToIntersect);
    }
    /**
     * Signed distance, correct when planeN is unit length; it is positive on the side the normal
     * faces.
     */
    public float dist(Point p, Point planeN, Point planeP) {
        return (planeN.getX() * p.getX() + planeN.getY() * p.getY() + planeN.getZ() * p.getZ() - vectorDP(planeN, planeP));
    }

    /**
     * Returns how many triangles replace in: 0, 1 or 2. A vertex with distance >= 0 counts as
     * inside, so vertices on the plane are kept.
     */
    public int triangleClipAgainstPlane(Point planeP, Point planeN, Triangle in) {
        planeN = vectorNormalize(planeN);
        reset();
        // One copy of the texture triangle serves every texture point this clip reads.
        TextureTrig tt = in.copyTextureTrig();
        Point[] insidePoints =
                new Point[3];
        Point[] outsidePoints =
                new Point[3];
        int nInsidePointCount = 0;
        int nOutsidePointCount = 0;

        Point[] TinsidePoints = new Point[3];
        Point[] ToutsidePoints = new Point[3];
        int nTInsidePointCount = 0;
        int nTOutsidePointCount = 0;

        float d0 = dist(in.getA(), planeN, planeP);
        float d1 = dist(in.getB(), planeN, planeP);
        float d2 = dist(in.getC(), planeN, planeP);

        // Texture points are sorted in lockstep with their vertices and keep A, B, C order, so
        // index k in both arrays refers to the same corner.
        if (d0 >= 0) {
            insidePoints[nInsidePointCount++] = in.getA();
            TinsidePoints[nTInsidePointCount++] = tt.getA();
        } else {
            outsidePoints[nOutsidePointCount++] = in.getA();
            ToutsidePoints[nTOutsidePointCount++] = tt.getA();
        }
        if (d1 >= 0) {
            insidePoints[nInsidePointCount++] = in.getB();
            TinsidePoints[nTInsidePointCount++] = tt.getB();
        } else {
            outsidePoints[nOutsidePointCount++] = in.getB();
            ToutsidePoints[nTOutsidePointCount++] = tt.getB();
        }
        if (d2 >= 0) {
            insidePoints[nInsidePointCount++] = in.getC();
            TinsidePoints[nTInsidePointCount++] = tt.getC();
        } else {
            outsidePoints[nOutsidePointCount++] = in.getC();
            ToutsidePoints[nTOutsidePointCount++] = tt.getC();
        }

        if (nInsidePointCount == 0)
            return 0;
        // outT1 is the input object itself, so addTexture attaches the copy to in as well.
        if (nInsidePointCount == 3) {
            outT1 = in;
            outT1.addTexture(tt);
            return 1;
        }
        // The triangle shrinks to the inside vertex plus two crossing points. Each texture point
        // uses the current_t left by the intersect call just before it, so that ordering must be
        // kept. For example, t = 0.25 between texture x 0 and 1 gives 0.25.
        if (nInsidePointCount == 1 && nOutsidePointCount == 2) {

            Point a = insidePoints[0];
            Point b = vectorPlaneIntersect(planeP, planeN, insidePoints[0], outsidePoints[0]);

            Point ta = TinsidePoints[0];
            Point tb = new Point(ta.getX() + (ToutsidePoints[0].getX() - TinsidePoints[0].getX()) * current_t,
                    ta.getY() + (ToutsidePoints[0].getY() - TinsidePoints[0].getY()) * current_t,
                    ta.getZ() + (ToutsidePoints[0].getZ() - TinsidePoints[0].getZ()) * current_t);

            Point c = vectorPlaneIntersect(planeP, planeN, insidePoints[0], outsidePoints[1]);

            Point tc = new Point(ta.getX() + (ToutsidePoints[1].getX() - TinsidePoints[0].getX()) * current_t,
                    ta.getY() + (ToutsidePoints[1].getY() - TinsidePoints[0].getY()) * current_t,
                    ta.getZ() + (ToutsidePoints[1].getZ() - TinsidePoints[0].getZ()) * current_t);

            outT1 = new Triangle(a,b,c);
            outT1.addTexture(new TextureTrig(ta,tb,tc));

            return 1;
        }
        // The four-sided inside region is split in two: (in0, in1, cross0) and then (in1, cross0,
        // cross1).
        if (nInsidePointCount == 2 && nOutsidePointCount == 1) {
            Point a = insidePoints[0];
            Point b = insidePoints[1];
            Point ta = TinsidePoints[0];
            Point tb = TinsidePoints[1];

            Point c = vectorPlaneIntersect(planeP, planeN, insidePoints[0], outsidePoints[0]);
            Point tc = new Point(ta.getX() + (ToutsidePoints[0].getX() - TinsidePoints[0].getX()) * current_t, ta.getY() + (ToutsidePoints[0].getY() - TinsidePoints[0].getY()) *current_t, ta.getZ() + (ToutsidePoints[0].getZ() - TinsidePoints[0].getZ()) * current_t);
            outT1 = new Triangle(a,b,c);
            outT1.addTexture(new TextureTrig(ta,tb,tc));

            a = insidePoints[1];
            b = outT1.getC();

            ta = TinsidePoints[1];
            // Read back from outT1's texture so the shared corner matches b.
            tb = outT1.copyTextureTrig().getC();

            c = vectorPlaneIntersect(planeP, planeN, insidePoints[1], outsidePoints[0]);
            // Relies on current_t from the intersect on the line above.
            tc = new Point(ta.getX() + (ToutsidePoints[0].getX() - TinsidePoints[1].getX()) * current_t, ta.getY() + (ToutsidePoints[0].getY() - TinsidePoints[1].getY()) * current_t, ta.getZ() + (ToutsidePoints[0].getZ() - TinsidePoints[1].getZ()) * current_t);
            outT2 = new Triangle(a,b,c);
            outT2.addTexture(new TextureTrig(ta,tb,tc));
            return 2;
        }
        return 0;
    }

    public Triangle getOutT1() {return outT1;}
    public Triangle getOutT2() {return outT2;}

    /**
     * Clearing the outputs means a clip that returns 0 leaves both getters null.
     */
    public void reset() {
        outT1 = null;
        outT2 = null;
        current_t = 0.0f;
    }
}
