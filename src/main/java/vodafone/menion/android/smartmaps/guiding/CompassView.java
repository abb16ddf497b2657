/*
 * Draws a compass dial that turns with the device heading: a white-to-black radial background,
 * degree ticks and labels, a sun symbol at its azimuth, and a needle toward a target bearing.
 * setBearings stores the two angles and invalidates the view. draw then recomputes the geometry if
 * the canvas width changed and paints each layer in turn. Angles are degrees clockwise from north,
 * placed at center x plus sine and center y minus cosine, so zero points up.
 */
package vodafone.menion.android.smartmaps.guiding;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.location.SunPosition;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class CompassView extends View {

    private Paint ringPaint;
    private Paint backgroundPaint;
    private Paint innerRingPaint;
    private Paint outerRingPaint;
    private Paint arrowPaint;
    private Paint tickPaint;
    /**
     * Outer dial radius in pixels. tickRadius is the inner end of the ticks and labelRadius the
     * circle the label centers sit on; updateGeometry sets all three.
     */
    private float radius;
    private float tickRadius;
    private float labelRadius;
    private float centerX;
    private float centerY;
    /**
     * True when the radius is under 60 px. Ticks are then thinned to every 30 degrees and only the
     * cardinal labels are drawn.
     */
    private boolean compact;
    /**
     * Canvas width the geometry was last computed for. Its starting value of 0 makes the first
     * draw on a nonzero-width canvas compute it.
     */
    private int lastWidth;
    private float heading=0;
    private float bearing=0;
    
    private Bitmap sunBitmap;
    
    /**
     * Twelve labels, one per 30 degrees starting at north; tick i uses entry i / 3.
     */
    private Vector labels = new Vector();
    
    /**
     * Set while draw runs, so a nested call returns without painting. It is cleared on success or
     * after a logged exception.
     */
    private boolean drawing = false;
    
    public CompassView(Context context) {
        super(context);
        
        labels.add(ResourceStrings.getString2(R.string.compass_north));
        labels.add(StreamUtils.formatDegrees(30.0));
        labels.add(StreamUtils.formatDegrees(60.0));
        labels.add(ResourceStrings.getString2(R.string.compass_east));
        labels.add(StreamUtils.formatDegrees(120.0));
        labels.add(StreamUtils.formatDegrees(150.0));
        labels.add(ResourceStrings.getString2(R.string.compass_south));
        labels.add(StreamUtils.formatDegrees(210.0));
        labels.add(StreamUtils.formatDegrees(240.0));
        labels.add(ResourceStrings.getString2(R.string.compass_west));
        labels.add(StreamUtils.formatDegrees(300.0));
        labels.add(StreamUtils.formatDegrees(330.0));


        // Loaded once here and reused by drawSun on every frame.
        sunBitmap = ImageUtils.loadBitmap(R.drawable.img_symbol_sun, ImageUtils.options);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.BLACK);
		
        backgroundPaint.setStyle(Paint.Style.FILL);
        
        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
		
        ringPaint.setStrokeWidth(3);
        
        
        innerRingPaint = new Paint();
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setColor(Color.DKGRAY);
        innerRingPaint.setStyle(Paint.Style.STROKE);
        
		
        arrowPaint = new Paint();
        arrowPaint.setAntiAlias(true);
        arrowPaint.setColor(Color.WHITE);
        arrowPaint.setStyle(Paint.Style.FILL);
        
        outerRingPaint = new Paint();
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setColor(Color.DKGRAY);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(3);
        
        
    }
    
    // recomputes the geometry only when the canvas width changes
    private void updateGeometry(Canvas canvas) {
        
        if (lastWidth != canvas.getWidth()) {
            // width() / 2 is integer division before the cast. Example: a 300 by 200 clip at the
            // origin gives center (150, 100) and radius min(300, 200) / 2 - 5 = 95.
            centerX = (float) (canvas.getClipBounds().width() / 2) + canvas.getClipBounds().left;
            centerY = (float) (canvas.getClipBounds().height() / 2) + canvas.getClipBounds().top;

            radius = Math.min(canvas.getClipBounds().width(), canvas.getClipBounds().height()) / 2 - 5;
	    
            compact = radius < 60f;

            lastWidth = canvas.getWidth();
            // Ticks run from 14 dp inside the rim out to the rim, and labels sit a further 14 dp
            // plus 5 px inward. Compact dials use fixed 5 and 10 px insets instead.
            tickRadius = radius - StreamUtils.dpToPx(14f);
            labelRadius = radius - StreamUtils.dpToPx(14f) * 2 - 5; // label radius
            if (compact) {
                tickRadius = radius - 5;
                labelRadius = radius - 10;
            }
            
			// The gradient depends on center and radius, so it is rebuilt whenever they change.
			backgroundPaint.setShader(new RadialGradient(centerX, centerY, radius, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP));
        }
    }
    
    private void drawTicks(Canvas canvas) {
        int i;
        float t; // tick value
        float c; // cos
        float s;
        float sx;
        float sy;
        float ex;
        float ey;
        double a;  // angle azimuth
        
        i = 0;
        
        while (i < 36) { //draw degree ticks every 10 deg
            // In compact mode only multiples of 3 pass, which is every 30 degrees.
            if (!compact || i % 3 == 0) {
                t = i * 10;
                // Subtracting heading rotates the dial so the current heading is at the top;
                // 57.29578 is degrees per radian. Example: with heading 90 the north tick gets a =
                // -pi/2, so sin is -1 and it is drawn left of center.
                a = (double) ((t - heading) / 57.29578f);
                s = (float) Math.sin(a);
                c = (float) Math.cos(a);
                sx = s * tickRadius;
                sy = c * tickRadius;
                ex = s *  radius;
                ey = c *  radius;
                
                // i % 9 == 0 selects 0, 90, 180 and 270 degrees, which get red, thicker lines. The
                // text size set here also serves that tick's label below.
                if (i % 9 == 0) {
                    tickPaint.setColor(Color.RED);
                    tickPaint.setStrokeWidth((float) 4);
                    tickPaint.setTextSize(StreamUtils.getTextSize(2));
                } else {
                    tickPaint.setColor(Color.WHITE);
                    tickPaint.setStrokeWidth((float) 1);
                    tickPaint.setTextSize(StreamUtils.getTextSize(0));
                    
                }
                
                // Screen y grows downward, so cosine is subtracted.
                canvas.drawLine(centerX + sx, centerY - sy, centerX + ex, centerY - ey, tickPaint);
               
                if (i % (compact ? 9 : 3) == 0) {
                    
                    sx = s * labelRadius;
                    sy = c * labelRadius;
                    String ss = (String)labels.get(i / 3);
                    // The label is centered by half its measured width horizontally and by half
                    // the text size vertically.
                    canvas.drawText(ss, centerX + sx - (tickPaint.measureText(ss) / 2), 
                        centerY - sy + tickPaint.getTextSize() / 2, tickPaint);
                    
                }
            }
            
            i++;
        }
        
        canvas.drawCircle(centerX, centerY, radius, outerRingPaint);
        canvas.drawCircle(centerX, centerY, tickRadius, innerRingPaint);
        
        
        
    }
    
    private void drawSun(Canvas canvas) {
       
        // The sun azimuth is made relative to heading like the ticks and is inset from the rim by
        // one text size. Half the bitmap's size is subtracted so its center lands on that point.
        double a = (SunPosition.getAzimuth() - heading) / 57.29578f;
        float x = (float) (Math.sin(a) * (radius - StreamUtils.getTextSize(1)));
        float y = (float) (Math.cos(a) * (radius - StreamUtils.getTextSize(1)));
        canvas.drawBitmap(sunBitmap, x + centerX - (sunBitmap.getWidth() / 2), centerY - y - (sunBitmap.getHeight() / 2), null);
    }

    private void drawPlaceholder(Canvas canvas) {
        
    }
  
    private void drawNeedles(Canvas canvas) {
       
        // The needle angle is bearing minus heading, with points in a kite shape: tip at h, 0.65
        // r; tail at h + 180, 0.2 r; wings at h + 140 and h + 220, 0.5 r. Example: r = 100 and h =
        // 0 give tip (cx, cy - 65) and tail (cx, cy + 20).
        float h = bearing - heading;
        // Draw triangle
        double a1 = (double) (h / 57.29578f);
        float x1 = (float) (Math.sin(a1) * (radius * 0.65));
        float y1 = (float) (Math.cos(a1) * (radius * 0.65));
        double a2 = (double) ((180 + h) / 57.29578f);
        float x2 = (float) (Math.sin(a2) * (radius * 0.2));
        float y2 = (float) (Math.cos(a2) * (radius * 0.2));
        double a3 = (double) ((140 + h) / 57.29578f);
        float x3 = (float) (Math.sin(a3) * (radius * 0.5));
        float y3 = (float) (Math.cos(a3) * (radius * 0.5));
        double a4 = (double) ((220 + h) / 57.29578f);
        float x4 = (float) (Math.sin(a4) * (radius * 0.5));
        float y4 = (float) (Math.cos(a4) * (radius * 0.5));
        canvas.drawLine(centerX + x1, centerY - y1, centerX + x3, centerY - y3, outerRingPaint);
        canvas.drawLine(centerX + x3, centerY - y3, centerX + x2, centerY - y2, outerRingPaint);
        canvas.drawLine(centerX + x2, centerY - y2, centerX + x4, centerY - y4, outerRingPaint);
        canvas.drawLine(centerX + x4, centerY - y4, centerX + x1, centerY - y1, outerRingPaint);
        
        // Two triangles, tip-tail-wing on each side, fill both halves of the kite over the outline
        // just drawn.
        Path path1 = new Path();
        
        path1.moveTo(centerX + x1, centerY - y1);
        path1.lineTo(centerX + x2, centerY - y2);
        path1.lineTo(centerX + x3, centerY - y3);
        
        canvas.drawPath(path1, arrowPaint);
        
        Path path2 = new Path();
        
        path2.moveTo(centerX + x1, centerY - y1);
        path2.lineTo(centerX + x2, centerY - y2);
        path2.lineTo(centerX + x4, centerY - y4);
        
        canvas.drawPath(path2, arrowPaint);
		
        
        // The same kite with each point 5 px nearer the center is outlined on top of the fill.
        a1 = (double) (h / 57.29578f);
        x1 = (float) (Math.sin(a1) * (radius * 0.65 - 5));
        y1 = (float) (Math.cos(a1) * (radius * 0.65 - 5));
        a2 = (double) ((180 + h) / 57.29578f);
        x2 = (float) (Math.sin(a2) * (radius * 0.2 - 5));
        y2 = (float) (Math.cos(a2) * (radius * 0.2 - 5));
        a3 = (double) ((140 + h) / 57.29578f);
        x3 = (float) (Math.sin(a3) * (radius * 0.5 - 5));
        y3 = (float) (Math.cos(a3) * (radius * 0.5 - 5));
        a4 = (double) ((220 + h) / 57.29578f);
        x4 = (float) (Math.sin(a4) * (radius * 0.5 - 5));
        y4 = (float) (Math.cos(a4) * (radius * 0.5 - 5));
        canvas.drawLine(centerX + x1, centerY - y1, centerX + x3, centerY - y3, outerRingPaint);
        canvas.drawLine(centerX + x3, centerY - y3, centerX + x2, centerY - y2, outerRingPaint);
        canvas.drawLine(centerX + x2, centerY - y2, centerX + x4, centerY - y4, outerRingPaint);
        canvas.drawLine(centerX + x4, centerY - y4, centerX + x1, centerY - y1, outerRingPaint);
    }
    
    public void setBearings(float bearing, float heading) {
        this.heading = heading;
        this.bearing = bearing;
        // invalidate schedules a redraw, so the new angles appear on the next frame.
        this.invalidate();
    }
    
    @Override
    public void draw(Canvas canvas) {
        

        try {
            if (!drawing) {
                drawing = true;
                // Geometry comes first because every layer reads it. The background comes before
                // the other layers so it does not cover them.
                updateGeometry(canvas);
                canvas.drawPaint(backgroundPaint);
                drawTicks(canvas);
                drawSun(canvas);
                drawPlaceholder(canvas);

                drawNeedles(canvas);
                drawing = false;
            }
        }
        catch (Exception e) {
            // The flag is reset here as well, so later frames can still draw after a failure.
            Logger.error("CompassView", "draw()", e);
            drawing = false;
        }
    }
}
