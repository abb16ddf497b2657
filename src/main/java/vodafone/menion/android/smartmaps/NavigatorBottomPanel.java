/*
 * Builds and updates the bottom navigation panel: four RelativeLayout groups of MenuButtons (a top
 * info row, a center street row, and left and right icon blocks) inside one root layout. The
 * constructor lays the groups out with RelativeLayout rules, wires clicks to ActionClickListener
 * or NavigationClickListener, clears pressed states and applies the layout mode saved under
 * KEY_NAVIGATION_MODE. updateLocation copies the current RouteGuide's legs, crossings, distances
 * and times onto the buttons. showPanels, toggleMode and setActionBarShown choose which groups are
 * visible and set the root's height to their sum, kept in totalHeight. The mode field holds the
 * current layout code, set by showPanels.
 */
package vodafone.menion.android.smartmaps;

import android.graphics.Paint;
import android.location.Location;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import vodafone.menion.android.smartmaps.geoData.route.RouteCrossing;
import vodafone.menion.android.smartmaps.geoData.route.RoutePath;
import vodafone.menion.android.smartmaps.gui.extensions.MenuButton;
import vodafone.menion.android.smartmaps.navigation.RouteGuide;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.AppSettings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.Logger;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

/**
 * Deprecation warnings are silenced because timeFillButton's height uses LayoutParams.FILL_PARENT.
 */
@SuppressWarnings("deprecation")
public class NavigatorBottomPanel
{
	/**
	 * Holds all four groups; showPanels replaces its params with LinearLayout.LayoutParams, so
	 * those params only take effect when its parent is a LinearLayout.
	 */
	protected RelativeLayout rootLayout;
	private RelativeLayout topLayout;
	private RelativeLayout centerLayout;
	private RelativeLayout leftLayout;
	private RelativeLayout rightLayout;


	/**
	 * Left group: leftTopButton shows the distance to the current leg and leftBottomButton shows
	 * the next crossing's turn icon, both filled by updateLocation.
	 */
	private MenuButton leftTopButton;
	private MenuButton leftBottomButton;
	private MenuButton centerLeftButton;
	private MenuButton centerRightButton;
	private MenuButton rightBottomButton;
	private MenuButton rightSmallButton;
	private MenuButton settingsButton;
	private MenuButton timeButton;
	private MenuButton timeFillButton;
	private MenuButton crossButton;
	/**
	 * Top row: the first button shows the next turn icon with the leg distance, the second shows
	 * the next cross icon, the third and fourth show the current leg's icons, and the fifth and
	 * sixth show the next leg's icons.
	 */
	private MenuButton topFirstButton;
	private MenuButton topSecondButton;
	private MenuButton topThirdButton;
	private MenuButton topFourthButton;
	private MenuButton topFifthButton;
	private MenuButton topSixthButton;

	/* Panel heights */
	private final static int LARGE_PANEL_HEIGHT = (int) StreamUtils.dpToPx(120f);
	/**
	 * The three heights are converted from dp once, when the class loads: 120 dp for the left and
	 * right blocks, 40 dp for the center row and 50 dp for the top row; showPanels adds them up.
	 */
	private final static int SMALL_PANEL_HEIGHT = (int) StreamUtils.dpToPx(40f);
	private final static int MEDIUM_PANEL_HEIGHT = (int) StreamUtils.dpToPx(50f);
	/**
	 * Pixel height of the visible groups, recomputed by showPanels and raised by setActionBarShown
	 * when the top row is forced on; public so outside code can read it.
	 */
	public int totalHeight;

	/**
	 * Last layout code passed to showPanels; toggleMode and setActionBarShown read it, and the
	 * constructor sets it before either can run.
	 */
	String mode;

