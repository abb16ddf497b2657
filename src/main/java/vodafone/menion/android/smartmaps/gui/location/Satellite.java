/*
 * Draws one GPS satellite for GlobeRenderer: a green line from the user's position to the
 * satellite and a cube marker, chosen by signal and textured with the label for its prn.
 * GlobeRenderer updates prn, signal, angles and offset each frame before drawing, and reads
 * visible to decide whether to draw it.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.opengl.GLES10;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import vodafone.menion.android.smartmaps.utils.Logger;

class Satellite {

	final GlobeRenderer renderer;

	float longitude;
	float latitude;

	private float[] vertexData;
	private FloatBuffer vertexBuffer;
	private ByteBuffer vertexBytes;
	private float[] offset;
	int prn;
	float signal;
	boolean visible;

	public Satellite(GlobeRenderer renderer) {
		this.renderer = renderer;

		vertexData = new float[3 * 2];
		offset = new float[3];

		vertexData = new float[3 * 2];

		// Direct, native-order storage for two 3D points (6 floats, 24 bytes) as glVertexPointer
		// needs, reused on every draw.
		vertexBytes = ByteBuffer.allocateDirect(vertexData.length * 4); 
		vertexBytes.order(ByteOrder.nativeOrder()); 

		vertexBuffer = vertexBytes.asFloatBuffer();		
	}

	void drawSatellite(GL10 gl) {
		try {

			// textures only has entries 0 to maxLabel, so larger prns are skipped.
			if(prn > renderer.maxLabel) {
				Logger.debug("GlobeSurfaceView", "draw(), satellite number too big, prn:" + prn);
				return;
			}

			// line from the user's position to the satellite
			vertexData[0] = renderer.translation[0];
			vertexData[1] = renderer.translation[1];
			vertexData[2] = renderer.translation[2];

			vertexData[3] = offset[0];
			vertexData[4] = offset[1];
			vertexData[5] = offset[2];

			((Buffer) vertexBuffer).position(0);
			vertexBuffer.put(vertexData);
			((Buffer) vertexBuffer).position(0);

			gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);

			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glDrawArrays(GL10.GL_LINES, 0, 2);

			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

			GLES10.glEnable(GL10.GL_TEXTURE_2D);
			GLES10.glActiveTexture(GL10.GL_TEXTURE0);
			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, renderer.textures[prn]);

			GLES10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
			GLES10.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);

			GLES10.glTranslatef(offset[0], offset[1], offset[2]);

			renderer.selectMarker(signal).draw(gl);

			// Undoes the translation so the next satellite starts from the camera matrix.
			GLES10.glTranslatef(-offset[0], -offset[1], -offset[2]);

			gl.glDisable(GL10.GL_TEXTURE_2D);

		} catch (Exception e) {
			// Any failure is logged and the satellite is skipped for this frame.
			Logger.debug("GlobeSurfaceView", "draw(), prn:" + prn + ", e:" + e.toString());
		}
	}

	void updateOffset(float[] offset) {
		// The stored position is absolute: the user's position plus the view-space vector, so
		// renderer.translation must already be current for this frame.
		for(int i = 0;i<3;i++)
			this.offset[i] = renderer.translation[i] + offset[i];
	}
}
