/*
 * Hosts the map's drawing background as its single child and turns keys, touches, gestures and
 * compass readings into map panning, rotation, zoom and item selection. Touches go through
 * handleTouch, which passes them to the GestureDetector (via MapGestureListener) or, while two
 * fingers are down, applies TwoFingerGesture results as pan, rotation and pinch zoom. Key and
 * gesture pans meet in moveMapContent and panMap, which turn the offset by the current map angle,
 * shift map items and map content, and return the items under the screen center. Course and
 * rotation mode share the static MapState flags (locked, panning, flinging, rotationAngle) with
 * other classes. Either mode keeps this view registered as a compass listener.
 */
package vodafone.menion.android.smartmaps.maps;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.text.Html;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.ActionBarHelper;
import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.geoData.GeoData;
import vodafone.menion.android.smartmaps.geoData.GpsTrack;
import vodafone.menion.android.smartmaps.geoData.Waypoint;
import vodafone.menion.android.smartmaps.geoData.WaypointUtils;
import vodafone.menion.android.smartmaps.gui.extensions.GuiDialogs;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListAdapter;
import vodafone.menion.android.smartmaps.gui.extensions.IconedListItem;
import vodafone.menion.android.smartmaps.hardware.compass.RotationListener;
import vodafone.menion.android.smartmaps.maps.background.AbstractMapScreenBackground;
import vodafone.menion.android.smartmaps.maps.background.ComplexMapScreenBackground;
import vodafone.menion.android.smartmaps.maps.background.SimpleMapScreenBackground;
import vodafone.menion.android.smartmaps.maps.mapItems.MyPositionMapItem;
import vodafone.menion.android.smartmaps.poi.PoiCategory;
import vodafone.menion.android.smartmaps.settings.MapDisplaySettings;
import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;
import vodafone.menion.android.smartmaps.utils.TwoFingerGesture;

public class MapScreenView extends RelativeLayout implements RotationListener {

	protected final static String TAG = null;

	public static int shownPoiCount =  0;
    public static int shownTrackPointCount =  0;

    private AbstractMapScreenBackground simpleBackground;

	Thread holdThread;

	protected Context context;
    public  MapInputHandler inputHandler;

    /**
     * Integer.MIN_VALUE marks both angle offsets as not yet read; rotateMap loads them from
     * settings on first use, and being static they stay cached for every instance afterwards.
     */
    private static int cachedPortraitAngle = Integer.MIN_VALUE;
    private static int cachedLandscapeAngle = Integer.MIN_VALUE;
	
	private GestureDetector gestureDetector; 
	/**
	 * Holds gesture[3] from the last applied pinch step, and -1 when no two-finger gesture is
	 * active; the pinch ratio is the current gesture[3] divided by this.
	 */
	private float lastScale;
	/**
	 * True from a second pointer going down until a pointer goes up; while set, events bypass the
	 * gesture detector.
	 */
	boolean twoFingerActive;
	float touchX;
	float touchY;

	protected MapContentController mapContent;

	// the zoom and centering buttons of the map screen; the host places them in its layout
	public MapControls controls;

	// fling state, read by FlowRunnable
	Thread flowThread;
	float flowSpeedX;
	float flowSpeedY;

	/**
	 * Stamped whenever showItems opens a single item or the chooser list.
	 */
	protected long lastSelectTime;

	private AbstractMapScreenBackground complexBackground;

	/**
	 * Output buffer of toRotatedPoint, overwritten on every call, so its values must be read
	 * before the next rotation.
	 */
	private PointF reusablePoint = new PointF(); 


    public MapScreenView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MapScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

	/**
	 * The context is cast to MapInputHandler, so a host that doesn't implement it fails here with
	 * a ClassCastException. Registering with the shared map content lets it reach this view;
	 * release undoes that.
	 */
	private void init() {
        inputHandler = (MapInputHandler) context;
        controls = new MapControls(context);
        mapContent = AppContext.getMapView();
        if (mapContent != null) {
            mapContent.setScreenView(this);
        }

        setMapScreenBackground();
        gestureDetector = new GestureDetector(context, new MapGestureListener(this));
    }


