package com.custom.share;

import android.os.Environment;
import android.os.StatFs;

public class SDCard_Check {
	public static boolean isSDCardMounted() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			// We can read and write the media
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns true only when more than 10 binary megabytes are free at path. For example, 2,560
	 * free blocks of 4,096 bytes each come to exactly 10 MB, which returns false. The sizes are
	 * multiplied as doubles so large volumes do not overflow an int.
	 */
	public static boolean isFreeSpace(String path) {
		StatFs stat = new StatFs(path);
		double sdAvailSize = (double) stat.getAvailableBlocks() * (double) stat.getBlockSize();
		// one binary megabyte - 1048576
		// one decimal megabyte - 1000000
		double megAvailable = sdAvailSize / 1048576;

		if (megAvailable > 10) {
			return true;
		} else
			return false;

	}

}