	public NavigatorBottomPanel(MainSmartMaps mainSmartMaps)
	{

		rootLayout = new RelativeLayout(mainSmartMaps);

		/* Top */
		topLayout = new RelativeLayout(mainSmartMaps);
		// Random non-negative ids are assigned only so that RelativeLayout rules such as RIGHT_OF
		// and ABOVE can refer to these views.
		topLayout.setId((int) (Math.random() * Integer.MAX_VALUE));

		topFirstButton = new MenuButton(mainSmartMaps, 0);
		topFirstButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topFirstButton.setPadding((int) StreamUtils.dpToPx(3f));
		topFirstButton.setBorders(1, true, false, false, false);
		topFirstButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		// Clicks on the turn-and-distance button go to NavigationClickListener, as do clicks on
		// both left-group buttons.
		topFirstButton.setOnClickListener(navigationClickListener);

		// The first top button has a fixed width of 100 dp and is pinned to the left edge of the
		// top row.
		LayoutParams lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		topLayout.addView(topFirstButton, lp);

		// The five remaining top buttons share the width left over after the 100 dp first button;
		// for example, on a 1080 px wide display where 100 dp is 300 px, each gets (1080 - 300) /
		// 5 = 156 px.
		int topButtonWidth = (int) ((AppSettings.displayWidth - StreamUtils.dpToPx(100f)) / 5f);

		topSecondButton = new MenuButton(mainSmartMaps, 0);
		topSecondButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topSecondButton.setPadding((int) StreamUtils.dpToPx(3f));
		topSecondButton.setBorders(1, true, false, false, true);
		topSecondButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		lp = new LayoutParams(topButtonWidth,
				(int) StreamUtils.dpToPx(80f));
		// Each top button is placed right of its predecessor, so the predecessor's id must already
		// be set when getId() is read here.
		lp.addRule(RelativeLayout.RIGHT_OF, topFirstButton.getId());
		topLayout.addView(topSecondButton, lp);

		topThirdButton = new MenuButton(mainSmartMaps, 0);
		topThirdButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topThirdButton.setPadding((int) StreamUtils.dpToPx(3f));
		topThirdButton.setBorders(1, true, false, false, false);
		topThirdButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		topThirdButton.setOnClickListener(defaultClickListener);
		lp = new LayoutParams(topButtonWidth,
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.RIGHT_OF, topSecondButton.getId());
		topLayout.addView(topThirdButton, lp);

		topFourthButton = new MenuButton(mainSmartMaps, 0);
		topFourthButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topFourthButton.setPadding((int) StreamUtils.dpToPx(3f));
		topFourthButton.setBorders(1, true, false, false, true);
		topFourthButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		topFourthButton.setOnClickListener(defaultClickListener);
		lp = new LayoutParams(topButtonWidth,
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.RIGHT_OF, topThirdButton.getId());
		topLayout.addView(topFourthButton, lp);

		topFifthButton = new MenuButton(mainSmartMaps, 0);
		topFifthButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topFifthButton.setPadding((int) StreamUtils.dpToPx(3f));
		topFifthButton.setBorders(1, true, false, false, false);
		topFifthButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		topFifthButton.setOnClickListener(defaultClickListener);
		lp = new LayoutParams(topButtonWidth,
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.RIGHT_OF, topFourthButton.getId());
		topLayout.addView(topFifthButton, lp);

		topSixthButton = new MenuButton(mainSmartMaps, 0);
		topSixthButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.RIGHT);
		topSixthButton.setPadding((int) StreamUtils.dpToPx(3f));
		topSixthButton.setBorders(1, true, false, false, true);
		topSixthButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		topSixthButton.setOnClickListener(defaultClickListener);
		lp = new LayoutParams(topButtonWidth,
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.RIGHT_OF, topFifthButton.getId());
		topLayout.addView(topSixthButton, lp);

		// The top row is attached first; the center row refers to it through an ABOVE rule on
		// topLayout's id.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, MEDIUM_PANEL_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rootLayout.addView(topLayout, lp);

		/* End Top - */
		/* Center */

		centerLayout = new RelativeLayout(mainSmartMaps);
		centerLayout.setId((int) (Math.random() * Integer.MAX_VALUE));

