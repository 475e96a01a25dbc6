package com.dalleno.control.tools;

import com.dalleno.common.util.StorageDirs;

import java.io.File;

/**
 * 文件与目录操作，MediaManager 的基类
 */
public class FileUtil {

	/**
	 * Creates the folder and its parents. True when the folder exists afterwards. A null path
	 * gives false.
	 */
	public static boolean createDir(String path) {
		if (path == null) {
			return false;
		}
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Deletes everything inside the folder, subfolders included. With deleteSelf the folder itself
	 * goes too. A missing folder is left alone.
	 */
	public static void clearDir(String path, boolean deleteSelf) {
		if (path == null) {
			return;
		}
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					clearDir(child.getPath(), true);
				} else {
					child.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	/**
	 * True for an existing regular file; folders and a null or empty path give false.
	 */
	public static boolean fileExists(String path) {
		return StorageDirs.fileExists(path);
	}

	/**
	 * Makes sure an empty or existing file is at path, creating missing parent folders. An
	 * existing file is kept.
	 */
	public static void createFile(String path) {
		StorageDirs.createFile(new File(path), false);
	}

	/**
	 * The file at path, or null when no regular file is there.
	 */
	public static File getExistingFile(String path) {
		return fileExists(path) ? new File(path) : null;
	}

	/**
	 * Deletes the file at path; a missing file or null path is ignored.
	 */
	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}
}
