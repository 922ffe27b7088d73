package com.quararix.android.apps.pokercalculator.utils;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Provides information about assets or data stored in apk file.
 * 
 */
public class AssetProvider {

	/**
	 * Copies asset file
	 * 
	 * @param assetManager
	 * @param fromAssetPath
	 * @param toPath
	 * @return true if asset file was copied
	 */
	private static boolean copyAsset(AssetManager assetManager,
			String fromAssetPath, String toPath) {
		// Any failure while opening, creating or copying returns false; the stack trace is printed
		// instead of thrown.
		try (InputStream in = assetManager.open(fromAssetPath)) {
			// Some hosts list a sub-folder's files as "folder/file", so the folder may not exist yet.
			new File(toPath).getParentFile().mkdirs();
			new File(toPath).createNewFile();
			// FileOutputStream truncates an existing file, so an earlier copy at toPath is
			// overwritten, not appended to.
			try (OutputStream out = new FileOutputStream(toPath)) {
				copyFile(in, out);
				out.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * Copies folder that stored in assets
	 * 
	 * @param assetManager
	 * @param fromAssetPath
	 * @param toPath
	 * @return true in success, false - fail
	 */
	public static boolean copyAssetFolder(AssetManager assetManager,
			String fromAssetPath, String toPath) {
		try {
			// Recurses depth-first; an empty asset folder yields no entries, so only the target
			// directory is created and true is returned.
			String[] files = assetManager.list(fromAssetPath);
			boolean res = true;

			new File(toPath).mkdirs();

			for (String file : files) {
				// Only a dot in the name marks a file; a dot-less asset file is taken for a
				// folder.
				if (file.contains(".")) // is a file
					res &= copyAsset(assetManager, fromAssetPath + "/" + file,
							toPath + "/" + file);
				else
					// is a directory
					res &= copyAssetFolder(assetManager, fromAssetPath + "/"
							+ file, toPath + "/" + file);
			}
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Copies data from one stream to another
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	private static void copyFile(InputStream in, OutputStream out)
			throws IOException {
		// A 2500-byte asset is copied as 1024, 1024 and 452 bytes.
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			// Only the bytes actually read are written, since the last chunk is usually shorter
			// than the buffer.
			out.write(buffer, 0, read);
		}
	}

}
