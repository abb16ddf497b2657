/*
 * Draws the map and items straight onto the view, with no perspective transform, using the view
 * size as the content size. Item and screen-item drawing are interleaved per layer, from 3 down to
 * 0. Any exception during drawing is logged, so it does not leave onDraw.
 */
package vodafone.menion.android.smartmaps.maps.background;

import android.content.Context;
import android.graphics.Canvas;

import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public class SimpleMapScreenBackground extends AbstractMapScreenBackground {

	public SimpleMapScreenBackground(Context context) {
		super(context);
	}
	
	@Override
	protected void drawContent2(Canvas canvas) {
		try {
			if (mapDrawer != null) {
				mapDrawer.drawMap(canvas, viewWidth, viewHeight);
				
		    	AppContext.getMapItemManager().drawItems(canvas, viewWidth, viewHeight, 3);
		    	AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 3);
		    	
		    	AppContext.getMapItemManager().drawItems(canvas, viewWidth, viewHeight, 2);
		    	AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 2);
		    	
		    	AppContext.getMapItemManager().drawItems(canvas, viewWidth, viewHeight, 1);
		    	AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 1);
		    	
		    	AppContext.getMapItemManager().drawItems(canvas, viewWidth, viewHeight, 0);
		    	AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 0);
			} else {
				// Without a drawer nothing is painted this frame; fetching it again lets a later
				// draw use it.
				mapDrawer = AppContext.getMapView();
			}
			
			canvas.setMatrix(null); // remove matrix from canvas so nothing else will be affected
			
		} catch (Exception ex) {
			Logger.error("SimpleMapScreenBackground", "drawContent()", ex);
		}
	}

	@Override
	public void invalidateContent() {
	}

}
