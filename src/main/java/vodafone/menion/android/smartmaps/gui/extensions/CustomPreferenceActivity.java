/*
 * Provides a base for settings screens built in code. Static helpers create screens and
 * categories, and instance helpers create check box, list, edit text and color preferences with a
 * title, summary, key, default and optional change listener, adding each to its category before
 * returning it. Every shared preference change is logged and forwarded to the subclass through
 * onSettingChanged. Subclasses call markReloadNeeded or markRestartNeeded while the screen is
 * shown, and onDestroy turns those marks into one request to the main screen. The change listener
 * is registered on resume and removed on stop, next to the Analytics and Settings helpers from
 * CustomActivity.
 */
package vodafone.menion.android.smartmaps.gui.extensions;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import vodafone.menion.android.smartmaps.settings.ColorPreference;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

public abstract class CustomPreferenceActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The category is attached to pref before it is returned, so preferences added to it later
     * appear on that screen.
     */
    protected static PreferenceCategory createCategory(CustomPreferenceActivity context, int resId, PreferenceScreen pref) {
        PreferenceCategory category = new PreferenceCategory(context);
        category.setTitle(resId);
        pref.addPreference(category);
        return category;
    }

    /**
     * Returns the same screen, so the call can wrap createScreen.
     */
    protected static PreferenceScreen applyScreenSummary(PreferenceScreen pref, int summaryId) {
        pref.setSummary(summaryId);
        return pref;
    }

    protected static PreferenceScreen createScreen(CustomPreferenceActivity context, int resId) {
        PreferenceScreen pref = context.getPreferenceManager().createPreferenceScreen(context);
        // Registers this activity as a change listener on the new screen's shared preferences as
        // soon as the screen is created, separately from the onResume and onStop registration.
        pref.getSharedPreferences().registerOnSharedPreferenceChangeListener(context);
        pref.setTitle(resId);
        return pref;
    }

    /**
     * Receives the changed key after each shared preference change this activity is registered
     * for.
     */
    public abstract void onSettingChanged(String key);

    /**
     * Set through markReloadNeeded(); cleared in onCreate().
     */
    public boolean needsReload;

    /**
     * Set through markRestartNeeded(); cleared in onCreate(). Takes precedence over
     * needsReload in onDestroy.
     */
    public boolean needsRestart;

    /**
     * def is the value shown and saved while key has nothing stored yet; no change listener is
     * set.
     */
    public CheckBoxPreference addCheckBoxPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, boolean def) {
        CheckBoxPreference mp = new CheckBoxPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setKey(key);
        mp.setDefaultValue(def);
        cat.addPreference(mp);
        return mp;
    }

    /**
     * A null listener leaves the preference without one; otherwise the listener can reject a new
     * value by returning false before it is stored.
     */
    public CheckBoxPreference addCheckBoxPreference2(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, boolean def, Preference.OnPreferenceChangeListener listener) {
        CheckBoxPreference mp = new CheckBoxPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setKey(key);
        mp.setDefaultValue(def);
        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }
        cat.addPreference(mp);
        return mp;
    }


    /**
     * Same as addCheckBoxPreference2.
     */
    public CheckBoxPreference addCheckBoxPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, boolean def, Preference.OnPreferenceChangeListener listener) {
        CheckBoxPreference mp = new CheckBoxPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setKey(key);
        mp.setDefaultValue(def);
        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }
        cat.addPreference(mp);
        return mp;
    }

    /**
     * entries are the labels shown in the dialog and entryValues the strings saved under key,
     * paired by index; the dialog reuses the row's title resource.
     */
    public ListPreference addListPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, String def, CharSequence[] entries, CharSequence[] entryValues, Preference.OnPreferenceChangeListener listener) {
        ListPreference mp = new ListPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setDialogTitle(resIdTitle);
        mp.setKey(key);
        mp.setDefaultValue(def);

        mp.setEntries(entries);
        mp.setEntryValues(entryValues);

        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }

        cat.addPreference(mp);
        return mp;
    }

    /**
     * Same as the eight-argument form, with no change listener.
     */
    public ListPreference addListPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, String def, CharSequence[] entries, CharSequence[] entryValues) {
        return addListPreference(cat, resIdTitle, resIdSummary, key, def, entries, entryValues, null);

    }

    /**
     * Same as addEditTextPreference. inputTyp is applied to the dialog's EditText.
     */
    public EditTextPreference addEditTextPreference2(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, String def, int inputTyp, Preference.OnPreferenceChangeListener listener) {
        EditTextPreference mp = new EditTextPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setDialogTitle(resIdTitle);
        mp.setKey(key);
        mp.setDefaultValue(def);
        // inputTyp takes android.text.InputType flags; for example, a number type brings up a
        // numeric keyboard.
        mp.getEditText().setInputType(inputTyp);

        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }
        cat.addPreference(mp);
        return mp;
    }

    /**
     * Identical in body to addEditTextPreference2; the six-argument overload delegates to that
     * method, not to this one.
     */
    public EditTextPreference addEditTextPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, String def, int inputTyp, Preference.OnPreferenceChangeListener listener) {
        EditTextPreference mp = new EditTextPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setDialogTitle(resIdTitle);
        mp.setKey(key);
        mp.setDefaultValue(def);
        mp.getEditText().setInputType(inputTyp);

        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }
        cat.addPreference(mp);
        return mp;
    }

    public EditTextPreference addEditTextPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, String def, int inputTyp) {
        return addEditTextPreference2(cat, resIdTitle, resIdSummary, key, def, inputTyp, null);
    }

    /**
     * def is an int here, unlike the string defaults of the list and text helpers.
     */
    public ColorPreference addColorPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, int def, Preference.OnPreferenceChangeListener listener) {
        ColorPreference mp = new ColorPreference(this);
        mp.setTitle(resIdTitle);
        mp.setSummary(resIdSummary);
        mp.setKey(key);
        mp.setDefaultValue(def);
        if (listener != null) {
            mp.setOnPreferenceChangeListener(listener);
        }
        cat.addPreference(mp);
        return mp;
    }

    /**
     * No change listener is set.
     */
    public ColorPreference addColorPreference(PreferenceCategory cat, int resIdTitle, int resIdSummary, String key, int def) {
        return addColorPreference(cat, resIdTitle, resIdSummary, key, def, null);
    }

    /**
     * Protected, so only this class and its subclasses can request a reload, while
     * markRestartNeeded is public.
     */
    protected void markReloadNeeded() {
        this.needsReload = true;
    }

    public void markRestartNeeded() {
        this.needsRestart = true;
    }

    /**
     * Restart wins over reload, so at most one message is sent: 4 for restart, 2 for reload. None
     * is sent if neither mark was set since onCreate().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (needsRestart) {
            AppContext.getMainSmartMaps().setNavigationItem(4);
        } else if (needsReload) {
            AppContext.getMainSmartMaps().setNavigationItem(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CustomActivity.customOnResume3(this);
        // getPreferenceScreen() must be non-null by the first resume, so subclasses set their
        // screen before then.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Logger.verbose(getLocalClassName(), "onSharedPreferenceChanged(" + key + ")");
        this.onSettingChanged(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared once per instance, so marks from every visible period reach onDestroy.
        needsReload = false;
        needsRestart = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomActivity.customOnStart3(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        CustomActivity.customOnStop3(this);
        // After this, changes made while the screen is stopped are not passed to onSettingChanged
        // through this registration.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

}
