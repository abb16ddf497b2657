/*
 * Turns the globe a further 0.01 about Y and requests one redraw.
 */
package vodafone.menion.android.smartmaps.gui.location;

class GlobeRotateRunnable implements Runnable {

	final TouchScreenView view;

	GlobeRotateRunnable(TouchScreenView view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.renderer.rotateY(0.01f);
		view.requestRender();
	}

}
