/*
 * Builds the row views for a status spinner in the action bar. The open list shows field names,
 * and the closed spinner shows one live value. getDropDownView passes every list row to
 * buildRowView, which bolds and highlights the row whose index equals selected; setSelected sets
 * that index. getView ignores its position argument. It picks the field to show from a stored
 * setting keyed by the parent spinner's id, then reads the text from the ActionBarHelper host.
 * getView also writes the shared static ActionBarHelper.textColor, which it derives from the
 * brightness of Settings.getMainColor().
 */
package vodafone.menion.android.smartmaps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import vodafone.menion.android.smartmaps.settings.ResourceStrings;
import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.StreamUtils;

public class StatusSpinnerAdapter extends ArrayAdapter {
    /**
     * Starts at -1, so no list row is highlighted until setSelected is given an index from 0 to
     * 10.
     */
    public int selected = -1;
    /**
     * Supplies the three spinner ids compared in getView and the latitude, speed, distance and
     * other text values shown there.
     */
    final ActionBarHelper host;
    public StatusSpinnerAdapter(ActionBarHelper helper, Context context, int textViewResourceId, String[] objects) {
        super(context, textViewResourceId, objects);

        this.host = helper;
    }

    /**
     * Inflates a new row on every call and ignores convertView, so nothing from an earlier row
     * carries over. The second text view is hidden, so a list row shows only the field name.
     */
    public View buildRowView(int position, View convertView,
            ViewGroup parent) {
        LayoutInflater inflater = AppContext.getMainSmartMaps()
                .getLayoutInflater();
        View row = inflater.inflate(R.layout.spinner_row_2item, parent, false);
        row.setBackgroundColor(Color.rgb(45, 45, 45));
        TextView label = (TextView) row.findViewById(R.id.spinnerTextView1);
        TextView unitText = (TextView) row.findViewById(R.id.spinnerTextView2);
        unitText.setVisibility(View.GONE);
        // Ratio of StreamUtils.scaledSize to the raw pixel size. Dividing by it below cancels that
        // scaling. For example, a 26 px label that scales to 52 gives scaler 2, so the new size is
        // 26 / 1.3 / 2 = 10.
        double scaler = (StreamUtils.scaledSize(label
                .getTextSize()) / label.getTextSize());

        // getTextSize returns pixels but setTextSize(float) takes sp, so the result is read in sp
        // units.
        label.setTextSize((float) (label.getTextSize() / 1.3 / scaler));
        label.setTextColor(0xffffffff);

        // Each case sets a fixed string-resource label. A position above 10 sets no text and never
        // gets the highlight, even when it equals selected.
        switch (position) {
            case 0:
                // The same bold text and pressed-background highlight block repeats in every case,
                // and only the row equal to selected gets it.
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.coordinates));
                break;
            case 1:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings.getString2(R.string.speed));
                break;
            case 2:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label
                        .setText(ResourceStrings
                                .getString2(R.string.altitude));
                break;
            case 3:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.azimuth));
                break;
            case 4:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label
                        .setText(ResourceStrings
                                .getString2(R.string.satellites));
                break;
            case 5:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.battery_time));
                break;
            case 6:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.accuracy));
                break;
            case 7:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label
                        .setText(ResourceStrings
                                .getString2(R.string.guiding));
                break;
            case 8:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.path_length));
                break;
            case 9:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label.setText(ResourceStrings
                        .getString2(R.string.track_length));
                break;
            case 10:
                if (selected == position) {
                    label.setTypeface(null, Typeface.BOLD);
                    label
                            .setBackgroundDrawable(AppContext.getMainSmartMaps()
                                    .getResources().getDrawable(
                                            R.drawable.btn_bg_pressed_v2));

                }
                label
                        .setText(ResourceStrings
                                .getString2(R.string.trip_distance));
                break;

        }

        return row;
    }
    /**
     * Only stores the index. Rows already built keep their look, and the highlight shows on the
     * next buildRowView call.
     */
    public void setSelected(int position) {
        this.selected = position;
    }
    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        // List rows and the closed view use different builders, so the list shows names while
        // getView shows values.
        return buildRowView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null, and null is returned, when AppContext.getMainSmartMaps() gives no instance.
        LinearLayout ll = null;
        if (AppContext.getMainSmartMaps() != null) {
            LayoutInflater inflater = AppContext.getMainSmartMaps()
                    .getLayoutInflater();
            // Inflated with no root, so layout params from the XML root are not applied here.
            ll = (LinearLayout) inflater
                    .inflate(R.layout.spinner_row_2item, null);
            TextView topTextView = (TextView) ll
                    .findViewById(R.id.spinnerTextView1);
            TextView bottomTextView = (TextView) ll
                    .findViewById(R.id.spinnerTextView2);
            ll.setOrientation(LinearLayout.VERTICAL);
            // Sets padding on the parent spinner itself, on every getView call.
            parent.setPadding(-10, -30, -10, 2);
            // Sums the red, green and blue channels of the main colour and compares the sum with
            // 382. For example, rgb(200,150,50) sums to 400 and gets black text, while
            // rgb(100,100,100) sums to 300 and gets white text.
            if (Color.red(Settings.getMainColor())
                    + Color.green(Settings.getMainColor())
                    + Color.blue(Settings.getMainColor()) > 256 + 126) {
                // This static field is shared, so every other reader of ActionBarHelper.textColor
                // sees the value set by the last getView call.
                ActionBarHelper.textColor = Color.BLACK;
            } else {
                ActionBarHelper.textColor = Color.WHITE;
            }
            bottomTextView.setTextColor(ActionBarHelper.textColor);
            double scaler = (StreamUtils.scaledSize(topTextView
                    .getTextSize()) / topTextView.getTextSize());
            // The shown field comes from the stored setting, not from the position getView
            // receives. A parent whose id matches none of the three spinners keeps 0, which shows
            // coordinates.
            int posititon = 0;
            // Each spinner has its own key, with defaults 0 (coordinates), 4 (satellites) and 1
            // (speed).
            if (((Spinner)parent).getId() == host.firstSpinnerId)
                posititon = Settings.getInt("KEY_MAIN_SPINNER_01", 0);
            else if (((Spinner)parent).getId() == host.secondSpinnerId)
                posititon = Settings.getInt("KEY_MAIN_SPINNER_02", 4);
            else if (((Spinner)parent).getId() == host.thirdSpinnerId)
                posititon = Settings.getInt("KEY_MAIN_SPINNER_03", 1);

            switch (posititon) {
                case 0:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Latitude and longitude take two lines, so the text is shrunk more. The
                    // divisor is 2.7 on large screens and 3.1 on others.
                    if (StreamUtils.isLargeScreen())
                        topTextView.setTextSize((float)(topTextView
                                .getTextSize() / 2.7 / scaler));
                    else
                        topTextView.setTextSize((float)(topTextView
                            .getTextSize() / 3.1 / scaler));
                    topTextView.setText(host.latitudeText + "\n"
                            + host.longitudeText);
                    break;
                case 1:
                    // Speed
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    topTextView.setText(host.speedText);
                    bottomTextView.setText(StreamUtils.getSpeedUnit());
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    // Altitude
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Double.parseDouble throws NumberFormatException when altitudeText is not
                    // numeric and NullPointerException when it is null. The same holds for the
                    // other parsed fields below.
                    topTextView.setText(StreamUtils.formatLength(Double
                             .parseDouble(host.altitudeText), true));
                    bottomTextView.setText(StreamUtils.getAltitudeUnit());
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    topTextView.setText(host.bearingText);
                    break;
                case 4:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    topTextView.setText(host.satelliteText);
                    // A fixed label that is not taken from the string resources.
                    bottomTextView.setText("(fix/all)");
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Battery text is shrunk by a divisor of 2.2, scaled the same way as in the
                    // coordinates case.
                    topTextView.setTextSize((float)(topTextView
                            .getTextSize() / 2.2 / scaler));
                    topTextView.setText(host.batteryText);
                    break;
                case 6:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    topTextView.setText(host.accuracyText);
                    // StreamUtils picks the unit text from the parsed accuracy value, while the
                    // top line shows accuracyText unformatted.
                    bottomTextView
                            .setText(StreamUtils.getDistanceUnit(Double
                                    .parseDouble(host.accuracyText)));
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Position 7 shows host.distanceText through formatDistance, with the unit
                    // chosen from the same parsed value.
                    topTextView.setText(StreamUtils.formatDistance(Double
                             .parseDouble(host.distanceText), true));
                    bottomTextView.setText(StreamUtils.getDistanceUnit(Double
                             .parseDouble(host.distanceText)));
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    // Path length
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Position 8 shows host.trackLengthText through the same distance formatting
                    // and unit lookup.
                    topTextView
                            .setText(StreamUtils.formatDistance(Double
                                     .parseDouble(host.trackLengthText), true));
                    bottomTextView.setText(StreamUtils.getDistanceUnit(Double
                             .parseDouble(host.trackLengthText)));
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    // Track length
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Position 9 shows host.dataText through the same distance formatting and unit
                    // lookup.
                    topTextView.setText(StreamUtils.formatDistance(
                             Double.parseDouble(host.dataText), true));
                    bottomTextView.setText(StreamUtils.getDistanceUnit(Double
                             .parseDouble(host.dataText)));
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    // tripDistance
                    topTextView.setTextColor(ActionBarHelper.textColor);
                    // Position 10 shows host.elevationText through the long-distance formatter and
                    // its own unit lookup.
                    topTextView.setText(StreamUtils.formatLongDistance(
                             Double.parseDouble(host.elevationText), true));
                    bottomTextView.setText(StreamUtils.getLongDistanceUnit(Double
                             .parseDouble(host.elevationText)));
                    bottomTextView.setVisibility(View.VISIBLE);
                    break;
            }
            // Asks both views to redraw after the text, size and colour changes.
            topTextView.invalidate();
            bottomTextView.invalidate();
        }

        return ll;
    }

}
