/*
 * Lays out children in a fixed grid of equal cells. onMeasure splits the padded size into columns
 * by rows cells, stores the cell size and measures every child to exactly one cell. onLayout then
 * places child i at column i % columns and row i / columns using the stored size, so it depends on
 * onMeasure having run with the current counts. The same column and row are handed to a grid
 * layout animation, so it sees the same positions.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import vodafone.menion.android.smartmaps.R;

public class GridLayout extends ViewGroup {
    private int columns;
    private int rows;
    private int cellWidth;
    private int cellHeight;

    public GridLayout(Context context) {
        this(context, null);
    }

    /**
     * These values override those read from attributes, because the chained constructor runs
     * first.
     */
    public GridLayout(Context context, int columns, int rows) {
        this(context, null);
        this.columns = columns;
        this.rows = rows;
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 is read as the column count and index 1 as the row count, each defaulting to 1
        // when absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyle, 0);

        columns = array.getInt(0, 1);
        rows = array.getInt(1, 1);

        // Recycling returns the TypedArray to the shared pool; it must not be read afterwards.
        array.recycle();
    }

    public int getRows() {
        return rows;
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        GridLayoutAnimationController.AnimationParameters animationParams =
                (GridLayoutAnimationController.AnimationParameters) params.layoutAnimationParameters;

        // Parameters are created once per child and reused on later passes.
        if (animationParams == null) {
            animationParams = new GridLayoutAnimationController.AnimationParameters();
            params.layoutAnimationParameters = animationParams;
        }

        animationParams.count = count;
        animationParams.index = index;
        animationParams.columnsCount = columns;
        animationParams.rowsCount = rows;

        // Example: with 3 columns, index 7 gives column 1 and row 2.
        animationParams.column = index % columns;
        animationParams.row = index / columns;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int columns = this.columns;

        int left = getPaddingLeft();
        int top = getPaddingTop();
        final int cellWidth = this.cellWidth;
        final int cellHeight = this.cellHeight;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are skipped but keep their index, so the cells after them do not move
            // up to fill the gap.
            if (child.getVisibility() != GONE) {
                // Example: with padding 10, cellWidth 93 and 3 columns, child 4 gets left 10 + 93
                // = 103 and top 10 + cellHeight.
                final int childLeft = left + cellWidth * (i % columns);
                final int childTop = top + cellHeight * (i / columns);
                child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                        childTop + child.getMeasuredHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The grid needs a bounded size to divide, so UNSPECIFIED, as scrolling containers pass,
        // is rejected.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException("GridLayout cannot have UNSPECIFIED dimensions");
        }

        final int width = widthSize - getPaddingLeft() - getPaddingRight();
        final int height = heightSize - getPaddingTop() - getPaddingBottom();

        // Integer division drops the remainder: 280 px across 3 columns gives 93 px cells and
        // leaves 1 px unused. A count of 0 makes this throw ArithmeticException.
        cellWidth = width / columns;
        cellHeight = height / rows;

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }

        // The full spec size is reported even in AT_MOST mode, so the grid always fills the space
        // offered.
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Does not request a new layout; the counts take effect at the next measure pass.
     */
    public void setItemsCount(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }
}
