/*
 * Checks the preference screen against PlayerSettings, which reads the stored preferences into
 * public fields. The fields helper reflects every public field into one "name=value" string, so
 * defaults and changes compare whole. Other tests click preferences by calling their listeners
 * directly, then drain the main looper. They cover clearing history through a confirmation, the
 * info pages shown in VInfoActivity's WebView, and donate opening the PayPal activity.
 */
package me.cyvavan.vplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import java.lang.reflect.Field;

import com.paypal.android.paypalmanager.PaypalManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    private Application app;
    private VPreferenceActivity screen;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static String fields(PlayerSettings settings) throws Exception {
        StringBuilder out = new StringBuilder();
        // Reflection picks up any public field added to PlayerSettings, so the comparisons cover
        // it without edits here.
        for (Field field : PlayerSettings.class.getFields())
            out.append(field.getName()).append('=').append(field.get(settings)).append(' ');
        return out.toString();
    }

    private void click(int key) {
        // The listener is fetched and called directly; idling afterwards runs any dialog or
        // activity start it posted.
        find(key).getOnPreferenceClickListener().onPreferenceClick(find(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Preference find(int key) {
        return screen.findPreference(app.getString(key));
    }

    @Test
    public void screenHasEveryKeyWithPlayerSettingsDefaultsAndChangesApply() throws Exception {
        // Captured before the screen exists, so the later equality shows that opening the screen
        // leaves what PlayerSettings reads unchanged.
        String fallbacks = fields(new PlayerSettings(app));
        screen = Robolectric.setupActivity(VPreferenceActivity.class);
        // Every string resource whose name starts with pref_key_ must resolve to a preference on
        // the screen.
        for (Field key : R.string.class.getFields()) {
            if (key.getName().startsWith("pref_key_"))
                assertNotNull(key.getName(), find(key.getInt(null)));
        }
        assertEquals(fallbacks, fields(new PlayerSettings(app)));

        ((ListPreference) find(R.string.pref_key_video_quality)).setValue("16");
        ((CheckBoxPreference) find(R.string.pref_key_media_only)).setChecked(false);
        ((EditTextPreference) find(R.string.pref_key_root_folder)).setText(app.getCacheDir() + "/.");
        PlayerSettings changed = new PlayerSettings(app);
        assertEquals(16, changed.videoQuality);
        assertFalse(changed.mediaOnly);
        // The root folder path ending in "/." is read back in canonical form, without the trailing
        // dot.
        assertEquals(app.getCacheDir().getCanonicalPath(), changed.rootFolder);
    }

    @Test
    public void playerSettingsFallBackOnBadValues() throws Exception {
        String defaults = fields(new PlayerSettings(app));
        // Key and value pairs are written one after another and stay stored. video_quality appears
        // twice, first with "8" and then with a non-number. After each write, every field must
        // still equal its default.
        String[] keysAndValues = { "video_quality", "8", "aspect_ratio", "wide", "sub_size", "big", "root_folder", "/no/such",
                "video_quality", "x" };
        for (int i = 0; i < keysAndValues.length; i += 2) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString(keysAndValues[i], keysAndValues[i + 1]).commit();
            // The key is the failure message, so a failing pair names itself.
            assertEquals(keysAndValues[i], defaults, fields(new PlayerSettings(app)));
        }
    }

    @Test
    public void clearHistoryAsksFirst() {
        SharedPreferences medias = app.getSharedPreferences("medias", 0);
        medias.edit().putString("/v.mp4", "00:01 / 00:02").commit();
        screen = Robolectric.setupActivity(VPreferenceActivity.class);
        // Negative comes first and must keep the entry; positive must then remove it.
        for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
            click(R.string.pref_key_clear_history);
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, medias.contains("/v.mp4"));
        }
    }

    @Test
    public void infoPagesOpenInVInfoActivityAndDonateOpensPayPal() throws Exception {
        screen = Robolectric.setupActivity(VPreferenceActivity.class);
        int[] keys = { R.string.pref_key_about, R.string.pref_key_help, R.string.pref_key_legal };
        String[] pages = { "about", "manual", "legal" };
        for (int i = 0; i < keys.length; i++) {
            click(keys[i]);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(VInfoActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("file:///android_asset/info/" + pages[i] + ".html", started.getDataString());
            // Opening and closing the asset fails if the page is not bundled.
            app.getAssets().open("info/" + pages[i] + ".html").close();
            VInfoActivity info = Robolectric.buildActivity(VInfoActivity.class, started).setup().get();
            // VInfoActivity must load the intent's data URL into its WebView.
            assertEquals(started.getDataString(), shadowOf((WebView) info.findViewById(R.id.info_main)).getLastLoadedUrl());
        }
        click(R.string.pref_key_donate);
        // Donate starts PaypalManager as an activity.
        assertEquals(PaypalManager.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
