/*
 * Draws a scrollable, zoomable profile of a route or track, plotting altitude, speed or cumulative
 * elevation change against distance as the screen's mode selects. setLocations turns locations
 * into (distance, value) points plus the min, max and total used by toScreenX and toScreenY.
 * setMode clears that data, so the next onDraw reloads it through loadTrack, either from the
 * current route or from a file named in the intent. Each draw rebuilds the filled path and then
 * adds the tap cursor, the axes and both grids. Drags move the scroll, and taps pick a distance
 * whose value is interpolated.
 */
package vodafone.menion.android.smartmaps.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.navigation.RouteManager;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.utils.GeoUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.geo.GpsPoint;

class ProfileView extends View {
    /**
     * Together with lastTouchX, holds the previous finger position during a drag, since each move
     * updates it, not only the start.
     */
    private int touchStartY;
    /**
     * Zero means no touch is in progress; an ACTION_DOWN while it is nonzero does not restart the
     * timer.
     */
    private long touchStartTime;
    private int canvasWidth;
    private int canvasHeight;
    /**
     * Extremes of the plotted value; setMode sets them to opposite sentinels so the first point
     * replaces both.
     */
    private float minValue;
    private float maxValue;
    /**
     * Plot size in pixels, with the width scaled by zoom, recomputed by clampScroll on every draw;
     * the tap and tick math read contentWidth.
     */
    private float contentWidth;
    private float contentHeight;
    private Path profilePath;
    private int lastTouchX;
    final TrackProfileScreen screen;
    /**
     * Zero marks the data as not loaded, which makes loadTrack fetch it on the next draw.
     */
    private float totalDistance = 0.0F;
    private float valueRange = 0.0F;
    private int paddingTop = 10;
    private int paddingBottom = 10;
    private int paddingLeft = 10;
    private int paddingRight = 10;
    /**
     * Horizontal scale factor, kept between 1 and 10 by the zoom buttons; at 1 the whole profile
     * fits the plot width.
     */
    float zoom = 1.0F;
    /**
     * Pixel offsets of the visible window into the zoomed content.
     */
    private float scrollX = 0.0F;
    private float scrollY = 0.0F;
    /**
     * Distance at the tapped cursor; zero hides the cursor.
     */
    private float selectedDistance = 0.0F;
    private float selectedValue = 0.0F;
    private Paint linePaint = new Paint();
    private Paint fillPaint;
    private Paint labelPaint;
    private Paint gridPaint;
    private Paint cursorPaint;
    /**
     * PointF entries in location order, with x the cumulative distance and y the plotted value.
     */
    private Vector points;
    /**
     * Set once a file load has been handed off, so later draws do not start it again.
     */
    private boolean loadStarted = false;

    public ProfileView(TrackProfileScreen screen, Context context) {
        super(context);
        this.screen = screen;
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setAntiAlias(true);
        this.linePaint.setStrokeWidth(3.0F);
        this.linePaint.setPathEffect(new CornerPathEffect(10.0F));
        this.fillPaint = new Paint(this.linePaint);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.labelPaint = new Paint();
        this.labelPaint.setColor(-1);
        this.labelPaint.setAntiAlias(true);
        this.labelPaint.setStrokeWidth(3.0F);
        this.gridPaint = new Paint(this.labelPaint);
        this.gridPaint.setAlpha(150);
        this.gridPaint.setStrokeWidth(2.0F);
        this.cursorPaint = new Paint();
        this.cursorPaint.setStrokeWidth(3.0F);
        this.cursorPaint.setColor(-256);
        this.cursorPaint.setAntiAlias(true);
        this.cursorPaint.setTextSize(14.0F);
        this.points = new Vector();
        // This puts the screen in mode 0 and applies that mode's paint colors before the first
        // draw.
        this.setMode(0);
    }