    /**
     * Created lazily and then reused, so switching backgrounds back and forth keeps the same view
     * instance.
     */
    protected AbstractMapScreenBackground simpleBackground(){
        if (simpleBackground == null) {
            simpleBackground = new SimpleMapScreenBackground(context);
        }
        return simpleBackground;
    }

    protected AbstractMapScreenBackground complexBackground(){
        if (complexBackground == null) {
            complexBackground = new ComplexMapScreenBackground(context);
        }
        return complexBackground;
    }

	
	private void showSimpleBackground() {
        // Swaps only when the layout is empty or its sole child is the other background; with two
        // or more children nothing changes.
        if (getChildCount() == 0 || (getChildCount() == 1 &&  getChildAt(0) != simpleBackground())){
            this.removeAllViews();
            this.addView(simpleBackground());
        }
	}

	private void showComplexBackground() {
        if (getChildCount() == 0 || (getChildCount() == 1 &&  getChildAt(0) != complexBackground())){
            this.removeAllViews();
            this.addView(complexBackground());
        }
	}

	/**
	 * Re-reads plastic mode from settings on every call, then picks the background from
	 * MapState.isBusy(): the complex one when busy, the simple one otherwise.
	 */
	public void setMapScreenBackground(){
        // the tilted ("plastic") map is drawn by the complex background
        MapState.plasticMode = Settings.getBoolean("KEY_B_MAP_PLASTIC_MODE", false);
        if (MapState.isBusy()) {
            showComplexBackground();
        } else {
            showSimpleBackground();
        }
    }
	
	/**
	 * Redraw view method - it call invalidate method
	 */
	protected void refreshViews() {
		// Only the background for the current mode is redrawn; postInvalidate lets this run from
		// threads other than the UI thread.
		postInvalidate();
		if (MapState.isBusy()) {
            complexBackground().postInvalidate();
		} else {
            simpleBackground().postInvalidate();
		}
	}
	
	
	/**
	 * While course or rotation mode is on, the compass listener is removed for the fling, so
	 * compass readings stop turning the map, and added back when the fling ends.
	 */
	public void setFlinging(boolean isFlinging) {
		MapState.flinging = isFlinging;
		if (MapState.panning || MapState.locked) {
			if (isFlinging) {
				AppContext.getCompassRotator().removeListener2(this);
			} else {
				AppContext.getCompassRotator().addListener2(this);
			}
		}
		
		// MapState.rotationAngle is the rotation angle in degrees (see rotateMap). Resetting
		// it to 0 turns the map back to north-up.
		if (!isFlinging & !MapState.panning) {
			MapState.rotationAngle = 0.0f;
		}
		
		// Flinging changes MapState, so the background choice is made again and the map items are
		// recomputed.
		setMapScreenBackground();
		AppContext.getMapItemManager().invalidateItems();
		invalidate();		
	}
	


	
	/**
	 * Refreshes only the backgrounds that were ever created, then detaches from the map content.
	 */
	public void release() {

        if (simpleBackground != null) {
            simpleBackground.refresh();
        }
        if (complexBackground != null) {
            complexBackground().refresh();
        }

		mapContent.clearScreenView();

	}

