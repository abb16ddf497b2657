/*
 * Holds a fixed rows-by-cols grid of doubles, with element access, fill, transpose, product and
 * inverse. Transpose, multiply and inverse each build a new Matrix and leave the receiver as it
 * was. Indices are checked only by Java's array bounds.
 */
package vodafone.menion.android.smartmaps.utils.math;

/**
 * A dense matrix of doubles, enough for the least-squares fit of a map's calibration points.
 */
public class Matrix {

	private final int rows;
	private final int cols;
	private final double[][] data;

	public Matrix(int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		this.data = new double[rows][cols];
	}

	public void set(int row, int col, double value) {
		data[row][col] = value;
	}

	public double get(int row, int col) {
		return data[row][col];
	}

	public void fill(double value) {
		for (double[] row : data) {
			java.util.Arrays.fill(row, value);
		}
	}

	public Matrix transpose() {
		Matrix t = new Matrix(cols, rows);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				t.data[j][i] = data[i][j];
			}
		}
		return t;
	}

	public Matrix multiply(Matrix m) {
		// The inner sizes must agree: a 3x2 times a 2x4 gives a 3x4, and k runs over the shared 2.
		if (cols != m.rows) {
			throw new IllegalArgumentException("Matrix sizes differ: " + cols + " x " + m.rows);
		}
		Matrix r = new Matrix(rows, m.cols);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < m.cols; j++) {
				double sum = 0;
				for (int k = 0; k < cols; k++) {
					sum += data[i][k] * m.data[k][j];
				}
				r.data[i][j] = sum;
			}
		}
		return r;
	}

	/** Gauss-Jordan elimination with partial pivoting; a singular matrix throws. */
	public Matrix inverse() {
		if (rows != cols) {
			throw new IllegalArgumentException("Matrix is not square");
		}
		int n = rows;
		double[][] a = new double[n][2 * n];
		for (int i = 0; i < n; i++) {
			System.arraycopy(data[i], 0, a[i], 0, n);
			a[i][n + i] = 1;
		}
		for (int c = 0; c < n; c++) {
			// Partial pivoting: the row at or below c with the largest absolute value in column c
			// is swapped up, which keeps the divisions below from using a tiny pivot.
			int pivot = c;
			for (int r = c + 1; r < n; r++) {
				if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
					pivot = r;
				}
			}
			// Only an exact zero pivot counts as singular here.
			if (a[pivot][c] == 0) {
				throw new ArithmeticException("Matrix is singular");
			}
			// Swapping the row references moves whole rows without copying their elements.
			double[] tmp = a[c];
			a[c] = a[pivot];
			a[pivot] = tmp;
			double div = a[c][c];
			for (int j = 0; j < 2 * n; j++) {
				a[c][j] /= div;
			}
			for (int r = 0; r < n; r++) {
				if (r != c && a[r][c] != 0) {
					double factor = a[r][c];
					for (int j = 0; j < 2 * n; j++) {
						a[r][j] -= factor * a[c][j];
					}
				}
			}
		}
		Matrix inv = new Matrix(n, n);
		for (int i = 0; i < n; i++) {
			System.arraycopy(a[i], n, inv.data[i], 0, n);
		}
		return inv;
	}
}
