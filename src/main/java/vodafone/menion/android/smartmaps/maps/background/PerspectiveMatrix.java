/*
 * Holds one transform from map content to screen, built from camera rotations, and maps points in
 * both directions under a single lock. Until updateMatrix is first called, the transform counts as
 * identity and points pass through unchanged. Each update drops the cached inverse, so unmapPoint
 * rebuilds it on its next use.
 */
package vodafone.menion.android.smartmaps.maps.background;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class PerspectiveMatrix {

	private Matrix matrix;
	public boolean isIdentity;
	protected float rotationX;
	protected float rotationZ;
	
	private Matrix inverseMatrix;
	private Object lock = new Object();
	/**
	 * Scratch array shared by mapPoint and unmapPoint; both touch it only while holding lock.
	 */
	private float[] pointBuffer = new float[2];


	/**
	 * Constructor
	 */
	public PerspectiveMatrix() {
		isIdentity = true;
		matrix = new Matrix();
	}
	
	/**
	 * Get a copy of the current matrix 
	 * 
	 * @return			a new instance of the matrix
	 */
	public Matrix getMatrix() {
		synchronized (lock) {
			// A copy, so a caller that concatenates it does not see later updates.
			return new Matrix(this.matrix);
		}
	}
	
	public PointF mapPoint(PointF d) {
		synchronized (lock) {
			if (!isIdentity) {
				pointBuffer[0] = d.x; pointBuffer[1] = d.y;
				matrix.mapPoints(pointBuffer);
				return new PointF(pointBuffer[0], pointBuffer[1]);
			} else {
				// Returns the very object passed in, not a copy.
				return d;
			}
		}
	}

	/**
	 * Setup the matrix and translate the matrix to the center of the background
	 * 
	 * @param canvas
	 * @param verticalAngle
	 * @param horizontalAngle
	 * @param scaleWidthProportion
	 * @param scaleHeightProportion
	 * @param totalWidth
	 * @param totalHeight
	 */
	public void updateMatrix(Canvas canvas, float verticalAngle, float horizontalAngle, float scaleWidthProportion, float scaleHeightProportion, int totalWidth, int totalHeight, float heightOffset, int mapWidth, int mapHeight) {
		synchronized (lock) {
			this.rotationX = verticalAngle;
			this.rotationZ = horizontalAngle;
			
			matrix.set(null);
			Camera camera = new Camera();
			camera.rotateX(verticalAngle);
			camera.rotateY(0);
			camera.rotateZ(horizontalAngle);
			camera.getMatrix(matrix);
			isIdentity = false;
			// Rotation happens about the origin, so the map center is first moved there and
			// afterwards moved to the view center plus the vertical offset; e.g. a 932-wide map in
			// a 480x800 view with offset 0 puts its center (466,466) at (240,400).
			this.matrix.preTranslate(-1 * mapWidth / 2.0f, -1 * mapHeight / 2.0f);
			this.matrix.postScale(scaleWidthProportion, scaleHeightProportion);
			this.matrix.postTranslate(totalWidth / 2.0f, (totalHeight / 2.0f) + heightOffset);
			this.inverseMatrix = null;
		}
	}


	public PointF unmapPoint(PointF s) {
		synchronized (lock) {
			if (!isIdentity) {
				// The inverse is computed lazily, at most once per update, inverting a copy of the
				// matrix in place.
				if (this.inverseMatrix == null) {
					this.inverseMatrix = new Matrix(this.matrix);
					this.inverseMatrix.invert(this.inverseMatrix);	
				}
				pointBuffer[0] = s.x; pointBuffer[1] = s.y;
				inverseMatrix.mapPoints(pointBuffer);
				return new PointF(pointBuffer[0], pointBuffer[1]);
			} else {
				return s;
			}
		}
	}

}
