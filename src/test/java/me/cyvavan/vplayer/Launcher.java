/*
 * Starts the activity that the manifest's launch intent names, with the root folder preference
 * set, and prints what a user would see first. Row text comes from a recursive walk over each
 * row's views that keeps only visible texts. When the adapter is missing or empty, the empty
 * view's message is printed instead. Each shown dialog's title follows.
 */
package me.cyvavan.vplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (see README): the launcher activity in Robolectric, with -Dfolder as its root folder
 * and the storage mounted; prints the title, the rows and the dialogs on top.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(R.string.pref_key_root_folder),
                new File(System.getProperty("folder", ".")).getAbsolutePath()).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class is loaded by the name in the launch intent, so this runs whichever activity
        // the manifest marks as launcher.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        System.out.println(activity.getTitle());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // The adapter may be null, for example when storage shows as unavailable, so the loop
        // checks it before counting rows.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            System.out.println("  " + texts(adapter.getView(i, null, list)));
        if (adapter == null || adapter.isEmpty())
            System.out.println("  " + ((TextView) activity.findViewById(android.R.id.empty)).getText());
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            System.out.println("[dialog] " + shadowOf((AlertDialog) dialog).getTitle());
    }

    /** The visible texts in a row, joined by " | ". */
    private static String texts(View view) {
        // A TextView contributes its text only while visible; a hidden one counts as "".
        String out = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = texts(((ViewGroup) view).getChildAt(i));
            // Empty pieces add no separator. A row whose texts are a.avi, 500B and an empty
            // duration prints "a.avi | 500B".
            out += out.isEmpty() || child.isEmpty() ? child : " | " + child;
        }
        return out;
    }
}