		centerLeftButton = new MenuButton(mainSmartMaps, 0);
		centerLeftButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		centerLeftButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		centerLeftButton.setBorders(1, true, false, false, false);
		centerLeftButton.setOnClickListener(defaultClickListener);
		// The two center buttons each take half of AppSettings.displayWidth, and the right one is
		// placed after the left one.
		lp = new LayoutParams(AppSettings.displayWidth / 2,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		centerLayout.addView(centerLeftButton, lp);

		// No id is set on this button because no layout rule refers to it.
		centerRightButton = new MenuButton(mainSmartMaps, 1);
		centerRightButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		centerRightButton.setBorders(1, true, false, false, false);
		centerRightButton.setOnClickListener(defaultClickListener);
		lp = new LayoutParams(AppSettings.displayWidth / 2,
				LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.RIGHT_OF, centerLeftButton.getId());
		centerLayout.addView(centerRightButton, lp);

		// The center row gets both ALIGN_PARENT_BOTTOM and an ABOVE rule on topLayout's id.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, SMALL_PANEL_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ABOVE, topLayout.getId());
		rootLayout.addView(centerLayout, lp);

		/* End Center - */
		/* Left */
		leftLayout = new RelativeLayout(mainSmartMaps);
		leftLayout.setId((int) (Math.random() * Integer.MAX_VALUE));

		leftTopButton = new MenuButton(mainSmartMaps, 0);
		leftTopButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		leftTopButton.setBorders(2, false, false, false, true);
		leftTopButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		leftTopButton.setOnClickListener(navigationClickListener);

		// leftTopButton is 40 dp tall and leftBottomButton, stacked above it, is 80 dp, filling
		// the left group's 40 + 80 = 120 dp LARGE_PANEL_HEIGHT.
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				(int) StreamUtils.dpToPx(40f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		leftLayout.addView(leftTopButton, lp);

		leftBottomButton = new MenuButton(mainSmartMaps, 0);
		leftBottomButton.setPadding((int) StreamUtils.dpToPx(10f));
		leftBottomButton.setBorders(2, true, false, false, true);
		leftBottomButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		leftBottomButton.setOnClickListener(navigationClickListener);
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ABOVE, leftTopButton.getId());
		leftLayout.addView(leftBottomButton, lp);

		// The left group is 100 dp wide and sits above the center row, so leftBottomButton lines
		// up under the 100 dp first top button.
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				LARGE_PANEL_HEIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ABOVE, centerLayout.getId());
		rootLayout.addView(leftLayout, lp);

		/* End Left - */
		/* Right */

		rightLayout = new RelativeLayout(mainSmartMaps);

