/*
 * Shows a dialog where the user builds a color from hue, saturation, brightness and, optionally,
 * alpha seek bars, with a live preview. The constructor converts the starting color to HSV, sets
 * up the bars and paints the preview once. After that, each bar move runs updateColor, which
 * rebuilds the color field from all bar positions and repaints it through applyColor. Only the OK
 * button passes that field, with the untouched target, to the listener.
 */
package vodafone.menion.android.smartmaps.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import vodafone.menion.android.smartmaps.R;
import vodafone.menion.android.smartmaps.gui.extensions.SeekBarGradientDrawable;

/**
 * A simple color picker. In addition, picked by user color can be denied or approved.
 * With second case, reply will be sent to specified target via callback interface ColorSelectListener.
 */
public class ColorPickerDialog extends AlertDialog implements DialogInterface.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private ColorSelectListener listener;
    /**
     * Handed back unchanged to the listener, so it can tell which caller opened the picker.
     */
    private Object target;

    /**
     * When false, wheelDrawable stays null and the alpha bar is hidden, so code that touches the
     * wheel checks this flag first.
     */
    private boolean showAlpha;
    private int color;

    private HueWheelDrawable wheelDrawable;
    private GradientDrawable previewDrawable;
    private SeekBar hueBar, saturationBar, valueBar, alphaBar;

    public ColorPickerDialog(Context context, boolean showAlpha, Object target, int color, ColorSelectListener listener, int defaultResource) {
        super(context);

        this.showAlpha = showAlpha;
        this.target = target;
        this.listener = listener;

        Resources res = context.getResources();
        setTitle(ResourceStrings.getString2(R.string.choose_color));
        setButton(BUTTON_POSITIVE, ResourceStrings.getString2(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, ResourceStrings.getString2(R.string.cancel), this);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_color_picker, null);
        setView(view);
        View surface = view.findViewById(R.id.layoutColorPickerPreview);

        previewDrawable = new GradientDrawable();
        previewDrawable.setCornerRadius(7f);
        // Layers from bottom to top: (clipped) preview, wheel when alpha is shown, static frame

        LayerDrawable layer;
        if (showAlpha) {
            wheelDrawable = new HueWheelDrawable(getContext().getResources(), defaultResource);
            // Clip levels run from 0 to 10000, so 5000 keeps only the top half of the preview
            // visible.
            ClipDrawable clip = new ClipDrawable(previewDrawable, Gravity.TOP, ClipDrawable.VERTICAL);
            clip.setLevel(5000);
            layer = new LayerDrawable(new Drawable[] { clip, wheelDrawable,
                    res.getDrawable(R.drawable.color_picker_frame) });

        } else layer = new LayerDrawable(new Drawable[] { previewDrawable,
                res.getDrawable(R.drawable.color_picker_frame) });
        surface.setBackgroundDrawable(layer);

        hueBar = (SeekBar) view.findViewById(R.id.layoutColorPickerHue);
        saturationBar = (SeekBar) view.findViewById(R.id.layoutColorPickerSaturation);
        valueBar = (SeekBar) view.findViewById(R.id.layoutColorPickerValue);
        alphaBar = (SeekBar) view.findViewById(R.id.layoutColorPickerAlpha);
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Only hue is divided by 360, because it is in degrees while saturation and value are 0 to
        // 1. For example, with a bar max of 100, a hue of 180° gives progress 50.
        int hueProgress = (int) (hsv[0] * hueBar.getMax() / 360f);
        int satProgress = (int) (hsv[1] * saturationBar.getMax());
        int valProgress = (int) (hsv[2] * valueBar.getMax());
        setupBar(hueBar, ResourceStrings.getString2(R.string.hue), hueProgress);
        setupBar(saturationBar, ResourceStrings.getString2(R.string.saturation), satProgress);
        setupBar(valueBar, ResourceStrings.getString2(R.string.bright), valProgress);
        if (showAlpha) {
            // This is integer math: alpha 128 with max 100 gives 12800/255 = 50, and updateColor
            // maps 50 back to 127.
            int aProgress = (Color.alpha(color) * alphaBar.getMax()) / 255;
            setupBar(alphaBar, ResourceStrings.getString2(R.string.alpha), aProgress);
        } else alphaBar.setVisibility(View.GONE);

        // Each bar gets its progress before its listener is attached, so setup fires no change
        // events; this call paints the starting color instead.
        applyColor(this.color);
    }

    private void updateColor() {
        float[] hsv = { (float) (hueBar.getProgress() * 360) / hueBar.getMax(),
                (float) saturationBar.getProgress() / saturationBar.getMax(),
                (float) valueBar.getProgress() / valueBar.getMax() };
        if (showAlpha) {
            int alpha = (alphaBar.getProgress() * 255) / alphaBar.getMax();
            color = Color.HSVToColor(alpha, hsv);
        } else color = Color.HSVToColor(hsv);
        applyColor(color);
    }

    private void applyColor(int color) {
        if (showAlpha) {
            wheelDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The wheel is tinted with the full color including its alpha, while the preview is
            // made opaque by forcing the alpha byte to 0xff.
            color = color | 0xff000000;
        }
        previewDrawable.setColor(color);
        previewDrawable.invalidateSelf();
    }

    private void setupBar(SeekBar bar, String label, int progress) {
        // The drawable is told whether the bar starts in its lower half; this is set only here,
        // not as the bar moves.
        bar.setProgressDrawable(new SeekBarGradientDrawable(label, progress < bar.getMax() / 2));
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        // Either button dismisses the dialog. OK sends the last computed color, or the initial one
        // if no bar moved.
        if (whichButton == BUTTON_POSITIVE) listener.onColorSet(target, color);
        dismiss();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { updateColor(); }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

}
