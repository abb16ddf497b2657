/*
 * Draws the map and its items through a perspective transform rebuilt every frame. The angles come
 * from MapState and are zero when plastic mode or interaction is off. Map items are drawn under
 * the matrix, and screen items are drawn after it is removed, in plain screen coordinates.
 */
package vodafone.menion.android.smartmaps.maps.background;

import android.content.Context;
import android.graphics.Canvas;

import vodafone.menion.android.smartmaps.maps.MapState;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;

/**
 * Draws the map content through a perspective matrix, on an area as large as the screen diagonal.
 */
public class ComplexMapScreenBackground extends AbstractMapScreenBackground {

	/**
	 * Side of a square as large as the display diagonal, so the content still covers the screen
	 * when rotated; e.g. a 480x800 display gives sqrt(870400) ≈ 932.96, truncated to 932.
	 */
	public static int contentDiagonal = (int) (Math.sqrt(AppSettings.displayWidth * AppSettings.displayWidth + AppSettings.displayHeight * AppSettings.displayHeight) * 1.0);

	public ComplexMapScreenBackground(Context context) {
		super(context);
	}
	
	@Override
	public void drawContent2(Canvas canvas) {
		mapWidth = contentDiagonal;
		mapHeight = contentDiagonal;

		// screen matrix
		float plasticAngle = MapState.isPlasticMode() ? MapState.getPlasticAngle() : 0f;
		float rotationAngle = MapState.isInteracting() ? MapState.getRotationAngle() : 0f;
		
		this.screenMatrix.updateMatrix(canvas, plasticAngle, rotationAngle, 1f, 1f, viewWidth, viewHeight, MapState.getScreenOffset(), mapWidth, mapHeight);
		
		// The save/restore pair limits the concatenated matrix to the map and map items, leaving
		// screen items untransformed.
		canvas.save();
		canvas.concat(this.screenMatrix.getMatrix());
		
		// content map
		mapDrawer.drawMap(canvas, mapWidth, mapHeight);
		
		// Layers go from 3 down to 0, so layer 0 is painted last and ends up on top.
		AppContext.getMapItemManager().drawItems(canvas, mapWidth, mapHeight, 3);
		AppContext.getMapItemManager().drawItems(canvas, mapWidth, mapHeight, 2);
		AppContext.getMapItemManager().drawItems(canvas, mapWidth, mapHeight, 1);
		AppContext.getMapItemManager().drawItems(canvas, mapWidth, mapHeight, 0);
		
		canvas.restore();
		
		AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 3);
		AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 2);
		AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 1);
		AppContext.getMapItemManager().drawScreenItems(canvas, screenMatrix, 0);
	}

	@Override
	public void invalidateContent() {
	}

}