		// rightBottomButton is 60 by 80 dp at the bottom-left of the right group and shows the
		// next crossing's cross icon.
		rightBottomButton = new MenuButton(mainSmartMaps, 0);
		rightBottomButton.setBorders(2, true, false, false, false);
		rightBottomButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(60f),
				(int) StreamUtils.dpToPx(80f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rightLayout.addView(rightBottomButton, lp);

		// rightSmallButton is 40 dp square, placed above rightBottomButton (40 + 80 = 120 dp);
		// updateLocation shows or hides it per location update.
		rightSmallButton = new MenuButton(mainSmartMaps, 0);
		rightSmallButton.setBorders(2, true, false, false, true);
		lp = new LayoutParams((int) StreamUtils.dpToPx(40f),
				(int) StreamUtils.dpToPx(40f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.ABOVE, rightBottomButton.getId());
		rightLayout.addView(rightSmallButton, lp);

		// The settings button takes the full 120 dp height at the right edge and opens dialog 6
		// through DialogClickListener6.
		settingsButton = new MenuButton(mainSmartMaps, 1);
		settingsButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		settingsButton.setImage(ImageUtils.loadDrawable(R.drawable.ic_settings));
		settingsButton.setBorders(2, true, true, false, false);
		settingsButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		settingsButton.setOnClickListener(new DialogClickListener6(this));
		lp = new LayoutParams((int) StreamUtils.dpToPx(52f), (int) StreamUtils.dpToPx(120f));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		rightLayout.addView(settingsButton, lp);

		// The width of -1 equals MATCH_PARENT, but the RIGHT_OF and LEFT_OF rules confine
		// crossButton between rightBottomButton and settingsButton; it is 27 dp tall at the bottom
		// and shows the remaining distance.
		crossButton = new MenuButton(mainSmartMaps, 0);
		crossButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		crossButton.setBorders(2, true, true, false, false);
		crossButton.setImageLeft(ImageUtils.loadDrawable(R.drawable.cross_end));
		crossButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		lp = new LayoutParams(-1, (int) StreamUtils.dpToPx(27f));
		lp.addRule(RelativeLayout.RIGHT_OF, rightBottomButton.getId());
		lp.addRule(RelativeLayout.LEFT_OF, settingsButton.getId());
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rightLayout.addView(crossButton, lp);

		// timeButton sits directly above crossButton in the same column and shows the formatted
		// timeOffset.
		timeButton = new MenuButton(mainSmartMaps, 0);
		timeButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		timeButton.setBorders(2, true, true, false, false);
		timeButton.setImageLeft(ImageUtils.loadDrawable(R.drawable.ic_time));
		timeButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				(int) StreamUtils.dpToPx(27f));
		lp.addRule(RelativeLayout.RIGHT_OF, rightBottomButton.getId());
		lp.addRule(RelativeLayout.LEFT_OF, settingsButton.getId());
		lp.addRule(RelativeLayout.ABOVE, crossButton.getId());
		rightLayout.addView(timeButton, lp);

		// timeFillButton is anchored from the top of rightBottomButton down to timeButton, so it
		// spans 80 - 27 - 27 = 26 dp; it shows the arrival time.
		timeFillButton = new MenuButton(mainSmartMaps, 0);
		timeFillButton.setTextStyle(StreamUtils.getTextSize(2), Paint.Align.CENTER);
		timeFillButton.setBorders(2, true, true, false, false);
		timeFillButton.setImageLeft(ImageUtils.loadDrawable(R.drawable.ic_time));
		timeFillButton.setId((int) (Math.random() * Integer.MAX_VALUE));
		lp = new LayoutParams(
				(int) StreamUtils.dpToPx(100f),
				LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.RIGHT_OF, rightBottomButton.getId());
		lp.addRule(RelativeLayout.LEFT_OF, settingsButton.getId());
		lp.addRule(RelativeLayout.ABOVE, timeButton.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, rightBottomButton.getId());
		rightLayout.addView(timeFillButton, lp);

		// The right group fills the width right of the left group, at the same 120 dp height and
		// also above the center row.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LARGE_PANEL_HEIGHT);
		lp.setMargins(0, 0, 0, 0);
		lp.addRule(RelativeLayout.RIGHT_OF, leftLayout.getId());
		lp.addRule(RelativeLayout.ABOVE, centerLayout.getId());
		rootLayout.addView(rightLayout, lp);

		// Both calls must come after every button and group exists, because they touch all of
		// them; the saved mode defaults to LAYOUT_ICONS.
		resetButtons();
		showPanels(Settings.getString(PanelConstants.KEY_NAVIGATION_MODE, PanelConstants.LAYOUT_ICONS));
	}

	/**
	 * Splits millis into whole hours and minutes by integer division; for 3,725,000 ms that gives
	 * hour 1, minute 2 and "1h:2m". Above 10 hours only hours are shown (11 h gives "11h"), while
	 * exactly 10 hours still gets the "h:m" form. Under one hour only minutes are shown, and under
	 * one minute the leftover seconds are shown, for example 45,000 ms gives "45s".
	 */
	private static String formatDuration(long millis)
	{
		long tmpLeftDuration = millis;

		// Get hour
		long hour = tmpLeftDuration / (1000 * 60 * 60);
		tmpLeftDuration -= hour * (1000 * 60 * 60);

		// Get minutes
		long minute = tmpLeftDuration / (1000 * 60);
		tmpLeftDuration -= minute * (1000 * 60);

		// Show it to the user
		if (hour > 10)
			return hour + "h";
		else if (hour == 0)
			if (minute >= 1)
				return minute + "min";
			else
				return StreamUtils.formatDouble(tmpLeftDuration / 1000.0, 0) + "s";
		else
			return hour + "h:" + minute + "m";
	}