    /**
     * the key handler returns booleans that are true if the key was consumed
     *
     * @param keyCode the code
     * @param event   the event
     * @return boolean true if consumed
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys zoom only when the hardware-zoom setting is on; the D-pad always pans. Any
        // exception is logged and the event is reported as not consumed.
        try {
            boolean handled = false;

            if (Settings.getBoolean("KEY_B_MAIN_ZOOM_HW_BUTTONS_ENABLE", false)) {
                // activate key capture
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        handled = true;
                        AppContext.getMapView().zoomIn2();
                        break;

                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        handled = true;
                        AppContext.getMapView().zoomOut2();
                        break;
                }
            }

            // With the setting off, volume keys reach here but match no D-pad case, so they stay
            // unhandled and go on to the system.
            if (!handled) {
                // try to activate map keys
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        handled = true;
                        // Screen Y grows downward, so a negative step moves the map up.
                        moveAndRedraw(0, keyStep(event) * -1);
                        break;

                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        handled = true;
                        moveAndRedraw(0, keyStep(event) * 1);
                        break;

                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        handled = true;
                        moveAndRedraw(keyStep(event) * -1, 0);
                        break;

                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        handled = true;
                        moveAndRedraw(keyStep(event) * 1, 0);
                        break;
                }
            }
            return handled;
        } catch (Exception e) {
            Logger.error("MapScreenView", "onKeyDown(" + keyCode + ", " + event + ")", e);
        }
        return false;
    }
	
	
	private void moveAndRedraw(final float dX, final float dY) {
		moveMapContent(true, dX, dY);
		invalidate();
	}
	
	private int keyStep(KeyEvent event) {
		// The step grows with key repeats: (repeat + 2) * 0.25 * sensitivity, capped at 10 *
		// sensitivity. With sensitivity 20, the first press (repeat 0) gives 10, repeat 6 gives
		// 40, and from repeat 38 on the cap of 200 applies.
		int step = (int) ((event.getRepeatCount() + 2) * 0.25f * TouchSettings.sensitivity);
		step = Math.min((10 * TouchSettings.sensitivity), step);
		return step;
	}
	
	/**
	 * Returns the map items found under the screen center
	 */
	public ArrayList getCenterItems() {
		// Searches with radius 1 at the screen center, converted through toMapPoint like any tap.
		return findItemsAt(getWidth() / 2, getHeight() / 2, 1);
	}

	public PointF hitTestCenter(float x, float y) {
		// getWidth() / 2 is integer division, so an odd width rounds the center down.
		float centerX = getWidth() / 2;
		float centerY = getHeight() / 2;
		
		// The comparisons are strict, so a point exactly on the edge of the cross misses.
		if (x > (centerX - (MyPositionMapItem.getCrossWidth() / 2))
				&& x < (centerX + (MyPositionMapItem.getCrossWidth() / 2))
				&& y > (centerY - (MyPositionMapItem.getCrossHeight() / 2))
				&& y < (centerY + (MyPositionMapItem.getCrossHeight() / 2))) {
			return new PointF(centerX, centerY);
		}
		
		return null;
	}

	
	/**
	 * Course (locked) and rotation (panning) modes share one compass listener; turning either off
	 * removes it and resets the angle only when the other mode is off too.
	 */
	public void setCourseEnabled(boolean enabled) {
		Settings.setBoolean("KEY_B_MAP_SHOW_COURSE_ENABLED", enabled);
		if (enabled) {
			AppContext.getCompassRotator().addListener2(this);
			MapState.locked = true;
		} else {
			// Leaving course mode removes the listener and resets rotation only while rotation mode is off.
			if (!MapState.panning) {
				AppContext.getCompassRotator().removeListener2(this);
				MapState.rotationAngle = 0.0f;
			}
			MapState.locked = false;
		}
		
		invalidate();
	}
	
	/**
	 * Writes two setting keys with the same value, then refreshes the background, since rotation
	 * mode takes part in that choice.
	 */
	public void setRotationEnabled(boolean enabled) {
		Settings.setBoolean("KEY_B_MAP_ROTATION_ENABLED", enabled);
        Settings.setBoolean("VALUE_AERO_ROTATION", enabled);
		if (enabled) {
			AppContext.getCompassRotator().addListener2(this);
			MapState.panning = true;
		} else {
			if (!MapState.locked) {
				AppContext.getCompassRotator().removeListener2(this);
				MapState.rotationAngle = 0.0f;
			}
			MapState.panning = false;
		}
		
		setMapScreenBackground();
        AppContext.getMapItemManager().invalidateItems();
		invalidate();
	}

	PointF toMapPoint(MotionEvent e) {
		return toMapPoint(e.getX(), e.getY());
	}

	private ArrayList findItemsAt(float x, float y, float radius) {
		PointF p = toMapPoint(x, y);		// adjusted for rotation, and scaling
		return AppContext.getMapItemManager().findItemsNear(p.x, p.y, radius);
	}
	

