/*
 * Robolectric tests for two extension widgets. GridLayout reads its column and row counts from XML
 * attributes and places its children row by row. IconedListAdapter fills two text views for each
 * item and uses the no_description string when the description is empty.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.utils.AppContext;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    Activity activity;

    @Before
    public void setUp() {
        AppContext.setApplication(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void gridLayoutTakesColumnsFromItsAttributesAndFillsRowByRow() {
        // columns and rows are given as they would be in layout XML, so the constructor's
        // attribute parsing is what makes the grid 3 by 2.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.columns, "3").addAttribute(R.attr.rows, "2").build();
        GridLayout grid = new GridLayout(activity, attrs);
        View[] cells = new View[4];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new View(activity);
            grid.addView(cells[i]);
        }
        // An exact size of 300 by 200 makes each cell 300/3 = 100 wide and 200/2 = 100 tall.
        grid.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 200);

        // Cell 2 is the third cell in row 0, so its left edge is 2 * 100 = 200.
        assertEquals(200, cells[2].getLeft());
        // Cell 3 wraps to row 1, giving left 0 and top 1 * 100 = 100.
        assertEquals(0, cells[3].getLeft());
        assertEquals(100, cells[3].getTop());
    }

    @Test
    public void iconedListAdapterShowsTitleAndDescriptionOrItsPlaceholder() {
        ArrayList items = new ArrayList();
        items.add(new IconedListItem("Home", "Main street"));
        items.add(new IconedListItem("Work", ""));
        IconedListAdapter adapter = new IconedListAdapter(activity, items, new ListView(activity), false);

        // getView is called without a convertView or parent, so each call inflates a new row.
        View first = adapter.getView(0, null, null);
        View second = adapter.getView(1, null, null);
        assertEquals("Home", ((TextView) first.findViewById(R.id.layoutIconedListAdapterTextView01)).getText().toString());
        assertEquals("Main street", ((TextView) first.findViewById(R.id.layoutIconedListAdapterTextView02)).getText().toString());
        // An empty description string is shown as R.string.no_description instead.
        assertEquals(activity.getString(R.string.no_description),
                ((TextView) second.findViewById(R.id.layoutIconedListAdapterTextView02)).getText().toString());
    }
}
