/*
 * Reads the player's options from default shared preferences once, in the constructor, and exposes
 * them as public fields that VideoActivity and VideoView read. Numeric options are stored as
 * strings and parsed, and unparseable numbers fall back to defaults instead of throwing. The root
 * folder falls back to the external storage path when the stored one cannot be read as a
 * directory.
 */
package me.cyvavan.vplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import me.cyvavan.util.FileUtils;

/**
 * Get Preference Settings
 */
public final class PlayerSettings {
	/**
	 * Canonical path of external storage, computed once at class load and used both as the stored
	 * default and as the fallback for an unusable folder.
	 */
	private static final String rootFolderDefault = FileUtils
			.canonicalPath(Environment.getExternalStorageDirectory());

	private Context context;
	private SharedPreferences prefs;

	// Video player
	public int videoQuality;
	public float aspectRatio;
	public boolean showSystemInfo;
	public boolean gestureEnabled;

	// Subtitle
	public boolean subShown;
	public String subColor;
	public float subSize;
	public String subEncoding;

	// Explorer
	public boolean hiddenShown;
	public boolean mediaOnly;
	public String rootFolder;

	public PlayerSettings(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

		String tempStr = prefs.getString(this.context.getString(R.string.pref_key_video_quality),
				String.valueOf(VPlayer.VIDEOQUALITY_LOW));
		// A missing or unparseable quality falls back to VIDEOQUALITY_LOW.
		try {
			videoQuality = Integer.parseInt(tempStr);
		} catch (NumberFormatException e) {
			videoQuality = VPlayer.VIDEOQUALITY_LOW;
		}
		// Only the three VIDEOQUALITY values are accepted
		if (videoQuality != VPlayer.VIDEOQUALITY_LOW && videoQuality != VPlayer.VIDEOQUALITY_HIGH
				&& videoQuality != VPlayer.VIDEOQUALITY_MEDIUM) {
			videoQuality = VPlayer.VIDEOQUALITY_LOW;
		}

		// An unparseable aspect ratio becomes 0, which VideoView.layoutVideo treats as the movie's
		// own aspect because it is at or below 0.01.
		tempStr = prefs.getString(this.context.getString(R.string.pref_key_aspect_ratio),
				String.valueOf(0.0f));
		try {
			aspectRatio = Float.parseFloat(tempStr);
		} catch (NumberFormatException e) {
			aspectRatio = 0;
		}

		showSystemInfo = prefs.getBoolean(this.context.getString(R.string.pref_key_sys_info), false);
		prefs.getBoolean(this.context.getString(R.string.pref_key_play_background), false);
		gestureEnabled = prefs.getBoolean(this.context.getString(R.string.pref_key_gesture_enable), true);

		tempStr = prefs.getString(this.context.getString(R.string.pref_key_player_theme), "default");

		subShown = prefs.getBoolean(this.context.getString(R.string.pref_key_sub_shown), true);
		subColor = prefs.getString(this.context.getString(R.string.pref_key_sub_color), "#ffffffff");

		tempStr = prefs.getString(this.context.getString(R.string.pref_key_sub_size),
				String.valueOf(18.0f));
		try {
			subSize = Float.parseFloat(tempStr);
		} catch (NumberFormatException e) {
			subSize = 18.0f;
		}

		// The stored value "auto" becomes null, which VideoActivity.onStart reads as leaving the
		// player's subtitle encoding unset.
		subEncoding = prefs.getString(this.context.getString(R.string.pref_key_sub_encoding), "auto");
		if (subEncoding.equals("auto"))
			subEncoding = null;

		hiddenShown = prefs.getBoolean(this.context.getString(R.string.pref_key_hidden_shown), false);
		mediaOnly = prefs.getBoolean(this.context.getString(R.string.pref_key_media_only), true);

		// A stored path is canonicalised only after it proves readable and a directory; otherwise,
		// for example a removed folder, the default is used.
		rootFolder = prefs.getString(this.context.getString(R.string.pref_key_root_folder), rootFolderDefault);
		File folder = new File(rootFolder);
		if (folder.canRead() && folder.isDirectory())
			rootFolder = FileUtils.canonicalPath(folder);
		else
			rootFolder = rootFolderDefault;
	}
}
