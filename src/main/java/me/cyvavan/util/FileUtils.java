package me.cyvavan.util;

import java.io.File;
import java.io.IOException;

/**
 * File paths and folder listings.
 */
public final class FileUtils {

	/**
	 * The canonical path, or the absolute one where that fails.
	 */
	public static String canonicalPath(File file) {
		try {
			return file.getCanonicalPath();
		} catch (IOException e) {
			return file.getAbsolutePath();
		}
	}

	/**
	 * The absolute path, the key under which a file's resume entries are kept.
	 */
	public static String toPath(File file) {
		return file.getAbsolutePath();
	}

	/**
	 * The entries of dir that ReadableFileFilter accepts, or null when dir cannot be listed.
	 */
	public static File[] listFiles(File dir, boolean showHidden, boolean filterMedia) {
		return dir.listFiles(new ReadableFileFilter(showHidden, filterMedia));
	}
}
