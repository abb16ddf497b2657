package vodafone.menion.android.smartmaps.gui.location;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Flat filled circle mesh drawn with OpenGL ES
 */
public class CircleMesh {

	/**
	 * Class variables
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	private ShortBuffer indexBuffer;
	private int indexCount;

	/**
	 * Constructor
	 * 
	 * @param slices
	 *            slices count
	 * @param radius
	 *            radius value
	 * @param red
	 *            red component of the color
	 * @param green
	 *            green component of the color
	 * @param blue
	 *            blue component of the color
	 * @param alpha
	 *            alpha component of the color
	 */
	public CircleMesh(int slices, float radius, float red, float green, float blue, float alpha) {
		// Vertex 0 is the centre and stays at the origin because the array starts zeroed. The rim
		// points follow in the XZ plane with y = 0.
		float[] vertices = new float[(slices + 1) * 3];
		int index = 3;
		// Step of 2π / slices; for example, 8 slices gives 45° per step.
		double step = 6.283185307179586D / slices;
		double rad = 0.0D;

		for (int i = 0; i < slices; i++) {
			vertices[(index++)] = ((float) (radius * Math.cos(rad)));
			vertices[(index++)] = 0.0F;
			vertices[(index++)] = ((float) (radius * Math.sin(rad)));
			rad += step;
		}

		int num = slices;

		short[] indices = new short[num * 3];
		index = 0;

		for (int i = 0; i < num; i++) {

			indices[(index++)] = 0;
			indices[(index++)] = (short) (i + 1);
			// Fan triangles (0, i+1, i+2). The last one would point past the rim, so it is closed
			// back to vertex 1. For 4 slices: 0,1,2 / 0,2,3 / 0,3,4 / 0,4,1.
			indices[(index++)] = (short) (i + 2);

			if (i == num - 1)
				indices[(indices.length - 1)] = 1;
		}

		this.indexCount = indices.length;

		// One colour per coordinate rather than per vertex, so only the first third of the entries
		// is read.
		float[] colors = new float[vertices.length * 4];

		for (int i = 0; i < vertices.length; i++) {

			colors[(i * 4)] = red;
			colors[(i * 4 + 1)] = green;
			colors[(i * 4 + 2)] = blue;
			colors[(i * 4 + 3)] = alpha;
		}

		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(vertices);
		((Buffer) this.vertexBuffer).position(0);

		// Short indices limit slices to 32766.
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		this.indexBuffer = ibb.asShortBuffer();
		this.indexBuffer.put(indices);
		((Buffer) this.indexBuffer).position(0);

		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		this.colorBuffer = cbb.asFloatBuffer();
		this.colorBuffer.put(colors);
		((Buffer) this.colorBuffer).position(0);
	}

	/**
	 * Draws mesh used definied OpenGL object
	 * 
	 * @param gl
	 *            OpenGL object
	 */
	public void draw(GL10 gl) {
		gl.glFrontFace(GL10.GL_CW);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);
		gl.glDrawElements(GL10.GL_TRIANGLES, this.indexCount, GL10.GL_UNSIGNED_SHORT, this.indexBuffer);

		// The vertex array is left enabled after drawing.
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}
}
