package me.cyvavan.util;

import java.io.File;
import java.io.FilenameFilter;

import me.cyvavan.media.providers.MediaFiles;

/**
 * Filter filenames by "readable" and "visible" (not hidden) attribute.
 */
final class ReadableFileFilter implements FilenameFilter {

	private boolean showHidden;
	private boolean filterMedia;

	ReadableFileFilter(boolean showHidden, boolean filterMedia) {
		this.showHidden = showHidden;
		this.filterMedia = filterMedia;
	}

	/**
	 * Directories always pass the media filter so folders stay browsable; hidden entries pass only
	 * when showHidden is set.
	 */
	@Override
	public final boolean accept(File dir, String filename) {
		// Null names are rejected before any File is built.
		if (filename == null)
			return false;

		File f = new File(dir, filename); // f could be file or folder
		return f.canRead()
				&& (this.showHidden || !f.isHidden())
				&& (!this.filterMedia || f.isDirectory()
						|| MediaFiles.isMediaFile(f));
	}

}