    /**
     * Maps a distance to pixel x as the fraction of totalDistance times the zoomed plot width,
     * shifted by the left padding and the scroll. With width 300, padding 10 on each side, zoom 2,
     * distance 500 of 1000 and scrollX 100, x = 0.5*280*2+10-100 = 190.
     */
    private float toScreenX(float distance) {
        return distance / this.totalDistance * (float)(this.canvasWidth - this.paddingLeft - this.paddingRight) * this.zoom + (float)this.paddingLeft - this.scrollX;
    }

    /**
     * Maps a value to pixel y with the axis flipped: maxValue lands on the top padding and
     * minValue on canvasHeight minus the bottom padding.
     */
    private float toScreenY(float value) {
        return (this.maxValue - value) / this.valueRange * (float)(this.canvasHeight - this.paddingTop - this.paddingBottom) + (float)this.paddingTop - this.scrollY;
    }

    /**
     * Keeps scrollX between 0 and the extra width that zoom adds, plotWidth*(zoom-1), which is 0
     * at zoom 1. contentHeight equals the unscaled plot height, so scrollY's upper bound is 0 and
     * scrollY always ends at 0.
     */
    private void clampScroll() {
        this.contentWidth = (float)(this.canvasWidth - this.paddingLeft - this.paddingRight) * this.zoom;
        this.contentHeight = (float)(this.canvasHeight - this.paddingTop - this.paddingBottom);
        if(this.scrollX < 0.0F) {
            this.scrollX = 0.0F;
        } else if(this.scrollX > this.contentWidth - (float)(this.canvasWidth - this.paddingLeft - this.paddingRight)) {
            this.scrollX = this.contentWidth - (float)(this.canvasWidth - this.paddingLeft - this.paddingRight);
        }

        if(this.scrollY < 0.0F) {
            this.scrollY = 0.0F;
        } else if(this.scrollY > this.contentHeight - (float)(this.canvasHeight - this.paddingTop - this.paddingBottom)) {
            this.scrollY = this.contentHeight - (float)(this.canvasHeight - this.paddingTop - this.paddingBottom);
        }

    }

    /**
     * Picks the label for the cursor's value line by screen mode; a mode other than 0 to 2 gives
     * an empty string.
     */
    private String getAxisTitle() {
        String title = "";
        if(this.screen.mode == 0) {
            title = ResourceStrings.getString2(R.string.altitude);
        } else if(this.screen.mode == 1) {
            title = ResourceStrings.getString2(R.string.speed);
        } else if(this.screen.mode == 2) {
            title = ResourceStrings.getString2(R.string.elevation);
        }

        return title;
    }