	/**
	 * Moves the map content by the given offset and returns the items under
	 * the screen center, or null if the map can't be moved there
	 * 
	 * @param offsetX offset in content
	 * @param offsetY offset in content
	 */
	public ArrayList moveMapContent(boolean userDirectedPan, float offsetX, float offsetY) {
		// For a FileMapLayer the move is refused when isPointInActualMap2 rejects the offset; the
		// info panel override is then cleared and null returned.
		try {
					boolean canMove = true;
					if (mapContent.getMapSource() instanceof FileMapLayer) {
						FileMapLayer layerFile = (FileMapLayer) AppContext.getMapView().
								getMapSource();
						canMove = layerFile.isPointInActualMap2(offsetX, offsetY);						
					}

					if (canMove) {
						ArrayList foundPoints = panMap(userDirectedPan, offsetX, offsetY);

						// The panel shows the single found item's name with HTML removed, "points:
						// N" for several, or no override when none are found.
						ActionBarHelper.setInfoPanelOverride(
								(foundPoints.size() == 1)
								? Html.fromHtml(((GeoData) foundPoints.get(0)).getName()).toString()
								: foundPoints.size() > 0
									? ResourceStrings.getString2(R.string.points) + ": " + foundPoints.size()
									: null
						);
						if (AppContext.getMainSmartMaps() != null) {
							AppContext.getMainSmartMaps().updateLocation(AppContext.getLocationState().getLastLocation());
						}
						return foundPoints;
					} else {
						ActionBarHelper.setInfoPanelOverride((String)null);
					}
		} catch (Exception e) {
			// Any exception is logged and null returned, so callers must accept null as well as a
			// list.
			Logger.error("MapScreenView", "moveMapContent(" + offsetX + ", " + offsetY + ")", e);
		}
		return null;
	}
	
	/**
	 * With no map source nothing moves, but the center items are still returned. A user pan stops
	 * auto-centering before the move.
	 */
	public ArrayList panMap(boolean userDirectedPan, float offsetX, float offsetY) {
		if (mapContent.getMapSource() != null) {
			if (userDirectedPan) {
				AppContext.getMapView().stopCentering();
			}

			// The return value is unused; the rotated offset is read from reusablePoint.
			toRotatedPoint(offsetX, offsetY);
            // Content moves in map units and items in screen units: at scale 2 an unrotated offset
            // of (10, 0) moves the content by 5 and pans the items by -10.
            offsetX = reusablePoint.x / MapZoom.currentScale;
            offsetY = reusablePoint.y / MapZoom.currentScale;

            AppContext.getMapItemManager().panItems(
					-1 * offsetX * MapZoom.currentScale,
					-1 * offsetY * MapZoom.currentScale
			);	// move also all map Items 

			mapContent.moveBy(offsetX, offsetY);
            mapContent.updateLocation();
			// The handler is told the viewport changed so it can react to the pan.
			inputHandler.onViewportChanged(false, userDirectedPan);
		}

		return getCenterItems();
	}

    // rotates the offset by the current map angle when the map is rotated
    private PointF toRotatedPoint(float offsetX, float offsetY) {
        // With neither rotation mode nor a fling, the offset passes through unchanged.
        if (!MapState.panning && !MapState.flinging) {
            reusablePoint.x = offsetX;
            reusablePoint.y = offsetY;
        }
        else {
            // 57.29578 converts radians to degrees. With rotationAngle 90, an offset of (10, 0)
            // gives 90 + 0 - 270 = -180, wrapped to 180, so the result is (0, 10); with
            // rotationAngle 0 the same offset comes out as (10, 0).
            double angle = 90 + Math.atan2(offsetY, offsetX) * 57.29578f - (360 - MapState.rotationAngle);
            if (angle < 0) angle += 360;
            angle = (angle > 360)
                    ? angle - 360
                    : angle;
            angle /= 57.29578f;

            double point = Math.sqrt(offsetX * offsetX + offsetY * offsetY);
            reusablePoint.x = (float) ( Math.sin(angle) * point );
            reusablePoint.y = (float) ( -1 * Math.cos(angle) * point );
        }
        return reusablePoint;
    }

