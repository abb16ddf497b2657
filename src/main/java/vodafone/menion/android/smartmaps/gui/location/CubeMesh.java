/*
 * Builds and draws a box centred on the origin. It uses 24 vertices, four per face on six faces,
 * and 36 byte indices that make two triangles per face. The constructor only stores the half
 * extents. setColor fills every buffer, the vertex and index buffers included, so it must run
 * before draw. draw binds the vertex array and whichever colour and texture coordinate arrays
 * exist, makes one indexed triangle draw, and then disables the colour and texture arrays again.
 */
package vodafone.menion.android.smartmaps.gui.location;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Cube mesh drawn with OpenGL ES
 */
public class CubeMesh {

	/**
	 * Class variables
	 */
	private float halfWidth;
	private float halfHeight;
	private float halfDepth;
	/**
	 * Direct, native-order buffers created by setColor; they stay null until it runs.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer colorBuffer;
	private FloatBuffer texCoordBuffer;
	/**
	 * The indices fit in single bytes because the highest one is 23, which is why draw passes
	 * GL_UNSIGNED_BYTE.
	 */
	private ByteBuffer indexBuffer;

	/**
	 * Constructor
	 * 
	 * @param width
	 *            width value
	 * @param height
	 *            height value
	 * @param depth
	 *            depth value
	 */
	public CubeMesh(float width, float height, float depth) {
		// The vertex table puts each face at plus or minus these halves; e.g. width 2 gives
		// corners at x = -1 and x = 1.
		this.halfWidth = (width / 2.0F);
		this.halfHeight = (height / 2.0F);
		this.halfDepth = (depth / 2.0F);
	}

