/*
 * Walks the cache tree depth-first, emptying each folder before deleting it, since File.delete
 * removes only empty folders.
 */
package com.belvalix.poison.ultra.fast.charging;

import android.content.Context;

import java.io.File;

/**
 * Empties the app's own cache directory, its files and sub-folders; the directory itself stays.
 */
public class Cache {

	public static void trimCache(Context context) {
		empty(context.getCacheDir());
	}

	private static void empty(File dir) {
		File[] files = dir.listFiles();
		// A plain file lists as null, which ends the recursion.
		if (files != null) {
			for (File file : files) {
				empty(file);
				file.delete();
			}
		}
	}
}
