/*
 * Builds a flat grid mesh that the globe view can wrap into a sphere. The constructor lays out
 * vertex positions centred on the origin and the triangle indices. computeTexCoords,
 * rotateVertices and setColors then fill or reshape the shared arrays. computeTexCoords reads the
 * flat x and y values, which rotateVertices overwrites in place, so texture coordinates must be
 * computed before wrapping.
 */
package vodafone.menion.android.smartmaps.gui.location;

class GlobeMesh2 {

	final GlobeMesh parent;

	/**
	 * Grid size after clamping: at least 3 vertices in each direction.
	 */
	private int columns;
	private int rows;
	private float width;
	private float height;

	/**
	 * Two entries per vertex; stays null until computeTexCoords runs.
	 */
	float[] texCoords;

	/**
	 * Three floats (x, y, z) per vertex; the vertex at grid cell (x, y) starts at (y * columns +
	 * x) * 3.
	 */
	float[] vertices;

	/**
	 * Stays null until setColors runs.
	 */
	float[] colors;

	short[] indices;

	public GlobeMesh2(GlobeMesh parent, int columns, int rows, float width, float height) {
		this.parent = parent;

		this.columns = columns;
		this.rows = rows;
		this.width = width;
		this.height = height;

		// Clamping keeps the divisions by columns - 1 and rows - 1 below nonzero.
		if (this.columns < 3)
			this.columns = 3;
		if (this.rows < 3)
			this.rows = 3;

		vertices = new float[this.columns * this.rows * 3];

		// Example: columns = 3, width = 2 gives dx = 1, so x runs -1, 0, 1.
		float dx = this.width / (this.columns - 1);
		float xC = -this.width / 2;
		float dy = this.height / (this.rows - 1);
		float yC = -this.height / 2;

		for (int y = 0, k = 0; y < this.rows; y++) {
			for (int x = 0; x < this.columns; x++) {
				vertices[k++] = xC;
				vertices[k++] = yC;
				vertices[k++] = 0;
				xC += dx;
			}
			yC += dy;
			// Each row starts again at the left edge.
			xC = -this.width / 2;

		}

		// Each inner cell gets two triangles of three indices. Rows 1 to rows-1 add the upper
		// triangles and rows 0 to rows-2 add the lower ones, so a 3×3 grid gets 2 × 2 × 6 = 24
		// indices.
		indices = new short[(this.columns - 1) * (this.rows - 1) * 6];
		for (int y = 0, k = 0; y < this.rows; y++) {
			for (int x = 0; x < this.columns - 1; x++) {

				// Both branches add an upper triangle except on row 0 and a lower triangle except
				// on the last row.
				if (y % 2 == 0) {
					if (y != 0) {
						// upper triangle
						indices[k++] = (short) ((y - 1) * this.columns + x + 1);
						indices[k++] = (short) (this.columns * y + x + 1);
						indices[k++] = (short) (this.columns * y + x);
					}
					
					if (y != this.rows - 1) {
						// lower triangle
						indices[k++] = (short) (this.columns * y + x);
						indices[k++] = (short) (this.columns * y + x + 1);
						indices[k++] = (short) (this.columns * (y + 1) + x);
					}
					
				} else {
					// upper triangle
					indices[k++] = (short) ((y - 1) * this.columns + x + 1);
					indices[k++] = (short) (this.columns * y + x + 1);
					indices[k++] = (short) (this.columns * y + x);

					if (y != this.rows - 1) {
						// lower triangle
						indices[k++] = (short) (this.columns * y + x);
						indices[k++] = (short) (this.columns * y + x + 1);
						indices[k++] = (short) (this.columns * (y + 1) + x);
					}
				}
			}
		}
	}

	/**
	 * Prepare the texture coordinates for the mesh. Use this if you wish to texture the mesh. Note that by default a
	 * mesh does not contain any texture coordinates.
	 */
	final void computeTexCoords() {
		// Maps each vertex from [-width/2, width/2] × [-height/2, height/2] to [0, 1] × [0, 1]; a
		// vertex at the left edge gets u = 0.
		texCoords = new float[vertices.length / 3 * 2];

		for (int i = 0; i < vertices.length / 3; i++) {
			float x = vertices[i * 3];
			float y = vertices[i * 3 + 1];
			for (int j = 0; j < 2; j++) {
				texCoords[i * 2] = (width / 2 + x) / width;
				texCoords[i * 2 + 1] = (height / 2 + y) / height;
			}
		}
	}

	/**
	 * Wrap mesh into a sphere.
	 * 
	 * @param radius
	 *            Sphere radius.
	 */
	final void rotateVertices(float radius) {
		// The vertical position becomes an angle from π/2 at the bottom edge to -π/2 at the top
		// edge. The horizontal position becomes an angle from -π to π. Each angle pair goes to
		// GeoMath.toCartesian together with the radius, and the returned triple replaces the
		// vertex in place.
		for (int i = 0; i < vertices.length; i += 3) {
			float tmp = vertices[i];
			float[] xyz = GeoMath.toCartesian((float) (-1.0f * vertices[i + 1] / height * Math.PI), (float) (2.0f * tmp
					/ width * Math.PI), radius);
			vertices[i] = xyz[0];
			vertices[i + 1] = xyz[1];
			vertices[i + 2] = xyz[2];
		}
	}

	/**
	 * Sets vertices color.
	 * 
	 * @param r Red
	 * @param g Green
	 * @param b Blue
	 * @param a Alpha
	 */
	final void setColors(float r, float g, float b, float a) {
		// Writes the same RGBA quadruple at every four-float step.
		colors = new float[vertices.length * 4];
		for (int i = 0; i < vertices.length; i++) {
			colors[i * 4] = r;
			colors[i * 4 + 1] = g;
			colors[i * 4 + 2] = b;
			colors[i * 4 + 3] = a;
		}
	}
	
	@Override
	public String toString() {
		// Dumps one vertex triple per line, then all indices separated by commas.
		StringBuffer sb = new StringBuffer();
		
		sb.append("Vertices:");
		for (int i = 0; i < vertices.length; i += 3)
			sb.append(vertices[i] + ", " + vertices[i + 1] + ", " + vertices[i + 2] + "\n");
		
		sb.append("Indices:");
		for (int i = 0; i < indices.length; i++)
			sb.append(indices[i] + ", ");
			
		return sb.toString();
	}
}
