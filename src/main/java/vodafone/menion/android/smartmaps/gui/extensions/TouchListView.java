/*
 * ListView that lets rows be reordered by dragging a handle. A press at or right of a row's handle
 * image snapshots the row into a bitmap shown in a floating window. onTouchEvent then moves that
 * window with the finger, works out the row under it, reports each change through
 * DragAndDropListener.onDragMove and auto-scrolls near the edges. On up or cancel the window is
 * removed, onDrop is called and row heights are restored. The two touch methods share the drag
 * fields, so a drag needs a listener and a down intercepted on a handle.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.Logger;

public class TouchListView extends ListView {
	
	/**
	 * Both touch methods check this field, and no drag handling happens while it is null.
	 */
	private DragAndDropListener dragListener;
	private GestureDetector gestureDetector;
	/**
	 * Adapter position of the dragged row. It is moved to each new target during the drag, so
	 * successive onDragMove calls chain step by step.
	 */
	private int sourcePosition;
	/**
	 * Distance from the touch point to the top of the pressed row, in list coordinates.
	 */
	private int touchOffsetY;
	/**
	 * Raw screen y minus list-local y, used to turn list coordinates into the floating window's
	 * position.
	 */
	private int rawTouchOffsetY;
	/**
	 * Set to the starting row when a drag begins and not changed by moves. onDrop therefore
	 * receives the starting row first and the last reached row second.
	 */
	private int targetPosition;
	/**
	 * Above this y the drag scrolls the list. It starts at the touch y clamped into the top third.
	 */
	private int upperScrollBound;
	/**
	 * Below this y the drag scrolls the list. It starts at the touch y clamped into the bottom
	 * third.
	 */
	private int lowerScrollBound;
	/**
	 * Floating image of the dragged row. Non-null means a drag is in progress.
	 */
	private View dragView;
	/**
	 * Height of the dragged row, used for the floating window, as the probe offset and to reset
	 * every child's height.
	 */
	private int itemHeight;    
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;
	/**
	 * The previous bitmap is recycled when a new drag starts.
	 */
	private Bitmap dragBitmap;
	/**
	 * List height captured at drag start, used for the scroll thresholds.
	 */
	private int listHeight;
	/**
	 * Reused scratch rect for hit tests, so touch events do not allocate a new one.
	 */
	private Rect hitRect = new Rect();
	private Context context;
	
	
    @SuppressWarnings("unused")
	public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @SuppressWarnings("unused")
	public TouchListView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns the adapter position of the child whose hit rect contains the point, or -1. Example:
     * with first visible position 10 and a hit on child index 2, it returns 12.
     */
    private int findPositionAt(int clickX, int clickY) {
        //Iterate backwards, so we return the highest hit if there are overlapping views
        for(int i = getChildCount() - 1 ;i >= 0; i--)
        {
            getChildAt(i).getHitRect(hitRect);
            if(hitRect.contains(clickX, clickY))
                return i + getFirstVisiblePosition();
        }
        return -1;
    }

    /**
     * Walks every attached child from index 0 until getChildAt returns null, giving each the
     * dragged row's height and making it VISIBLE.
     */
    private void expandItems() {
        final int position = targetPosition;
        final int actualPosition = sourcePosition;
        final int firstVisiblePosition = getFirstVisiblePosition();
        int start = 0;

        if (actualPosition > position) {
            start = actualPosition + 1 - firstVisiblePosition;
        } else {
            start = actualPosition + 0 - firstVisiblePosition;
        }

        Logger.debug("TouchListView", "doExpansion(), "+actualPosition+", "+position+", "+firstVisiblePosition+", "+start);
        
        View first = getChildAt(position - firstVisiblePosition);
                
        int i = 0;
        View view = getChildAt(i);

        while(view != null) {
        	final int height = itemHeight;
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = height;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
            i++;
            view = getChildAt(i);
        }
    }
    
    
    /**
     * Once the finger leaves the starting zone, the bounds widen back to the standard thirds.
     * Example: listHeight 900 and a start at y 100 give upperScrollBound 100. A later y of 400 is
     * at least 300, so the bound becomes 300.
     */
    private void updateScrollBounds(int y) {
        final int boundMoveSize = listHeight / 3;
        if (y >= boundMoveSize) {
            upperScrollBound = listHeight / 3;
        } 
        if (y <= listHeight * 2 / 3) {
            lowerScrollBound = listHeight * 2 /3;
        }
    }
    
    /**
     * Resets children to itemHeight and VISIBLE. When it runs past the last child it can reset the
     * adapter, then lays out again and stops once no child exists at that index.
     */
    private void relayoutChildren(boolean doAdapterChange) {
        int i = 0;
        while (true) {
            View view = getChildAt(i);
            if (view == null) {
                if (doAdapterChange) {
                	int savePosition = getFirstVisiblePosition();
                    // The first child's top is saved so that setSelectionFromTop restores the same
                    // pixel offset after setAdapter rebuilds the rows.
                    final int top = getChildAt(0).getTop();
                    
                    setAdapter(getAdapter());
                    setSelectionFromTop(savePosition, top);
                }

                layoutChildren();
                view = getChildAt(i);
                if (view == null) {
                    return;
                }
            }
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = itemHeight;
            view.setLayoutParams(params);
            view.setVisibility(View.VISIBLE);
            i++;
        }
    }

    /**
     * Detaches the floating image from the window and clears the references. With dragView null,
     * onTouchEvent stops handling the drag.
     */
    private void removeDragView() {
              WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
              windowManager.removeView(dragView);
              dragView = null;
              dragBitmap = null;
    }

    /**
     * Only y follows the finger: window y is list y minus the offset into the row plus the list's
     * screen offset. Example: y 250, touchOffsetY 20 and rawTouchOffsetY 100 give 330.
     */
    private void moveDragView(int x, int y) {
        dragLayoutParams.y = y - touchOffsetY + rawTouchOffsetY;
        windowManager.updateViewLayout(dragView, dragLayoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (dragListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // A down that hits no row leaves the drag state untouched and falls through to
                    // the default interception.
                    int itemPosition = pointToPosition(x, y);
                    if (itemPosition == AdapterView.INVALID_POSITION) {
                        break;
                    }
                    ViewGroup itemView = (ViewGroup) getChildAt(itemPosition - getFirstVisiblePosition());
                    touchOffsetY = y - itemView.getTop();
                    rawTouchOffsetY = (int) event.getRawY() - y;
                    // Rows are expected to contain a view with this id, because findViewById
                    // returns null otherwise.
                    View dragHandle = itemView.findViewById(R.id.layoutIconedListAdapterImageView02);
                    dragHandle.getGlobalVisibleRect(hitRect);

                    // Only a press right of the handle's left edge starts a drag. The raw screen x
                    // is compared with the handle's global rect here.
                    if((int) event.getRawX() > hitRect.left) {

                        itemHeight = itemView.getHeight();
                        // The row's drawing cache supplies the snapshot used as the floating
                        // image.
                        itemView.setDrawingCacheEnabled(true);
                        Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());

                        dragLayoutParams = new WindowManager.LayoutParams();
                        dragLayoutParams.gravity = Gravity.TOP;
                        dragLayoutParams.x = 0;
                        dragLayoutParams.y = itemView.getTop() + rawTouchOffsetY;
                        dragLayoutParams.height = itemHeight;
                        dragLayoutParams.width = itemView.getWidth(); 
                        // The window is not focusable and not touchable, so touches keep reaching
                        // the list beneath while the image floats over it.
                        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                        dragLayoutParams.format = PixelFormat.TRANSLUCENT; 
                        dragLayoutParams.windowAnimations = 0;                                              

                        ImageView imageView = new ImageView(context);
                        imageView.setBackgroundColor(Color.TRANSPARENT);    
                        imageView.setImageBitmap(bitmap);

                        if(dragBitmap != null){
                            dragBitmap.recycle();
                        }
                        dragBitmap = bitmap;

                        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        windowManager.addView(imageView, dragLayoutParams);
                        dragView = imageView;
                        sourcePosition = itemPosition;
                        targetPosition = sourcePosition;
                        listHeight = getHeight();
                        // A touch already in the top or bottom third becomes the bound, so
                        // scrolling waits until the finger moves further toward that edge.
                        // Example: listHeight 900 and y 850 give lowerScrollBound max(850, 600) =
                        // 850.
                        upperScrollBound = Math.min(y, listHeight / 3);
                        lowerScrollBound = Math.max(y, listHeight * 2 / 3);

                        // Returns false without calling super, which skips the default intercept
                        // logic for this down event.
                        return false;
                    }   

                    // A press left of the handle clears the drag view, so onTouchEvent treats the
                    // gesture as an ordinary touch.
                    dragView = null;
                    break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = false;
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }
        // While a floating view exists the event is always marked handled, so the ListView's own
        // handling never sees it.
        if ((dragListener != null) && (dragView != null)) {
            int action = ev.getAction(); 
            switch (action) {   
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect rect = hitRect;
                    dragView.getDrawingRect(rect);
                    removeDragView();
                    // onDrop is skipped when the current position falls outside the adapter's
                    // range.
                    if (sourcePosition >= 0 && sourcePosition < getCount()) {
                    	dragListener.onDrop(targetPosition, sourcePosition);
                    }
                    // Restores standard row heights after the drop without resetting the adapter.
                    relayoutChildren(false);
                    break;
                    
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();   
                    moveDragView(x, y);
                    // The probe point lies half a row above the floating image's top. Example: y
                    // 250, touchOffsetY 20 and itemHeight 60 give 200, and the row found there
                    // plus one becomes the target.
                    int newPosition = y - touchOffsetY - itemHeight / 2;                    
                    int targetPos = findPositionAt(0, newPosition);
                	// Above the list top the target is the first visible row. A miss (-1) keeps the
                	// current index. Otherwise it is the row after the probed one, capped at the last.
                	if (newPosition < 0) {
                		targetPos = getFirstVisiblePosition();
                	} else if (targetPos < 0) {
                		targetPos = sourcePosition;
                	} else {
                		targetPos = Math.min(targetPos + 1, getCount() - 1);
                	}
                    Logger.debug("TouchListView", ""+x+", "+y+", "+targetPos+", "+sourcePosition+", "+newPosition+", "+findPositionAt(0, newPosition));
                    if (targetPos >= 0) {
                        // A move that stays on the same row is not reported again. A down event
                        // always reports once.
                        if (action == MotionEvent.ACTION_DOWN || targetPos != sourcePosition) {
                            dragListener.onDragMove(sourcePosition, targetPos);
                            // sourcePosition follows the target, so the next onDragMove reports
                            // only the latest step.
                            sourcePosition = targetPos;
                            expandItems();
                        }                    
                        
                        updateScrollBounds(y);
                        // In the bottom zone speed is 4, or 16 past the midpoint between the bound
                        // and the list bottom, and the top zone mirrors this with negative values.
                        // Example: listHeight 900, lowerScrollBound 600 and y 800 exceed 750,
                        // giving 16.
                        int speed = 0;
                        if (y > lowerScrollBound) {
                            // scroll the list up a bit
                            speed = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
                        } else if (y < upperScrollBound) {
                            // scroll the list down a bit
                            speed = y < upperScrollBound / 2 ? -16 : -4;
                        }
                        if (speed != 0) {
                            // Scrolling re-selects the row at the list's middle with its top
                            // shifted by speed pixels, so a positive speed moves the rows up.
                            int ref = pointToPosition(0, listHeight / 2);
                            if (ref == AdapterView.INVALID_POSITION) {
                                //we hit a divider or an invisible view, check somewhere else
                                ref = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
                            }
                            View v = getChildAt(ref - getFirstVisiblePosition());                        
                            // If neither probe hits a row, ref stays INVALID_POSITION, getChildAt
                            // returns null and no scroll happens for this event.
                            if (v != null) {
                                int pos = v.getTop();
                                setSelectionFromTop(ref, pos - speed);
                            }
                        }
                        
                    }   
                    break;
            }
            handled = true;
        }                                           
        // Without an active drag, events go to the normal ListView handling.
        if (!handled) {
        	handled = super.onTouchEvent(ev);
        }
        return handled;
    }

    /**
     * Sets the DragAndDropListener
     *
     * @param dragAndDropListener The listener
     */
    public void setDragAndDropListener(DragAndDropListener dragAndDropListener) {
        this.dragListener = dragAndDropListener;
    }
}
