/*
 * Draws map tiles onto a canvas and supplies shared placeholder bitmaps for tiles that have no
 * real image. Each placeholder is its own 1×1 bitmap, so drawTile2 uses width to tell a real image
 * from a status marker. It uses object identity to map a marker to a localized message. Real tiles
 * are scaled by the given portions and offset by the tile's crop position, and are cropped first
 * when any margin is set. A status tile gets a loading image scaled to the tile width, with its
 * message centered over it line by line. One matrix and one paint are shared by all draws.
 */
package vodafone.menion.android.smartmaps.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.StringTokenizer;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.maps.tiles.ImageRequest;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;

public class MapImages {

	/** tile not exist image */
	private static Bitmap notExistTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/** tile is loading image */
	private static Bitmap loadingTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/** tile has connection failed image */
	private static Bitmap connectionFailedTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/** tile has unknown problem image */
	private static Bitmap unknownProblemTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/** tile has access denied image */
	private static Bitmap accessDeniedTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
	/** tile is unknown image */
	private static Bitmap unknownTile = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);

	/**
	 * Lazily loaded loading image at its native size; loaded on the first status-tile draw.
	 */
	private static Bitmap loadingTileSource;
	/**
	 * Scaled copy of the loading image, kept and reused until a different tile size is requested.
	 */
	private static Bitmap loadingTileScaled;

	// variables for drawing
	/** transformation matrix for drawing tiles */
	private static Matrix tileMatrix = new Matrix();
	/** special paint for tile drawing */
	private static Paint tilePaint = new Paint();

	static {
		// Stroke style with black 16-pixel text is used both for tile bitmaps and for the status
		// message text.
		tilePaint.setColor(Color.BLACK);
		tilePaint.setTextSize(16);
		tilePaint.setStyle(Paint.Style.STROKE);
	}

	// ######## PUBLIC PART #####################################################

	public static Bitmap getLoadingBitmap() {
		return loadingTile;
	}

	public static Bitmap getNotExistTile() {
		return notExistTile;
	}

	public static Bitmap getConnectionFailedTile() {
		return connectionFailedTile;
	}

	public static Bitmap getUnknownProblemTile() {
		return unknownProblemTile;
	}

	public static Bitmap getAccessDeniedTile() {
		return accessDeniedTile;
	}

	public static Bitmap getUnknownTile() {
		return unknownTile;
	}

	// ######### INTERNAL PART ##################################################

	private static final Bitmap getLoadingTile(int tileSize) {
		// The source is loaded only once, then reused for every later call.
		if (loadingTileSource == null) {
			loadingTileSource = ImageUtils
					.loadBitmap(R.drawable.img_map_loading_tile_256);
		}

		// A scaled copy is made only when the wanted size differs from the source and from the
		// last cached copy; for example, a 512 request scales once and reuses that copy until the
		// size changes.
		if (loadingTileSource.getWidth() != tileSize) {
			if (loadingTileScaled == null
					|| loadingTileScaled.getWidth() != tileSize) {
				loadingTileScaled = ImageUtils
						.scaleBitmap(loadingTileSource, tileSize);
			}
			return loadingTileScaled;
		} else {
			return loadingTileSource;
		}
	}

	/**
	 * Messages are chosen by comparing references to the shared placeholders, so an equal-looking
	 * bitmap that is not one of them yields null; a null bitmap gets the unknown-problem message
	 * and unknownTile gets no text.
	 */
	private static String getErrorMessage(Bitmap bitmap) {
		if (bitmap == null) {
			return ResourceStrings.getString2(R.string.map_image_unknown_problem);
		} else if (bitmap == unknownTile) {
			return null;
		} else if (bitmap == connectionFailedTile) {
			return ResourceStrings.getString2(R.string.map_image_connection_failed);
		} else if (bitmap == loadingTile) {
			return ResourceStrings.getString2(R.string.map_image_loading);
		} else if (bitmap == notExistTile) {
			return ResourceStrings.getString2(R.string.map_image_not_exist);
		} else if (bitmap == unknownProblemTile) {
			return ResourceStrings.getString2(R.string.map_image_unknown_problem);
		} else if (bitmap == accessDeniedTile) {
			return ResourceStrings.getString2(R.string.map_image_access_denied);
		}
		return null;
	}

	/**
	 * Draw a tile, or a placeholder with its status message if the tile has no
	 * real image.
	 * 
	 * @param canvas
	 *            canvas where we want to draw
	 * @param tile
	 *            tile we want to draw
	 * @param tilesPortionX
	 *            x drawing coefficient
	 * @param tilesPortionY
	 *            y drawing coefficient
	 */
	public static void drawTile2(Canvas canvas, ImageRequest tile,
			float tilesPortionX, float tilesPortionY) {
		// A missing canvas or tile is a silent no-op.
		if (canvas == null || tile == null) {
			return;
		}
		try {
				// A tile with a null bitmap draws nothing at all, not even a placeholder.
				if (tile.bitmap != null) {
					// Placeholders are all 1 pixel wide, so anything wider is treated as a real
					// tile image.
					if (tile.bitmap.getWidth() > 1) {
						tileMatrix.reset();
						tileMatrix.preScale(tilesPortionX, tilesPortionY);
						// red and green act as left and top margins here, shifting the drawn image
						// so the cropped part lands in place.
						tileMatrix.postTranslate(tile.cropX + tile.red, tile.cropY + tile.green);

						// red, green, blue and alpha are used as left, top, right and bottom
						// margins; any non-zero one means only part of the bitmap is drawn.
						if (tile.red > 0 || tile.green > 0 || tile.blue > 0 || tile.alpha > 0) {
							try {
								// Margins are in screen pixels, so they are divided by the
								// portions to get bitmap pixels; for example, red 10 with portion
								// 2 starts the crop at bitmap x 5, and width 256 with blue 0 gives
								// a crop width of (256-0-10)/2 = 123.
								canvas.drawBitmap(Bitmap.createBitmap(
										tile.bitmap, (int) (tile.red / tilesPortionX),
										(int) (tile.green / tilesPortionY), (int) ((tile.width - tile.blue - tile.red) / tilesPortionX),
										(int) ((tile.height - tile.alpha - tile.green) / tilesPortionY)),
										tileMatrix, tilePaint);
							} catch (IllegalArgumentException e) {
								Logger
										.error("MapImages", "drawTile - reduce(" + canvas + ", " + (tile != null) + "), e:" + e);
							}

						} else {
							canvas.drawBitmap(tile.bitmap, tileMatrix, tilePaint);
						}
					} else {
						tileMatrix.reset();
						tileMatrix.preScale(tilesPortionX, tilesPortionY);
						tileMatrix.postTranslate(tile.cropX + tile.red, tile.cropY + tile.green);
						// The loading image is scaled to the tile width, so status tiles keep the
						// same size as real tiles.
						canvas.drawBitmap( getLoadingTile(tile.width),
								tileMatrix, tilePaint);

						// Text is split on newlines so that multi-line messages can be stacked and
						// centered.
						String errorMessage = getErrorMessage(tile.bitmap);
						if (errorMessage != null) {
							StringTokenizer tokenizer = new StringTokenizer(
									errorMessage, "\n");
							Vector<String> lines = new Vector<String>();
							while (tokenizer.hasMoreTokens()) {
								lines.add(tokenizer.nextToken());
							}

							// Vertical start centers the block using 16-pixel text plus a 5-pixel
							// gap per line; two lines in a 256 tile give (256 - 21) / 2 = 117,
							// then the second line is drawn 21 pixels lower.
							int tmpPosY = (int) ((tile.height - ((lines.size() - 1) * tilePaint
									.getTextSize() + (lines.size() - 1) * 5)) / 2f);
							
							for (int i = 0; i < lines.size(); i++) {
								String line = lines.elementAt(i);
								// Each line is centered on its own measured width inside the tile.
								int tmpPosX = (int) (tile.cropX + (tile.width - tilePaint
										.measureText(line)) / 2f);
								canvas.drawText(line, tmpPosX,
										(int) (tile.cropY + tmpPosY + i
												* (tilePaint.getTextSize() + 5)),
										tilePaint);
							}
						}
					}
				}
		} catch (Exception e) {
			// tile is known non-null here because of the early return, so toString cannot fail on
			// null.
			Logger.error("MapImages", "drawTile(" + canvas + ", "
					+ tile.toString() + ")", e);
		}
	}

}