	/**
	 * Instance field initializers run before the constructor body, so both listeners already exist
	 * when the constructor attaches them, even though they are declared further down.
	 */
	private View.OnClickListener defaultClickListener = new ActionClickListener(this);

	private View.OnClickListener navigationClickListener = new NavigationClickListener(this);

	/**
	 * Clears the pressed state of every button field, all sixteen of them; the constructor calls
	 * it once after building the layout.
	 */
	public void resetButtons()
	{
		leftBottomButton.setButtonPressed(false);
		leftTopButton.setButtonPressed(false);
		rightBottomButton.setButtonPressed(false);
		rightSmallButton.setButtonPressed(false);
		crossButton.setButtonPressed(false);
		timeButton.setButtonPressed(false);
		timeFillButton.setButtonPressed(false);
		settingsButton.setButtonPressed(false);
		centerLeftButton.setButtonPressed(false);
		centerRightButton.setButtonPressed(false);
		topFirstButton.setButtonPressed(false);
		topSecondButton.setButtonPressed(false);
		topThirdButton.setButtonPressed(false);
		topFourthButton.setButtonPressed(false);
		topFifthButton.setButtonPressed(false);
		topSixthButton.setButtonPressed(false);
	}

	/**
	 * The location argument only appears in the error log; every value displayed comes from the
	 * RouteGuide held by the navigation listener.
	 */
	public void updateLocation(Location location)
	{

		try
		{
			// Without a navigator no button changes, and only the root is invalidated.
			if (AppContext.getNavigationListener().getNavigator() != null)
			{
				RouteGuide navi = AppContext.getNavigationListener().getNavigator();
				RouteCrossing next = navi.destination;
				RouteCrossing nextNext = navi.nextDestination;

				RoutePath leg = navi.currentLeg;
				RoutePath nextLeg = navi.nextLeg;

				// Each block updates its buttons only when its source is non-null, so a missing
				// leg or crossing leaves the icons and text from the previous update on screen.
				if (leg != null)
				{
					centerLeftButton.setImageLeft(leg.getCrossIcon());
					centerLeftButton.setText(leg.getName());
					topThirdButton.setImage(leg.getCrossIcon());
					topFourthButton.setImage(leg.getTurnIcon());

					centerLeftButton.postInvalidate();
					topThirdButton.postInvalidate();
					topFourthButton.postInvalidate();
				}

				if (nextLeg != null)
				{
					centerRightButton.setImageLeft(nextLeg.getCrossIcon());
					centerRightButton.setText(nextLeg.getName());
					topFifthButton.setImage(nextLeg.getCrossIcon());
					topSixthButton.setImage(nextLeg.getTurnIcon());
					centerRightButton.postInvalidate();
					topFifthButton.postInvalidate();
					topSixthButton.postInvalidate();
				}

				if (next != null)
				{
					leftBottomButton.setImage(next.getTurnIcon());
					topFirstButton.setImageLeft(next.getTurnIcon());
					topSecondButton.setImage(next.getCrossIcon());
					rightBottomButton.setImage(next.getCrossIcon());

					topSecondButton.postInvalidate();
					leftBottomButton.postInvalidate();
					topFirstButton.postInvalidate();
					rightBottomButton.postInvalidate();
				}

				// The small next-next turn icon appears only when both nextNext and nextLeg exist
				// and nextLeg.getHeight() is below 100.0; otherwise the button is set to GONE.
				if (nextNext != null && nextLeg != null && nextLeg.getHeight() < 100.0)
				{
					rightSmallButton.setVisibility(View.VISIBLE);
					rightSmallButton.setImage(nextNext.getTurnIcon());
					rightSmallButton.postInvalidate();
				}
				else
					rightSmallButton.setVisibility(View.GONE);

				// topFirstButton copies leftTopButton's text, so both show the same distance to
				// the leg.
				leftTopButton.setText(StreamUtils.formatDistance(navi.distanceToLeg, false));
				topFirstButton.setText(leftTopButton.getText());
				crossButton.setText(StreamUtils.formatDistance(navi.remainingDistance, false));
				// timeOffset goes through formatDuration, while the arrival time uses
				// StreamUtils.formatTime.
				timeButton.setText(formatDuration(navi.timeOffset));
				timeFillButton.setText(StreamUtils.formatTime(navi.arrivalTime));

				leftTopButton.postInvalidate();
				topFirstButton.postInvalidate();
				crossButton.postInvalidate();
				timeButton.postInvalidate();
				timeFillButton.postInvalidate();
			}
			rootLayout.postInvalidate();

		}
		catch (Exception e)
		{
			// Any exception is logged and swallowed, so a failed update leaves the buttons showing
			// their previous values instead of crashing the caller.
			Logger.error("NavigatorBottomPanel", "onLocationChanged(" + location + ")", e);
		}
	}

