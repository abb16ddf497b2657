/*
 * Displays a single image with drag panning, taking its input from static fields that are set
 * before the activity starts. onCreate uses the static bitmap if present. Otherwise it tries a
 * cached file named by a hash of imageUrl, and failing that, downloads the URL behind a progress
 * dialog. The response is decoded by a runnable posted to the UI thread. Touch moves become pixel
 * offsets, which applyTransform clamps through clampOffsets and applies on top of the ImageView's
 * current matrix.
 */
package vodafone.menion.android.smartmaps.gui;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import org.apache.http.client.methods.HttpGet;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.CustomActivity;
import vodafone.menion.android.smartmaps.http.HttpDownloader;
import vodafone.menion.android.smartmaps.http.HttpRequest;
import vodafone.menion.android.smartmaps.http.ResponseListener;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.FileUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.NotificationHelper;
import vodafone.menion.android.smartmaps.utils.SmartMapsStorage;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class ImageViewer extends CustomActivity implements ResponseListener{

	/**
	 * Static inputs shared across instances; the bitmap also keeps a cache-loaded image for later
	 * openings.
	 */
	public static Bitmap bitmap;
	public static String imageUrl;
    public static String title;
    
    static float zoomStep = 0.1f;
    
    ImageView imageView;
	private ZoomControls controls;
	private TextView label;
	/**
	 * Touch position of the previous event, used to turn each move into a delta.
	 */
	private int lastX;
    private int lastY;
    /**
     * Pending pan delta in pixels since the last applyTransform; it is reset to 0 after each
     * application.
     */
    private int offsetX;
    private int offsetY;
    /**
     * View size, read lazily in clampOffsets because it is 0 until the view has been laid out.
     */
    private int vwidth;
    private int vheight;
	ProgressDialog dialog;
	
	/**
	 * Pending relative zoom, where 1.0 means no change; it is reset to 1.0 after each application.
	 */
	float scale = 1.0f;
	private float values[] = new float[9];
	
	/**
	 * Applies pending pan and zoom incrementally, as post-operations on the existing image matrix,
	 * so earlier transforms accumulate. The current values are copied into values first because
	 * clampOffsets measures from them.
	 */
	final void applyTransform() {
	    try {
	    	Matrix matrix = imageView.getImageMatrix(); 
	    	
	    	imageView.getImageMatrix().getValues(values);
	    	
			clampOffsets();
			matrix.postTranslate(offsetX, offsetY);
			// Scaling is centered on the middle of the view, matching the half-growth term used in
			// clampOffsets.
			matrix.postScale(scale, scale, imageView.getWidth() / 2, imageView.getHeight() / 2);

			imageView.setImageMatrix(matrix);
	    	imageView.setScaleType(ImageView.ScaleType.MATRIX);
			
			// The deltas are cleared so the next touch event applies only its own movement.
			offsetX = 0;
			offsetY = 0;
			scale = 1.0f;
			imageView.postInvalidate();
		} catch (Exception e) {
			Logger.error("ImageViewer", "onUpdate(), e:" + e.toString());
		}
	}
	
	/**
	 * Predicts where the image edges will be after the pending delta, then adjusts the offset by
	 * the smaller correction. An image wider than the view keeps an edge against the view edge; a
	 * narrower one is aligned with its start edge.
	 */
	private void clampOffsets() {
		// adjust offset to keep image from drifting too far
		// off center
		if (vwidth == 0 || vheight == 0){
			vwidth = imageView.getWidth();
			vheight = imageView.getHeight(); 
		}
		
		float scaleWidth = bitmap.getWidth() * values[Matrix.MSCALE_X];
		float scaleHeight = bitmap.getHeight() * values[Matrix.MSCALE_Y];
		// The sizes after the pending scale, found by adding (scale - 1) to the current matrix
		// scale.
		float scaleWidth2 = bitmap.getWidth() * (values[Matrix.MSCALE_X] + scale - 1);
		float scaleHeight2 = bitmap.getHeight() * (values[Matrix.MSCALE_Y] + scale - 1);
		
		// Centered scaling moves the start edge left by half the growth in size.
		float xImageStart = values[Matrix.MTRANS_X] + offsetX - (scaleWidth2 - scaleWidth) / 2;
		float yImageStart = values[Matrix.MTRANS_Y] + offsetY - (scaleHeight2 - scaleHeight) / 2;
		float xImageStop = xImageStart + scaleWidth2;
		float yImageStop = yImageStart + scaleHeight2;
		
		// Example with vwidth 100: start -50 and stop 70 gives -50 < -30, so offsetX += 30 and the
		// right edge lands at 100. Start -10 and stop 50 gives -10 >= -50, so offsetX += 10 and
		// the left edge lands at 0.
		if (xImageStart < 0 && xImageStop < vwidth){
			if (xImageStart < xImageStop - vwidth){
				offsetX -= xImageStop - vwidth;
			} else {
				offsetX -= xImageStart;
			}
		} 
		
		// This is the mirror case, with the image shifted right past the left edge while its right
		// side overflows.
		if (xImageStart > 0 && xImageStop > vwidth){
			if (xImageStart > xImageStop - vwidth){
				offsetX -= xImageStop - vwidth;
			} else {
				offsetX -= xImageStart;
			}
		}
		
		if (yImageStart < 0 && yImageStop < vheight){
			if (yImageStart < yImageStop - vheight){
				offsetY -= yImageStop - vheight;
			} else {
				offsetY -= yImageStart;
			}
		}
		
		if (yImageStart > 0 && yImageStop > vheight){
			if (yImageStart > yImageStop - vheight){
				offsetY -= yImageStop - vheight;
			} else {
				offsetY -= yImageStart;
			}
		}
	}
	
	@Override
	public void onResponse(HttpRequest request) {
		try {
			runOnUiThread(new ImageDecodeRunnable(this, request));
		} catch (Exception e) {
			NotificationHelper.showInternetConnectionProblem();
			Logger.error("ImageViewer", "receiveData(), e:" + e.toString());
			e.printStackTrace();
		}
	}

    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	
    	if (bitmap == null && imageUrl == null){
    		finish();
    	}
    	
        setContentView(R.layout.ps_image_viewer);

        
        imageView = (ImageView) findViewById(R.id.psImageViewerImageView01);
        controls = (ZoomControls) findViewById(R.id.psImageViewerZoomControls01);
        controls.setOnZoomInClickListener(new NextImageClickListener(this));
        controls.setOnZoomOutClickListener(new PreviousImageClickListener(this));
        label = (TextView) findViewById(R.id.psImageViewerTextView01);

        // try the cached copy first
        if (imageUrl != null && bitmap == null){
    		// The cache file name is a hash of the URL, so the same URL maps to the same cached
    		// file.
    		byte[] data = FileUtils.loadBytes2(SmartMapsStorage.getFile("/cache/images/" + StreamUtils.hashName(imageUrl)));
    		if (data != null){
    			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    		}
    	}
        
        if (bitmap != null){
			imageView.setImageBitmap(bitmap);
		} else if (dialog == null && imageUrl != null) {
			dialog = ProgressDialog.show(this, 
					   				     ResourceStrings.getString2(R.string.working), 
					   				     ResourceStrings.getString2(R.string.loading), true, false);
			new HttpDownloader().start2(new HttpRequest(0, new HttpGet(imageUrl), this));
		}
        
		if (title != null){
			label.setText(title);
		}

    }
    
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Dismisses a still-open progress dialog so it does not outlive the activity.
    	if (dialog != null){
    		dialog.dismiss();
    		dialog = null;
    	}
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastX = x;
            lastY = y;
            break;
        case MotionEvent.ACTION_MOVE:
            // The delta is measured from the previous event, not from the press point, because
            // applyTransform applies it incrementally.
            offsetX = (x - lastX);
            offsetY = (y - lastY);
            
            applyTransform();
            
            lastX = x;
            lastY = y;
            break;
        }
        // Returning true for every event keeps the MOVE events coming after the initial DOWN.
        return true;
    }
	
}
