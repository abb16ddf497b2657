/*
 * Draws a 3D globe scene for a GLSurfaceView: a textured earth sphere, a marker at the last known
 * location, a pointer placed from SunPosition, a ring around the user, and a line plus cube for
 * each GPS satellite. onDrawFrame calls the draw methods in a fixed order because drawUserMarker
 * fills translation, latitudeRad and longitudeRad, which drawPointer, drawOrbit, drawSatellites
 * and each Satellite then read. Each positioned draw starts again from applyCamera, which rebuilds
 * the modelview matrix from the rotation and zoom fields that the touch view changes.
 * satelliteData is read under a lock on the list itself.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.hardware.location.GpsSatellite2;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.ImageUtils;

class GlobeRenderer implements GLSurfaceView.Renderer {

	final TouchScreenView view;

	private GlobeMesh earthMesh;
	private GlobeMesh userMarker;
	private GlobeMesh pointerMarker;
	private CircleMesh orbitRing;
	private CubeMesh[] distanceMarkers;

	/**
	 * Earth radius in scene units; the ring and sun pointer sit at three times it and satellites
	 * at twice it.
	 */
	float distance;
	/**
	 * User position on the sphere, recomputed each frame by drawUserMarker and used as the origin
	 * for the pointer, ring and satellite lines.
	 */
	float[] translation;
	int[] textures;
	/**
	 * Highest satellite number that gets a label texture; textures holds maxLabel + 1 names.
	 */
	int maxLabel;
	protected int textureId;
	
	/**
	 * Raw GpsSatellite2 entries; drawSatellites holds this list's lock while reading it.
	 */
	ArrayList satelliteData;
	/**
	 * Satellite objects cached by prn across frames.
	 */
	private Vector satellites;

	float rotationY;
	float rotationX;

	private float latitudeRad;
	private float longitudeRad;

	/**
	 * Camera distance along z; starts at -25 and changes through zoom with no limits.
	 */
	private float zOffset;

	public GlobeRenderer(TouchScreenView view) {
		this.view = view;

		distance = 2.0f;
		zOffset = -25.0f;

		earthMesh = new GlobeMesh(15, distance);
		earthMesh.build();

		userMarker = new GlobeMesh(4, 0.2f / 2.0f);
		userMarker.setColor(1.0f, 0.5f, 0.5f, 1.0f);

		pointerMarker = new GlobeMesh(10, 1.0f / 2.0f);
		pointerMarker.setColor(1.0f, 1.0f, 0.0f, 1.0f);

		orbitRing = new CircleMesh(50, 3.0f * distance, 1.0f, 0.5f, 0.5f, 0.2f / 2.0f);

		distanceMarkers = new CubeMesh[4];

		distanceMarkers[0] = new CubeMesh(0.5f, 0.5f, 0.5f);
		distanceMarkers[0].setColor(1.0f, 0.0f, 0.0f, 1.0f);

		distanceMarkers[1] = new CubeMesh(0.5f, 0.5f, 0.5f);
		distanceMarkers[1].setColor(1.0f, 0.7f, 0.0f, 1.0f);

		distanceMarkers[2] = new CubeMesh(0.5f, 0.5f, 0.5f);
		distanceMarkers[2].setColor(0.9f, 1.0f, 0.0f, 1.0f);

		distanceMarkers[3] = new CubeMesh(0.5f, 0.5f, 0.5f);
		distanceMarkers[3].setColor(0.2f, 1.0f, 0.0f, 1.0f);

		// Assumes a last location exists; the camera starts over it, with rotationY the negated
		// longitude and rotationX the latitude clamped to plus or minus 80 degrees.
		Location l = AppContext.getLocationState().getLastLocation();
		setRotationY((float) (-1.0 * l.getLongitude()));
		setRotationX((float) l.getLatitude());

		maxLabel = 40;

		satellites = new Vector();
		
		satelliteData = new ArrayList();
	}

	private void drawEarth(GL10 gl) {
		GLES10.glEnable(GL10.GL_TEXTURE_2D);
		GLES10.glActiveTexture(GL10.GL_TEXTURE0);
		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

		earthMesh.draw(gl);

		gl.glDisable(GL10.GL_TEXTURE_2D);
	}

	private void drawUserMarker(GL10 gl) {
		applyCamera();

		Location l = AppContext.getLocationState().getLastLocation();
		// 57.29578 is degrees per radian, so 45 degrees becomes about 0.785.
		latitudeRad = (float) (l.getLatitude() / 57.29578f);
		longitudeRad = (float) (l.getLongitude() / 57.29578f);

		translation = GeoMath.toCartesian(latitudeRad, longitudeRad, distance);
		GLES10.glTranslatef(translation[0], translation[1], translation[2]);

		userMarker.draw(gl);
	}

	private void drawPointer(GL10 gl) {
		applyCamera();

		// Starts from the user's position computed earlier in the same frame.
		GLES10.glTranslatef(translation[0], translation[1], translation[2]);
			
		// The sun getters are read after this call; the pointer is placed at three earth radii
		// from the user in the local elevation and azimuth frame.
		SunPosition.getSunVector();
		float[] sunPos = GeoMath.toViewSpace(SunPosition.getElevation() / 57.29578f, SunPosition.getAzimuth() / 57.29578f, distance * 3.0f, latitudeRad, longitudeRad);
		
		GLES10.glTranslatef(sunPos[0], sunPos[1], sunPos[2]);

		pointerMarker.draw(gl);
	}

	private void applyCamera() {
		// Resets the modelview matrix, then moves the globe back by zOffset and turns it by
		// rotationX about x before rotationY about y.
		GLES10.glLoadIdentity();
		GLES10.glTranslatef(0, 0, zOffset);

		GLES10.glRotatef(rotationX, 1.0f, 0.0f, 0.0f);
		GLES10.glRotatef(rotationY, 0.0f, 1.0f, 0.0f);
	}

	private void drawOrbit(GL10 gl) {
		applyCamera();

		GLES10.glTranslatef(translation[0], translation[1], translation[2]);
		// orient the ring to the tangent plane at the user's position
		GLES10.glRotatef(longitudeRad * 57.29578f, 0.0f, 1.0f, 0.0f);
		// The tilt is 90 minus the latitude: 0 at the north pole and 90 degrees at the equator.
		GLES10.glRotatef(90.0f - latitudeRad * 57.29578f, 1.0f, 0.0f, 0.0f);

		gl.glShadeModel(GL10.GL_FLAT);

		gl.glEnable(GL10.GL_BLEND);
		// Depth testing is off so the translucent ring draws over the globe; both states are
		// restored after drawing.
		gl.glDisable(GL10.GL_DEPTH_TEST);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		orbitRing.draw(gl);

		gl.glDisable(GL10.GL_BLEND);
		gl.glEnable(GL10.GL_DEPTH_TEST);
	}

	private void drawSatellites(GL10 gl) {
		
		if(satelliteData != null) {
			synchronized (satelliteData) {
				// Marks every cached satellite hidden, so those missing from this update are
				// skipped but kept for reuse.
				for(int i = 0;i<satellites.size();i++) {
					((Satellite)satellites.get(i)).visible = false;
				}
				
				// Set once here; each Satellite undoes its own translation, so the camera matrix
				// stays in place between satellites.
				applyCamera();
				
				for(GpsSatellite2 satellite : (ArrayList<GpsSatellite2>)satelliteData) {
					
					Satellite found = null;
					
					for(int i = 0;i<satellites.size();i++) {
						if(((Satellite)satellites.get(i)).prn == satellite.getPrn().intValue()) {
							found = (Satellite) satellites.get(i);
							break;
						}
					}
					// The first sighting of a prn creates and caches a Satellite.
					if(found == null) {
						found = new Satellite(this);
						satellites.add(found);
					}
					found.visible = true;
					
					found.prn = satellite.getPrn().intValue();
					found.signal = satellite.getSnr();
					// Azimuth is used as the longitude and elevation as the latitude for
					// toViewSpace, placing the satellite two earth radii from the user.
					found.longitude = satellite.getAzimuth() / 57.29578f;
					found.latitude = satellite.getElevation() / 57.29578f;
					
					found.updateOffset(GeoMath.toViewSpace(found.latitude, found.longitude, distance * 2.0f, latitudeRad, longitudeRad));
				}				
				for(int i = 0;i<satellites.size();i++) {
					if(((Satellite)satellites.get(i)).visible)
						((Satellite)satellites.get(i)).drawSatellite(gl);
				}
			}
		}
	}

	/**
	 * Chooses by signal: below 25 gives distanceMarkers[0], 25 up to 50 gives [1], 50 and above
	 * gives [2]; snr 30, for example, picks [1].
	 */
	final CubeMesh selectMarker(float snr) {
		return (snr < 25.0f ? distanceMarkers[0] : (snr >= 25.0f && snr < 50.0f ? distanceMarkers[1] : distanceMarkers[2]));
	}

	public float getRotationY() {
		return rotationY;
	}

	public void rotateY(float amount) {
		rotationY += amount;
	}

	public float getRotationX() {
		return rotationX;
	}

	/**
	 * Resets then rotates, so the value set is absolute rather than added.
	 */
	public void setRotationY(float rotationY) {
		this.rotationY = 0.0f;
		rotateY(rotationY);
	}

	public float getZOffset() {
		return zOffset;
	}

	public void rotateX(float amount) {
		rotationX += amount;
		if(rotationX > 80.0f)
			rotationX = 80.0f;
		if(rotationX < -80.0f)
			rotationX = -80.0f;
	}

	/**
	 * Goes through rotateX so the 80 degree clamp applies; setRotationX(85) leaves 80.
	 */
	public void setRotationX(float rotationX) {
		this.rotationX = 0.0f;
		rotateX(rotationX);
	}

	public void zoom(float offset) {
		zOffset += offset;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		GLES10.glDisable(GL10.GL_DITHER);
		// MODULATE multiplies texels by the current color, so textured draws show their own colors
		// only when the color is white.
		GLES10.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

		GLES10.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// onSurfaceChanged leaves PROJECTION current, so the mode is switched back every frame
		// before the modelview is built.
		GLES10.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		applyCamera();

		drawEarth(gl);
		drawUserMarker(gl);
		drawPointer(gl);
		drawOrbit(gl);
		drawSatellites(gl);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES10.glViewport(0, 0, width, height);
		GLES10.glMatrixMode(GL10.GL_PROJECTION);
		GLES10.glLoadIdentity();

		// 45 degree field of view at the surface aspect; anything zoomed past the far plane at 100
		// is clipped.
		GLU.gluPerspective(gl, 45.0f, (float) width / (float) height, 0.1f, 100.0f);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES10.glDisable(GL10.GL_DITHER);
		GLES10.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		GLES10.glClearColor(0, 0, 0, 1);
		GLES10.glShadeModel(GL10.GL_SMOOTH);
		GLES10.glEnable(GL10.GL_DEPTH_TEST);
		GLES10.glEnable(GL10.GL_TEXTURE_2D);

		// Index 0 holds the earth map and 1 to maxLabel hold number labels, looked up by prn in
		// Satellite.
		textures = new int[maxLabel + 1];

		textureId = textures[0];

		GLES10.glGenTextures(textures.length, textures, 0);

		GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	
		Bitmap map = ImageUtils.loadBitmap(R.drawable.img_earth_map);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, map, 0);
		// The pixels are already uploaded, so the bitmap can be freed.
		map.recycle();

		// one label texture per satellite number
		for(int i = 1; i <= maxLabel;i++) {
			map = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_4444);
			map.eraseColor(0xFFFFFFFF);

			Canvas canvas = new Canvas(map);

			String text = String.valueOf(i);
			Paint textPaint = new Paint();
			textPaint.setColor(0xFF000000);
			textPaint.setTextSize(30);

			textPaint.setTextAlign(Paint.Align.CENTER);

			// Centered horizontally; the baseline at (64 + 30) / 2 = 47 puts the 30px digits
			// around the middle.
			canvas.drawText(text, map.getWidth() / 2,
					(map.getHeight() + textPaint.getTextSize()) / 2, textPaint);

			GLES10.glBindTexture(GL10.GL_TEXTURE_2D, textures[i]);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
			GLES10.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, map, 0);
			map.recycle();
		}

	}
}