    /**
     * Altitude and elevation modes format the value as meters and speed mode as a speed; any other
     * mode yields an empty string.
     */
    private String formatValue(double value) {
        String text = "";
        if(this.screen.mode != 0 && this.screen.mode != 2) {
            if(this.screen.mode == 1) {
                text = StreamUtils.formatSpeed(value, false);
            }
        } else {
            text = StreamUtils.formatMeters(value);
        }

        return text;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // The size is read from the clip bounds on every draw, so a resized view is picked up
            // before loadTrack builds the path.
            this.canvasWidth = canvas.getClipBounds().width();
            this.canvasHeight = canvas.getClipBounds().height();
            this.loadTrack();
            RectF bounds = new RectF();
            this.profilePath.computeBounds(bounds, false);
            // Clipping to the plot area keeps the scrolled, zoomed path and the cursor out of the
            // padding.
            canvas.clipRect(this.paddingLeft, this.paddingTop, this.canvasWidth - this.paddingRight, this.canvasHeight - this.paddingBottom, Region.Op.REPLACE);
            canvas.drawPath(this.profilePath, this.fillPaint);
            canvas.drawPath(this.profilePath, this.linePaint);
            float cursorX = this.toScreenX(this.selectedDistance);
            // The cursor is drawn only for a nonzero selection whose x falls inside the plot.
            if(this.selectedDistance != 0.0F && cursorX >= (float)this.paddingLeft && cursorX < (float)(this.canvasWidth - this.paddingRight)) {
                canvas.drawLine(cursorX, (float)(this.canvasHeight - this.paddingBottom), cursorX, (float)this.paddingTop, this.cursorPaint);
                String text = ResourceStrings.getString2(R.string.distance) + ": " + StreamUtils.formatMeters((double)this.selectedDistance);
                // The text goes right of the cursor when canvasWidth minus cursorX exceeds its
                // width; otherwise it ends 5 px left of the cursor.
                canvas.drawText(text, (float)this.canvasWidth - cursorX - this.cursorPaint.measureText(text) > 0.0F?cursorX + 5.0F:cursorX - 5.0F - this.cursorPaint.measureText(text), (float)(this.paddingTop + 15), this.cursorPaint);
                text = this.getAxisTitle() + ": " + this.formatValue((double)this.selectedValue);
                canvas.drawText(text, (float)this.canvasWidth - cursorX - this.cursorPaint.measureText(text) > 0.0F?cursorX + 5.0F:cursorX - 5.0F - this.cursorPaint.measureText(text), (float)(this.paddingTop + 40), this.cursorPaint);
            }

            // Widens the clip back to the view bounds so the axes, ticks and labels can extend
            // into the padding.
            canvas.clipRect(this.getLeft(), this.getTop(), this.getRight(), this.getBottom(), Region.Op.REPLACE);
            canvas.drawLine((float)this.paddingLeft, (float)(this.canvasHeight - this.paddingBottom + 10), (float)this.paddingLeft, (float)this.paddingTop, this.labelPaint);
            canvas.drawLine((float)(this.paddingLeft - 10), (float)(this.canvasHeight - this.paddingBottom), (float)(this.canvasWidth - this.paddingRight), (float)(this.canvasHeight - this.paddingBottom), this.labelPaint);
            // Grid spacing by value range: under 100 uses 10, under 500 uses 50, and otherwise
            // 200; drawHorizontalGrid may halve it.
            if(this.valueRange < 100.0F) {
                this.drawHorizontalGrid(10.0F, canvas);
            } else if(this.valueRange < 500.0F) {
                this.drawHorizontalGrid(50.0F, canvas);
            } else {
                this.drawHorizontalGrid(200.0F, canvas);
            }

            // Converts the scroll offset and the plot width from pixels into the distance range
            // currently visible.
            float distancePerPixel = this.totalDistance / this.contentWidth;
            float visibleStart = this.scrollX * distancePerPixel;
            float visibleDistance = (float)(this.canvasWidth - this.paddingLeft - this.paddingRight) * distancePerPixel;
            float tickCount = visibleDistance;

            // grow the step by powers of ten until at most ten ticks remain
            float step = 10.0F;
            // Example: a visibleDistance of 2500 gives counts 250, then 25, then 3, so step grows
            // from 10 to 100 to 1000 and the loop stops.
            while(true) {
                tickCount = (float)Math.ceil((double)(tickCount / 10.0F));
                if(!(tickCount > 10.0F)) {
                    break;
                }
                step *= 10.0F;
            }

            // Too few ticks halves the step, so the 2500 example ends with step 500 and ticks at
            // 500, 1000, 1500 and 2000.
            if(tickCount < 5.0F) {
                step /= 2.0F;
            }

            // The first tick is the smallest multiple of step at or beyond the left edge of the
            // view.
            float tick = (float)(Math.ceil((double)(visibleStart / step)) * (double)step);

            for(; tick < visibleStart + visibleDistance; tick += step) {
                float tickX = this.toScreenX(tick);
                // A tick at distance 0 would sit on the vertical axis, so it is skipped.
                if(tick != 0.0F) {
                    canvas.drawLine(tickX, (float)(this.canvasHeight - this.paddingBottom + 10), tickX, (float)this.paddingTop, this.gridPaint);
                    canvas.drawText(StreamUtils.formatMeters((double)tick), tickX + 5.0F, (float)(this.canvasHeight - this.paddingBottom - 5), this.labelPaint);
                }
            }
        } catch (Exception e) {
            Logger.error("ProfileView", "onDraw()", e);
        }

    }

    /**
     * Draws grid lines and value labels from the first multiple of step at or above minValue up
     * to, but not including, maxValue.
     */
    private void drawHorizontalGrid(float step, Canvas canvas) {
        try {
            float value = (float)(Math.ceil((double)(this.minValue / step)) * (double)step);
            // Fewer than five lines halves the spacing, and the start stays a multiple of the new
            // step; for example, a range of 30 with step 10 gives step 5.
            if(this.valueRange / step < 5.0F) {
                step /= 2.0F;
            }

            while(value < this.maxValue) {
                float y = this.toScreenY(value);
                canvas.drawLine((float)(this.paddingLeft - 10), y, (float)(this.canvasWidth - this.paddingRight + 10), y, this.gridPaint);
                String label = this.formatValue((double)value);
                canvas.drawText(label, (float)(this.paddingLeft + 5), y - 5.0F, this.labelPaint);
                value += step;
            }
        } catch (Exception e) {
            Logger.error("ProfileView", "drawHorizontalLines(" + step + ")", e);
        }

    }

    /**
     * Fetches data when none is loaded, then rebuilds profilePath from points using the current
     * size, zoom and scroll; onDraw calls it on every frame.
     */
    private void loadTrack() {
        try {
            if(this.totalDistance == 0.0F && !this.loadStarted) {
                String filePath;
                Vector locations;
                // Without a filePath extra, the profile comes from the current route and is read
                // synchronously.
                if(!this.screen.getIntent().hasExtra("filePath")) {
                    locations = new Vector();
                    ArrayList<GpsPoint> routePoints = RouteManager.currentRoute.getPoints();

                    for(GpsPoint point : routePoints) {
                        locations.add(point.getLocation());
                    }

                    this.setLocations(locations);
                } else {
                    filePath = this.screen.getIntent().getStringExtra("filePath");
                    // Set before the background load starts, so draws made while it runs do not
                    // start another.
                    this.loadStarted = true;
                    GpsTrack.loadInBackground(this.screen, new File(filePath), new ProfileLoadCallback(this));
                }
            }

            // Clamping comes before mapping so the path uses an allowed scroll; clampScroll also
            // refreshes contentWidth for the tick math.
            this.clampScroll();
            this.profilePath = new Path();
            if(this.points.size() != 0) {
                // Builds a closed outline for the fill: it starts on the baseline at distance 0,
                // follows the points, drops to the baseline under the last point and returns.
                this.profilePath.moveTo(this.toScreenX(0.0F), this.toScreenY(this.minValue));

                int i;
                for(i = 0; i < this.points.size(); ++i) {
                    PointF point = (PointF)this.points.get(i);
                    this.profilePath.lineTo(this.toScreenX(point.x), this.toScreenY(point.y));
                }

                this.profilePath.lineTo(this.toScreenX(((PointF)this.points.get(this.points.size() - 1)).x), this.toScreenY(this.minValue));
                this.profilePath.lineTo(this.toScreenX(0.0F), this.toScreenY(this.minValue));
            }
        } catch (Exception e) {
            Logger.error("ProfileView", "initialize()", e);
        }

    }

    /**
     * Rebuilds points from locations. x accumulates the distance between consecutive locations,
     * and y is the altitude, speed or running elevation change, depending on mode. minValue and
     * maxValue are not reset here; setMode does that.
     */
    void setLocations(Vector locations) {
        this.points.clear();
        this.totalDistance = 0.0F;

        float value = 0.0F;

        for(int i = 0; i < locations.size(); ++i) {
            Location location = (Location)locations.get(i);
            this.totalDistance += i == 0?0.0F:GeoUtils.distanceFloat(location, (Location)locations.get(i - 1));
            if(this.screen.mode == 0) {
                value = (float)location.getAltitude();
            } else if(this.screen.mode == 1) {
                value = location.getSpeed();
            } else if(this.screen.mode == 2) {
                // cumulative elevation change
                if(i != 0) {
                    // Climbs and descents both add, so the mode 2 curve never falls; altitudes
                    // 100, 120 and 110 give 0, 20 and 30.
                    value += (float)Math.abs(location.getAltitude() - ((Location)locations.get(i - 1)).getAltitude());
                }
            } else {
                value = 0.0F;
            }

            this.minValue = Math.min(this.minValue, value);
            this.maxValue = Math.max(this.maxValue, value);
            PointF point = new PointF(this.totalDistance, value);
            this.points.add(point);
        }

        this.valueRange = this.maxValue - this.minValue;
        // Redraws only when there is length to plot; postInvalidate may be called from any thread.
        if((double)this.totalDistance > 0.0D) {
            this.postInvalidate();
        }

    }

    /**
     * Switches the plotted quantity. Zeroing totalDistance and loadStarted makes the next draw
     * reload the data in the new mode; the cursor is also cleared, and the line and fill colors
     * are set per mode, with the fill at alpha 100. A mode outside 0 to 2 still resets the data
     * but leaves screen.mode and the colors unchanged.
     */
    public void setMode(int mode) {
        this.totalDistance = 0.0F;
        this.minValue = Float.MAX_VALUE;
        this.maxValue = -Float.MAX_VALUE;
        this.loadStarted = false;
        this.selectedDistance = 0.0F;
        switch(mode) {
            case 0:
                this.screen.mode = 0;
                this.linePaint.setColor(-16711936);
                this.fillPaint.setColor(-16711936);
                this.fillPaint.setAlpha(100);
                break;
            case 1:
                this.screen.mode = 1;
                this.linePaint.setColor(-65536);
                this.fillPaint.setColor(-65536);
                this.fillPaint.setAlpha(100);
                break;
            case 2:
                this.screen.mode = 2;
                this.linePaint.setColor(-16776961);
                this.fillPaint.setColor(-16776961);
                this.fillPaint.setAlpha(100);
        }

        this.invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        switch(event.getAction()) {
            case 0:
                // ACTION_DOWN starts timing a possible tap and records the finger position.
                if(this.touchStartTime == 0L) {
                    this.touchStartTime = System.currentTimeMillis();
                    this.lastTouchX = x;
                    this.touchStartY = y;
                }
                break;
            case 1:
                // a short tap selects the point under the finger
                if(System.currentTimeMillis() - this.touchStartTime < 250L) {
                    // Inverts toScreenX at the current scroll. With scrollX 100, paddingLeft 10,
                    // contentWidth 560 and totalDistance 1000, a tap at x 190 selects 500.
                    this.selectedDistance = ((float)x + this.scrollX - (float)this.paddingLeft) / this.contentWidth * this.totalDistance;

                    // Interpolates linearly between the two points that strictly bracket the
                    // distance; a tap exactly on a point, or outside the data, keeps the previous
                    // selectedValue.
                    for(int i = 0; i < this.points.size() - 1; ++i) {
                        if(((PointF)this.points.get(i)).x < this.selectedDistance && ((PointF)this.points.get(i + 1)).x > this.selectedDistance) {
                            float delta = (((PointF)this.points.get(i + 1)).y - ((PointF)this.points.get(i)).y) / (((PointF)this.points.get(i + 1)).x - ((PointF)this.points.get(i)).x) * (this.selectedDistance - ((PointF)this.points.get(i)).x);
                            this.selectedValue = ((PointF)this.points.get(i)).y + delta;
                        }
                    }
                }

                // Reset so the next ACTION_DOWN starts a new timing.
                this.touchStartTime = 0L;
                this.invalidate();
                break;
            case 2:
                // ACTION_MOVE scrolls opposite to the finger's motion; clampScroll applies the
                // limits on the next draw.
                this.scrollX += (float)(this.lastTouchX - x);
                this.scrollY += (float)(this.touchStartY - y);
                this.lastTouchX = x;
                this.touchStartY = y;
        }

        this.invalidate();
        return true;
    }
}
