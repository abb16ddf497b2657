/*
 * Base Android view that draws the map: each onDraw records the view size into static fields, then
 * hands the canvas to the subclass's drawContent2. Drawing and refresh both take one static lock,
 * so invalidating content and drawing never overlap, even across instances. The constructor gets
 * the shared map drawer from AppContext and creates the perspective matrix that subclasses fill in
 * and the item manager reads.
 */
package vodafone.menion.android.smartmaps.maps.background;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import vodafone.menion.android.smartmaps.maps.MapContentController;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.ViewLayerUtil;

public abstract class AbstractMapScreenBackground extends View {

	/**
	 * These are static, so every instance shares them and each draw overwrites the last size.
	 */
	public static int viewHeight, viewWidth;
	protected static int mapHeight, mapWidth;
	
	protected PerspectiveMatrix screenMatrix;
	protected MapContentController mapDrawer;

	private static final Object drawLock = new Object();

	public AbstractMapScreenBackground(Context context) {
		super(context);
		
		if (StreamUtils.needsSoftwareLayer())
			ViewLayerUtil.setSoftwareLayer(this);
		
		mapDrawer = AppContext.getMapView();
		screenMatrix = new PerspectiveMatrix();
	}
	
	public void refresh(){
		synchronized (drawLock) {
			invalidateContent();
		}
	}
	
	/**
	 * The canvas is not read; the size comes from the view itself.
	 */
	protected void updateSize(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	/**
	 * Get the matrix used for drawing
	 * @return		the matrix 
	 */
	public PerspectiveMatrix getScreenMatrix() {
		return screenMatrix;
	}

	protected abstract void drawContent2(Canvas c);
	
	protected abstract void invalidateContent();

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (drawLock) {
			updateSize(canvas);
			drawContent2(canvas);
		}
	}
	
	
}
