/*
 * Orders folders before files, and entries of the same kind by trimmed name ignoring case: folder
 * "z" precedes "a.mp4", which precedes "B.avi".
 */
package me.cyvavan.media.explorer;

import java.io.File;
import java.util.Comparator;

final class NameComparator implements Comparator<File> {

	@Override
	public final int compare(File f1, File f2) {
		if ((f1.isDirectory() && f2.isDirectory())
				|| (f1.isFile() && f2.isFile())) {
			return f1.getName().trim()
					.compareToIgnoreCase(f2.getName().trim());
		} else if (f1.isDirectory() && f2.isFile()) {
			return -1;
		} else {
			return 1;
		}
	}

}