	/**
	 * Hides all four groups, then shows those for the given code; an unrecognized code leaves
	 * everything hidden with totalHeight 0, and a null code throws at equals. The height counts
	 * only leftLayout for the side blocks, since rightLayout is always shown with it: LAYOUT_ALL
	 * gives 120 + 40 = 160 dp, LAYOUT_ICONS 120 dp and LAYOUT_INFO 50 dp.
	 */
	public void showPanels(String type)
	{
		mode = type;
		leftLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.GONE);
		centerLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);

		if (type.equals(PanelConstants.LAYOUT_INFO))
			topLayout.setVisibility(View.VISIBLE);
		else if (type.equals(PanelConstants.LAYOUT_ICONS))
		{
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
		}
		else if (type.equals(PanelConstants.LAYOUT_ALL))
		{
			leftLayout.setVisibility(View.VISIBLE);
			rightLayout.setVisibility(View.VISIBLE);
			centerLayout.setVisibility(View.VISIBLE);
		}

		totalHeight = 0;
		if (leftLayout.getVisibility() == View.VISIBLE)
			totalHeight += LARGE_PANEL_HEIGHT;
		if (centerLayout.getVisibility() == View.VISIBLE)
			totalHeight += SMALL_PANEL_HEIGHT;
		if (topLayout.getVisibility() == View.VISIBLE)
			totalHeight += MEDIUM_PANEL_HEIGHT;

		// Resizes the root to the new totalHeight, then asks for a re-layout and a redraw so the
		// change shows at once.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight));
		rootLayout.requestLayout();
		rootLayout.invalidate();
	}

	// Cycles info -> icons -> all -> info
	public void toggleMode()
	{
		// An unrecognized mode matches no branch, so toggleMode leaves the layout unchanged.
		if (mode.equals(PanelConstants.LAYOUT_INFO))
			showPanels(PanelConstants.LAYOUT_ICONS);
		else if (mode.equals(PanelConstants.LAYOUT_ICONS))
			showPanels(PanelConstants.LAYOUT_ALL);
		else if (mode.equals(PanelConstants.LAYOUT_ALL))
			showPanels(PanelConstants.LAYOUT_INFO);
	}

	/**
	 * While the action bar is hidden, the info row stays on screen in every mode, so the
	 * distances the bar's spinners showed remain visible.
	 */
	public void setActionBarShown(boolean shown)
	{
		// Calling showPanels(mode) first resets any earlier forced top row, so a later call with
		// shown = true hides it again. With the bar hidden in LAYOUT_ICONS mode, the height
		// becomes 120 + 50 = 170 dp.
		showPanels(mode);
		if (!shown && topLayout.getVisibility() != View.VISIBLE)
		{
			topLayout.setVisibility(View.VISIBLE);
			totalHeight += MEDIUM_PANEL_HEIGHT;
			rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, totalHeight));
		}
	}

}
