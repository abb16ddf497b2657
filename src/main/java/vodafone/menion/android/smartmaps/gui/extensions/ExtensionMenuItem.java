/*
 * Each item keeps one icon, a label, an enabled flag and a list of every MenuButton bound to it,
 * so enabling or a toggle change reaches all of those buttons at once. Clicks from a bound button,
 * performClick or a voice command all pass through one ToggleClickListener, which flips the stored
 * setting before the supplied listener runs.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;

import vodafone.menion.android.smartmaps.settings.Settings;
import vodafone.menion.android.smartmaps.utils.ImageUtils;
import vodafone.menion.android.smartmaps.utils.audio.VoiceCommandHandler;

/**
 * One menu entry that can be bound to several MenuButtons and also run by voice command. With a
 * prefKey it is a toggle whose state is stored in Settings under that key.
 */
public class ExtensionMenuItem implements VoiceCommandHandler {

	String name;
	private String label;
	private Drawable icon; 
	private int iconResId; 
	private boolean switchable;
	String prefKey;
	boolean defaultState;
	private boolean enabled;
	private View.OnClickListener clickListener;
	
	/**
	 * This raw list holds the bound MenuButtons. Each setup call appends its view, and
	 * RemoveConfirmListener takes a view out again when its slot is cleared.
	 */
	ArrayList buttons;
	
	public ExtensionMenuItem(
			String name,
			String label, 
			int iconResId, 
			boolean switchable,
			View.OnClickListener clickListener) {
		// With no prefKey the item is a plain button, and defaultState is never read.
		this(name, label, iconResId, switchable, null, false, clickListener);
	}
	
	public ExtensionMenuItem(
			String name,
			String label, 
			int iconResId, 
			boolean switchable,
			String prefKey,
			boolean defaultState,
			View.OnClickListener clickListener) {
		this.name = name;
		this.label = label;
		this.iconResId = iconResId;
		// The drawable is loaded once here, and every bound button shares it.
		this.icon = ImageUtils.loadDrawable(iconResId);
		this.switchable = switchable;
		this.enabled = true;
		this.prefKey = prefKey;
		this.defaultState = defaultState;
		
		// The caller's listener is wrapped so that every click, including performClick with a null
		// view, toggles the preference (when there is one) before that listener runs.
		this.clickListener = new ToggleClickListener(this, clickListener);

		buttons = new ArrayList();
	}
	

	public void bindButton(int index, MenuButton view, Activity activity) {
		if (hasPrefKey()) {
			view.setButtonType(2);
			setupToggleButton(view);
		} else {
			view.setButtonType(1);
			setupButton(view);
		}
		// A long press asks whether to remove the item from this slot. The index is passed on so
		// that the slot can be refilled with an empty button.
		view.setOnLongClickListener(new MenuLongClickListener(this, activity, view, index));
	}
	
	/**
	 * Binds a button built elsewhere (the bottom panel): a toggle when the item has a prefKey.
	 */
	public void bindButton(MenuButton view) {
		if (hasPrefKey()) {
			setupToggleButton(view);
		} else {
			setupButton(view);
		}
	}

	@Override
	public boolean isStopped() {
		return true;
	}

	@Override
	public void execute(ArrayList parameters) {
		performClick();
	}

	public String getName() {
		return name;
	}
	
	public Bitmap getIconBitmap() {
		return ((BitmapDrawable)icon).getBitmap();
	}
	
	public String getLabel() {
		return label;
	}

	public boolean isSwitchable() {
		return switchable;
	}
	
	public void setupButton(MenuButton view) {
		view.setButton(name, icon, label);
		view.setOnClickListener(clickListener);
		view.setEnabled(enabled);
		buttons.add(view);
	}
	
	public void setupToggleButton(MenuButton view) {
		view.setButton(name, icon, label);
		view.setOnClickListener(clickListener);
		// The pressed state is read from Settings at bind time, so a newly bound button matches
		// the current toggle value.
		view.setButtonPressed(Settings.getBoolean(prefKey, defaultState));
		view.setEnabled(enabled);
		buttons.add(view);
	}

	public void performClick() {
		clickListener.onClick(null);
	}
	
	
	public void setButtonsChecked(boolean checked) {
		for (Object o : buttons)
			((MenuButton) o).setButtonPressed(checked);
	}
	
	
	public void setEnabledState(boolean enabled) {
		this.enabled = enabled;
		for (Object o : buttons) {
			((MenuButton) o).setEnabled(enabled);
		}
	}
	
	public boolean hasPrefKey() {
		return prefKey != null;
	}

}
