package me.cyvavan.media.explorer;

import java.io.File;
import java.util.Comparator;

final class NameComparator implements Comparator {

	@Override
	public final int compare(Object o1, Object o2) {
		File f1 = (File) o1;
		File f2 = (File) o2;

		// Directories come before files. Within each kind, trimmed names compare ignoring case.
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
