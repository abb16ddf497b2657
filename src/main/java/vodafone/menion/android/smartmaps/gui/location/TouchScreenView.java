/*
 * GLSurfaceView that shows the 3D satellite globe through a GlobeRenderer and turns touch,
 * trackball and keypad input into rotation changes on that renderer. It renders only on request,
 * so every input that changes the rotation calls requestRender. Satellite lists are copied into
 * the renderer's list while holding a lock on that list.
 */
package vodafone.menion.android.smartmaps.gui.location;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.hardware.location.GpsSatellite2;
import vodafone.menion.android.smartmaps.utils.Logger;

/**
 * GLSurfaceView component
 */
public class TouchScreenView extends GLSurfaceView {

	public Activity activity;
	/**
	 * Shared with the input handlers, which change its rotation directly or through its rotate
	 * methods.
	 */
	GlobeRenderer renderer;
			
	/**
	 * Coordinates
	 */	
	private float lastX;
	/**
	 * lastX and lastY hold the previous touch point and are updated after every touch event, so a
	 * move delta covers only the step since the last event.
	 */
	private float lastY;
	
	/**
	 * Last touch time
	 */	
	private long lastTapTime;
	
	/**
	 * Scaling values
	 */	
	private final float rotationScale = 90f / 160f;
	/**
	 * Trackball motion is multiplied by 36 and added straight to the rotation fields.
	 */
	private final float trackballScale = 36;	
	
	/**
	 * Constructor
	 * @param context
	 */
	public TouchScreenView(Context context) {
		super(context);
		renderer = new GlobeRenderer(this);
		setRenderer(renderer);			
		// Frames are drawn only when requestRender is called. setRenderMode comes after
		// setRenderer, as GLSurfaceView requires.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public TouchScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		renderer = new GlobeRenderer(this);
		setRenderer(renderer);			
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * Sets new GPS satellite list
	 * 
	 * @param satellites
	 *            new satellite list
	 */
	public int setSatellites(ArrayList satellites) {
		// Holds the lock on the renderer's list while replacing its contents; a null argument
		// leaves the list empty.
		synchronized (this.renderer.satelliteData) {
			this.renderer.satelliteData.clear();

			if (satellites != null) {
				for (int i = 0; i < satellites.size(); i++) {
					this.renderer.satelliteData.add((GpsSatellite2) satellites.get(i));
				}
			}
		}

		return this.renderer.satelliteData.size();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("GlobeSurfaceView", "onKeyDown(" + keyCode + ", " + event + ")");

		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			// queueEvent runs the rotation on the GL thread.
			queueEvent(new GlobeRotateRunnable(this));
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = x - this.lastX;
			float dy = y - this.lastY;

			// A horizontal drag turns the globe about Y and a vertical drag about X; dragging 160
			// px turns it by 90.
			this.renderer.rotateY(dx * this.rotationScale);
			this.renderer.rotateX(dy * this.rotationScale);

			requestRender();
			break;

		case MotionEvent.ACTION_DOWN:
			// a second tap within 250 ms counts as a double tap
			if (event.getEventTime() - this.lastTapTime < 250L) {
				// A double tap starts a zoom-out on a new thread. lastTapTime is not updated, so a
				// further tap within 250 ms of the first one also counts.
				new Thread(new GlobeZoomOutRunnable(this)).start();
				break;
			}

			this.lastTapTime = event.getEventTime();
		}

		this.lastX = x;
		this.lastY = y;

		return true;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		this.renderer.rotationY += event.getX() * this.trackballScale;
		this.renderer.rotationX += event.getY() * this.trackballScale;

		requestRender();
		return true;
	}

}