	public void rotateMap(float rotation, float pitch, float roll) {

        // Both offsets are reloaded if either is still unset.
        if (cachedPortraitAngle == Integer.MIN_VALUE || cachedLandscapeAngle == Integer.MIN_VALUE) {
            cachedPortraitAngle = StreamUtils.parseInt(Settings.getString("KEY_S_MAP_ROTATE_ANGLE_PORTRAIT", "0"));
            cachedLandscapeAngle = StreamUtils.parseInt(Settings.getString("KEY_S_MAP_ROTATE_ANGLE_LANDSCAPE", "0"));
        }

        // Changes of 0.5 degrees or less are ignored to avoid redrawing on sensor noise.
        if (Math.abs(MapState.rotationAngle - rotation) > 0.5) {
            MapState.rotationAngle = rotation;
            // The landscape offset applies when AppSettings.displayWidth exceeds
            // AppSettings.displayHeight; otherwise the portrait offset applies.
            if (AppSettings.displayWidth > AppSettings.displayHeight) {
                MapState.rotationAngle += cachedLandscapeAngle;
            } else {
                MapState.rotationAngle += cachedPortraitAngle;
            }
            AppContext.getMapView().redraw();
        }
		
	}
	


	/**
	 * Shows the main dialog when the tap hits the position cross in the screen center
	 * 
	 * @param tapmap tapped point on screen
	 * @param position user location
	 */
	public void showCenterDialog(PointF tapmap, Location position) {
		// Shows dialog 0 only when the tap lands on the position cross.
		if (hitTestCenter(tapmap.x, tapmap.y) != null) {
			AppContext.getMainSmartMaps().showDialog(0);
		}
	}

	/**
	 * A tap on the position cross first searches at the exact screen center with radius 1; if that
	 * finds nothing, or the tap missed the cross, it searches at the tap point with the given
	 * tolerance.
	 */
	void handleTapAt(PointF map, float screenTapTolerance) {
		ArrayList items = null;
		PointF centerHit = hitTestCenter(map.x, map.y);
		if (centerHit != null) {
			items = findItemsAt(centerHit.x, centerHit.y, 1);
		}
		if (items == null || items.size() == 0) {
			items = findItemsAt(map.x, map.y, screenTapTolerance);
		}		

		//UPDATE GUI
		showItems(items, map);
	}



	/**
	 * One item opens its menu at once; several open a chooser dialog with icons; none just
	 * redraws.
	 */
	private void showItems(ArrayList items, PointF map) {
		if (items != null && items.size() != 0) {
			if (items.size() == 1) {
				lastSelectTime = System.currentTimeMillis();
				GeoData openData = (GeoData)items.get(0);
				openSelectedItem(map, openData);
			} else {
				lastSelectTime = System.currentTimeMillis();
				
				ArrayList listItems = new ArrayList();
				for (int i = 0; i < items.size(); i++) {
					listItems.add(new IconedListItem(((GeoData)items.get(i)).getName(), 
							null, getItemBitmap((GeoData) items.get(i))));
				}
				IconedListAdapter adapter = new IconedListAdapter(
						AppContext.getMainSmartMaps(), listItems, null, true);
				
				// The dialog is built on the current activity from Settings, while the adapter
				// uses the main activity.
				Activity context = Settings.getCurrentActivity();
				AlertDialog dialog = new AlertDialog.Builder(context)
					.setPositiveButton(ResourceStrings.getString2(R.string.cancel), new DialogDismissListener(this))
					.setCustomTitle(GuiDialogs.createTitleViewWithIcon(context, R.drawable.ic_poi,
						ResourceStrings.getString2(R.string.selected_items), false))
					.setAdapter(adapter, new GeoItemClickListener(this, map, items))
					.create();
				dialog.setCanceledOnTouchOutside(true);

				// Showing a dialog on an activity that is finishing can fail with a window error,
				// so it is skipped then.
				if (!context.isFinishing()) {
					dialog.show();
				}
			}
		}			
		invalidate();		
	}
	