	/**
	 * Sets color of the mesh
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

		// Buffers to be passed to gl*Pointer() functions must be direct, i.e.,
		// they must be placed on the native heap where the garbage collector
		// cannot move them. Buffers with memory allocated on the Java heap
		// have backing arrays on the heap and do not guarantee direct access.
		float[] colors = new float[36 * 4];

		// One RGBA group per entry, giving 36 groups and 144 floats, all set to the same colour.
		for (int i = 0; i < 36; i++) {

			colors[i * 4] = red;
			colors[(i * 4 + 1)] = green;
			colors[(i * 4 + 2)] = blue;
			colors[(i * 4 + 3)] = alpha;
		}

		ByteBuffer cbb = ByteBuffer.allocateDirect(colors.length * 4);
		cbb.order(ByteOrder.nativeOrder());
		this.colorBuffer = cbb.asFloatBuffer();
		this.colorBuffer.put(colors);
		((Buffer) this.colorBuffer).position(0);

		// Two floats per vertex for 24 vertices, 48 in all, listed in the same face order as the
		// vertex table below.
		float[] texture = { 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F,

		0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F,

		1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F,

		1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F,

		0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F,

		0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 0.0F };

		ByteBuffer tbb = ByteBuffer.allocateDirect(texture.length * 4);
		tbb.order(ByteOrder.nativeOrder());
		this.texCoordBuffer = tbb.asFloatBuffer();
		this.texCoordBuffer.put(texture);
		((Buffer) this.texCoordBuffer).position(0);

		// Six faces of four corners each, three floats per corner: the +z face, -z, +y, -y, +x and
		// -x in that order, so face k owns vertices 4k to 4k+3.
		float[] vertices = { -this.halfWidth, -this.halfHeight, this.halfDepth, this.halfWidth, -this.halfHeight, this.halfDepth, this.halfWidth,
				this.halfHeight, this.halfDepth, -this.halfWidth, this.halfHeight, this.halfDepth,

				-this.halfWidth, -this.halfHeight, -this.halfDepth, -this.halfWidth, this.halfHeight, -this.halfDepth, this.halfWidth, this.halfHeight,
				-this.halfDepth, this.halfWidth, -this.halfHeight, -this.halfDepth,

				-this.halfWidth, this.halfHeight, -this.halfDepth, -this.halfWidth, this.halfHeight, this.halfDepth, this.halfWidth, this.halfHeight,
				this.halfDepth, this.halfWidth, this.halfHeight, -this.halfDepth,

				-this.halfWidth, -this.halfHeight, -this.halfDepth, this.halfWidth, -this.halfHeight, -this.halfDepth, this.halfWidth,
				-this.halfHeight, this.halfDepth, -this.halfWidth, -this.halfHeight, this.halfDepth,

				this.halfWidth, -this.halfHeight, -this.halfDepth, this.halfWidth, this.halfHeight, -this.halfDepth, this.halfWidth, this.halfHeight,
				this.halfDepth, this.halfWidth, -this.halfHeight, this.halfDepth,

				-this.halfWidth, -this.halfHeight, -this.halfDepth, -this.halfWidth, -this.halfHeight, this.halfDepth, -this.halfWidth,
				this.halfHeight, this.halfDepth, -this.halfWidth, this.halfHeight, -this.halfDepth };

		byte[] indices = new byte[36];

		// Face k becomes triangles (4k, 4k+1, 4k+2) and (4k, 4k+2, 4k+3); for k = 1 that gives
		// 4,5,6 and 4,6,7.
		indices[0] = 0;
		indices[1] = 1;
		indices[2] = 2;
		indices[3] = 0;
		indices[4] = 2;
		indices[5] = 3;
		indices[6] = 4;
		indices[7] = 5;
		indices[8] = 6;
		indices[9] = 4;
		indices[10] = 6;
		indices[11] = 7;
		indices[12] = 8;
		indices[13] = 9;
		indices[14] = 10;
		indices[15] = 8;
		indices[16] = 10;
		indices[17] = 11;
		indices[18] = 12;
		indices[19] = 13;
		indices[20] = 14;
		indices[21] = 12;
		indices[22] = 14;
		indices[23] = 15;
		indices[24] = 16;
		indices[25] = 17;
		indices[26] = 18;
		indices[27] = 16;
		indices[28] = 18;
		indices[29] = 19;
		indices[30] = 20;
		indices[31] = 21;
		indices[32] = 22;
		indices[33] = 20;
		indices[34] = 22;
		indices[35] = 23;

		// Native byte order is needed because OpenGL reads the raw bytes. Rewinding to position 0
		// after put makes the draw start at the first vertex.
		ByteBuffer vbb = ByteBuffer.allocateDirect(vertices.length * 4);
		vbb.order(ByteOrder.nativeOrder());
		this.vertexBuffer = vbb.asFloatBuffer();
		this.vertexBuffer.put(vertices);
		((Buffer) this.vertexBuffer).position(0);

		// Byte indices have no byte order, so the ByteBuffer is used directly without a typed
		// view.
		this.indexBuffer = ByteBuffer.allocateDirect(indices.length);
		this.indexBuffer.put(indices);
		((Buffer) this.indexBuffer).position(0);
	}

	/**
	 * Draws next mesh frame
	 * 
	 * @param gl
	 *            OpenGL
	 */
	public void draw(GL10 gl) {

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		// Clockwise winding is set as front-facing for the triangles drawn below.
		gl.glFrontFace(GL10.GL_CW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertexBuffer);

		// The colour and texture arrays are each enabled only when their buffer exists, and they
		// are disabled again after the draw so later draws do not pick up these pointers.
		if (this.colorBuffer != null) {
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, this.colorBuffer);

		}
		if (this.texCoordBuffer != null) {
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, this.texCoordBuffer);
		}

		// The count of 36 is fixed and matches the index table built in setColor.
		gl.glDrawElements(GL10.GL_TRIANGLES, 36, GL10.GL_UNSIGNED_BYTE, this.indexBuffer);

		if (this.colorBuffer != null) {
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

		if (this.texCoordBuffer != null) {
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}
	}
}
