/*
 * Orders folders before files, and entries of the same kind by length, largest first: a 20-byte
 * file precedes a 10-byte one.
 */
package me.cyvavan.media.explorer;

import java.io.File;
import java.util.Comparator;

final class SizeComparator implements Comparator<File> {

	@Override
	public final int compare(File f1, File f2) {
		if ((f1.isDirectory() && f2.isDirectory())
				|| (f1.isFile() && f2.isFile())) {
			return Long.valueOf(f2.length()).compareTo(f1.length());
		} else if (f1.isDirectory() && f2.isFile()) {
			return -1;
		} else {
			return 1;
		}

	}

}
