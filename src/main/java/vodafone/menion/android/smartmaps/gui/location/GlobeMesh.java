/*
 * Wraps a GlobeMesh2 geometry object: it copies the geometry's vertex, index, texture coordinate
 * and colour arrays into direct native-order buffers and draws them as indexed triangles. build or
 * setColor must run before draw. Each ends with uploadBuffers, which creates the index buffer that
 * draw checks for. Both also call rotateVertices with the stored radius before the vertices are
 * copied.
 */
package vodafone.menion.android.smartmaps.gui.location;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Globe mesh drawn with OpenGL ES
 */
@SuppressWarnings("unused")
public class GlobeMesh {

	/**
	 * Class variables
	 */
	private GlobeMesh2 geometry;
	/**
	 * Passed to rotateVertices each time the geometry is rebuilt or recoloured.
	 */
	private float radius;
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texCoordBuffer;
	private ShortBuffer indexBuffer;
	/**
	 * Number of short indices, taken from the geometry's index array so draw need not count them.
	 */
	private int indexCount;

	/**
	 * Constructor
	 * 
	 * @param slices
	 *            slices count
	 * @param radius
	 *            radius value
	 */
	public GlobeMesh(int slices, float radius) {

		this.radius = radius;
		// The geometry receives this mesh and slices * 2 and slices as counts; e.g. slices 10
		// passes 20 and 10.
		this.geometry = new GlobeMesh2(this, slices * 2, slices, 2.0F, 1.0F);
	}

	/**
	 * Uplads graphics buffers
	 */
	private void uploadBuffers() {
		ByteBuffer vbb = ByteBuffer.allocateDirect(this.geometry.vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(this.geometry.vertices);
		((Buffer) this.vertexBuffer).position(0);

		ByteBuffer ibb = ByteBuffer.allocateDirect(this.geometry.indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		this.indexBuffer = ibb.asShortBuffer();
		this.indexBuffer.put(this.geometry.indices);
		((Buffer) this.indexBuffer).position(0);

		// Set alongside the index buffer, so the count and the buffer always come from the same
		// array.
		this.indexCount = this.geometry.indices.length;
	}

	/**
	 * General function for mesh building
	 */
	public void build() {
		this.geometry.computeTexCoords();

		this.geometry.rotateVertices(this.radius);

		// Two texture floats per vertex at four bytes each; e.g. 300 vertex floats are 100
		// vertices, which need 800 bytes.
		ByteBuffer tbb = ByteBuffer.allocateDirect(this.geometry.vertices.length / 3 * 2 * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = tbb.asFloatBuffer();
		this.texCoordBuffer.put(this.geometry.texCoords);
		((Buffer) this.texCoordBuffer).position(0);
		uploadBuffers();
	}

	/**
	 * Sets color of the globe
	 * 
	 * @param red
	 *            red component
	 * @param green
	 *            green component
	 * @param blue
	 *            blue component
	 * @param alpha
	 *            alpha component
	 */
	public void setColor(float red, float green, float blue, float alpha) {
		this.geometry.setColors(red, green, blue, alpha);
		this.geometry.rotateVertices(this.radius);

		ByteBuffer cbb = ByteBuffer.allocateDirect(this.geometry.colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		this.colorBuffer = cbb.asFloatBuffer();
		this.colorBuffer.put(this.geometry.colors);
		((Buffer) this.colorBuffer).position(0);
		uploadBuffers();
	}

	/**
	 * Draws globe mesh with defined OpenGL
	 * 
	 * @param gl
	 *            OpenGL
	 */
	public void draw(GL10 gl) {

		// The index buffer stays null until build or setColor has run, so an unprepared mesh draws
		// nothing. The vertex client array is not enabled here, so the caller must have enabled
		// it.
		if (this.indexBuffer != null) {
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

			// Colour takes priority: when a colour buffer exists, the texture coordinates are not
			// bound even if they were built.
			if (this.colorBuffer != null) {
				gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
				gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
			} else if (this.texCoordBuffer != null) {
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
			}

			gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

			if (this.colorBuffer != null)
				gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			else if (this.texCoordBuffer != null)
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}	
}