	private boolean handleTouch(MotionEvent event) {
		// The input handler sees every raw event before any gesture handling.
		inputHandler.onTouch(event);

		float touchX = event.getX();
		float touchY = event.getY();
        if (MapState.isBusy()) {
            PointF t = complexBackground().getScreenMatrix().unmapPoint(new PointF(touchX, touchY));
            touchX = t.x;
            touchY = t.y;
        }

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: // touch began
				// A new touch clears any earlier hold thread reference.
				holdThread = null;
				break;
			case MotionEvent.ACTION_POINTER_DOWN: // touch count +=
				// A second pointer starts two-finger mode and records the starting gesture[3] as
				// the pinch baseline.
				if (StreamUtils.isMultiTouchSupported()) {
					twoFingerActive = true;
					float[] gesture = TwoFingerGesture.trackGesture(event);
					lastScale = gesture[3];
				}
				break;
			case MotionEvent.ACTION_POINTER_UP: // touch count -=					
				if (StreamUtils.isMultiTouchSupported()) {
					twoFingerActive = false;
					// Lifting any pointer ends two-finger mode, even when two or more fingers stay
					// down, and resets the renderer's pinch zoom.
					lastScale = -1.f;
                    AppContext.getMapView().getRenderer().resetZoom();
				}
				break;        		
			case MotionEvent.ACTION_MOVE: // touch moved
				// A move with one pointer while two-finger mode is still set means the pointer-up
				// was missed; the state is reset and the event goes straight to the gesture
				// detector.
				if (event.getPointerCount() < 2 && twoFingerActive) {
					twoFingerActive = false;
					lastScale = -1.f;
                    AppContext.getMapView().getRenderer().resetZoom();
                    return gestureDetector.onTouchEvent(event);
				}
				break;
		}
		boolean handled; // event was handled ?
		
		if (!twoFingerActive) {
			handled = gestureDetector.onTouchEvent(event);
		} else {
			handled = true;
			if (twoFingerActive && StreamUtils.isMultiTouchSupported()) {
 				if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
					float[] gesture = TwoFingerGesture.trackGesture(event);
					// An all-zero gesture carries no change and is skipped.
					if (gesture[0] != 0 || gesture[1] != 0 || gesture[2] != 0 || gesture[3] != 0) {
						float ang = gesture[2];

						if (!MapDisplaySettings.simpleMultiTouch) {
							moveMapContent(false, gesture[0], gesture[1]);

							// A twist of more than 20 starts fling mode, so toRotatedPoint turns
							// pan offsets and the compass listener is paused.
							if (Math.abs(ang) > 20 && !MapState.flinging) {
								setFlinging(true);
							}
							// The gesture angle is handled like a compass reading, so it goes
							// through the same thresholds as the sensor.
							onOrientationChanged(gesture[2], 0, 0);
						}

						float sq = gesture[3] / lastScale;

						// Double-sized zoom is switched on when the main layout's horizontal
						// fading edge is disabled, and switched off again below baseScale unless
						// the layer lock setting is on.
						if (!AppContext.getMainSmartMaps().mainLayout.isHorizontalFadingEdgeEnabled() &&
								!MapZoom.isDoubleSized()) {
                            MapZoom.applyDoubleSized(true);
                        }

                        if (MapZoom.isDoubleSized() && !Settings.getBoolean("KEY_B_MAP_LAYER_LOCK", false) &&
                                MapZoom.currentScale < MapZoom.baseScale) {
                            MapZoom.applyDoubleSized(false);
						}
						
						// Zoom is applied only when the ratio differs from 1 by more than 1%, and
						// lastScale moves only then, so small changes add up. With lastScale 200,
						// gesture[3] 201 gives 1.005 and is ignored; 203 gives 1.015 and is
						// applied.
						if ((1f - sq) > 0.01 || (1f - sq) < -0.01) {
                            AppContext.getMapView().getRenderer().onPinchZoom(sq);
							lastScale = gesture[3];
						}
					}
				}
			}
		}

		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// In navigation with autocenter, or in aero mode with aero autocenter, a touch records the
		// user action time and starts the hold-center thread if there is a GPS fix, centering is
		// on and no such thread runs.
		boolean handled = handleTouch(event);
		if (AppContext.getNavigationListener().isActive() && Settings.getBoolean("KEY_B_NAVIGATION_MODE_AUTOCENTER", true) ||
				(Settings.getBoolean("VALUE_AERO_MODE", false) && Settings.getBoolean("VALUE_AERO_AUTOCENTER", false))) {
			mapContent.lastUserActionTime = System.currentTimeMillis();
			if (AppContext.getLocationState().isGpsFix() &&
					AppContext.getMapView().isCentering() && mapContent.holdCenterThread == null) {
				mapContent.startHoldCenter();
			}
		}
		
        // The view is redrawn after every touch, handled or not.
        invalidate();
		return handled;
	}

	Runnable flowRunnable = new FlowRunnable(this);

	public void onDoubleTap(PointF e, Location loc) {
		// "0" does nothing, "1" centers on the position, "2" (the default) opens the main menu,
		// "3" starts a search; any other value does nothing.
		String action = Settings.getString("KEY_S_MAP_DOUBLE_CLICK_ACTION_ENABLED2", "2");
		if (!action.equals("0")) {
			if (action.equals("1")) {
				AppContext.getMainSmartMaps().centerOnPosition();
			} else if (action.equals("2")) {
				AppContext.getMainSmartMaps().showMainMenu();
			} else if (action.equals("3")) {
				AppContext.getMainSmartMaps().startSearch();
			}
		}
	}

	/**
	 * Opens the menu of the selected waypoint
	 * 
	 * @param pointMap tapped point converted to map coordinates
	 * @param openItem selected item
	 */
	public void openSelectedItem(PointF pointMap, GeoData openItem) {
		// Only waypoints open a menu; other items, such as tracks, do nothing.
		if (openItem instanceof Waypoint) {
			Waypoint wp = (Waypoint) openItem;

			// A non-null userData is cast to PoiCategory, which resolves the waypoint before its
			// menu is shown.
			if ((PoiCategory) wp.userData != null) {
				WaypointUtils.showPoiMenu(
						((PoiCategory) wp.userData).resolveWaypoint(wp),
						AppContext.getMainSmartMaps()
				);
			} else {
				WaypointUtils.showPoiMenu(wp, AppContext.getMainSmartMaps());
			}
		}
	}

	/**
	 * When busy, screen coordinates go back through the complex background's screen matrix;
	 * otherwise the same coordinates come back in a new point.
	 */
	public PointF toMapPoint(float x, float y) {
		return MapState.isBusy()
				? complexBackground().getScreenMatrix().unmapPoint(new PointF(x, y))
				: new PointF(x, y);

	}

	/**
	 * Returns null for items that are neither waypoints nor tracks.
	 */
	public Bitmap getItemBitmap(GeoData data) {
		Bitmap bitmap = null;
		if (data instanceof Waypoint) {
			bitmap = WaypointUtils.getWaypointIcon2((Waypoint) data);
		} else if (data instanceof GpsTrack) {
			bitmap = ImageUtils.trackIcon;
		}
		return bitmap;
	}
	
	/*--------------------------------- Orientation Sensor Methods ---------------------------------*/
	/*----------------------------------------------------------------------------------------------*/
	
	
	@Override
	public void onOrientationChanged(float rotation, float pitch, float roll) {
		// Changes of 1 degree or less are ignored. While centering during navigation with a known
		// location, the guide's bearing replaces the sensor rotation.
		if (Math.abs(MapState.rotationAngle - rotation) > 1) {
			if (AppContext.getMapView().isCentering() &&
					AppContext.getNavigationListener().isActive() &&
					AppContext.getNavigationListener().getNavigator().hasLocation()) {
				rotateMap(AppContext.getNavigationListener().getNavigator().getGuideLocation().getBearing(), pitch, roll);
			} else {
				rotateMap(rotation, pitch, roll);
			}
			// Bearing info is refreshed after every rotation that passed the threshold.
			AppContext.getMainSmartMaps().updateBearingInfo((Location) null);
		}
	}
}
