/*
 * Sets up and manages the app's storage folders, and offers helpers for file names, existence
 * checks and simple text reads and writes. The public static path fields are state shared by the
 * whole app. InitBasePath should run before anything reads them, because it either creates the
 * folders on mounted external storage or points several paths at the app's internal files
 * directory. On external storage, checkMeachDir creates the folder tree and then starts a
 * background thread that deletes cached .jpg and .png files from the gifts, images and icons
 * folders. The remaining methods are stateless helpers built on java.io.File.
 */
package com.dorrerel.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileManager {
	public static FileManager INSTANCE;

	/**
	 * Computed once when the class loads and final, so the internal-storage fallback in
	 * InitBasePath never changes it; it only changes the derived paths below.
	 */
	public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/dorrerel";
	/**
	 * Stays empty unless InitBasePath finds external storage not mounted, in which case it holds
	 * context.getFilesDir().
	 */
	public static String FILE_PATH_SYSTEM = "";

	/**
	 * The derived paths are non-final so InitBasePath can redirect them. Some end with "/" and
	 * some do not, so any code joining a name onto them must handle both forms.
	 */
	public static String GIFTS_PATH = FILE_PATH + "/gifts";
	public static String ICON_PATH = FILE_PATH + "/icons";
	public static String IMAGE_PATH = FILE_PATH + "/images";
	public static String GROUP_IMAGE_PATH = FILE_PATH + "/group_images";
	public static String LOG_PATH = FILE_PATH + "/log";
	public static String AUDIO_PATH = FILE_PATH + "/audio";
	public static String TEMP_PATH = FILE_PATH + "/temp";
	public static String CRASH_PATH = FILE_PATH + "/crash/";
	public static String UPDATE_APK_PATH = FILE_PATH + "/apks/";
	public static String SPLASH_PATH = FILE_PATH + "/splash/";
	public static String CONTACT_SYSTEM_HAEDPIC_PATH = FILE_PATH
			+ "/systemhaedpic/";
	public static String T9_DATA_PATH = FILE_PATH + "/T9SearchData/";
	public static String SKIN_IMG_PATH = FILE_PATH + "/skin/";
	public static String DIAL_PAD_BAG_IMG_PATH = FILE_PATH + "/dialpadbag/";
	// 拨号盘键盘声音
	public static String KEYBOARD_SOUND_PATH = FILE_PATH + "/keyboardsound/";

	/**
	 * Lazily creates the single instance on first call; later calls return the same object.
	 */
	public static FileManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FileManager();
		}
		return INSTANCE;
	}

	/**
	 * 在SD卡上创建应用目录, 然后异步清除缓存图片
	 */
	private void checkMeachDir() {
		// Check directory
		File file = new File(FILE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		// An empty ".nomedia" file tells the Android media scanner to skip this folder, so cached
		// images do not show up in galleries. A failure to create it is only printed.
		File filePath = new File(FILE_PATH + "/.nomedia");
		if (!filePath.exists()) {
			try {
				filePath.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		file = new File(GIFTS_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(IMAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(GROUP_IMAGE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(ICON_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(LOG_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(T9_DATA_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(AUDIO_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		file = new File(TEMP_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}

		// These three use mkdir, which creates only one level, so they rely on FILE_PATH having
		// been created above.
		file = new File(CRASH_PATH);
		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(SPLASH_PATH);
		if (!file.exists()) {
			file.mkdir();
		}

		file = new File(UPDATE_APK_PATH);
		if (!file.exists()) {
			file.mkdir();
		}

		// Runs only after every folder exists, so the cleanup thread finds the folders it lists.
		deleteJpgFile();
	}

	// 删除SD卡文件
	public boolean deleteFile(String filePath) {
		// Returns true whenever no exception occurs, including when the path is missing or is a
		// directory. A null path makes new File throw, so the result stays false.
		boolean flag = false;
		try {
			File file = new File(filePath);
			// 路径为文件且不为空则进行删除
			if (file.isFile() && file.exists()) {
				file.delete();
			}
			flag = true;
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * SD卡启动异步清除图片文件
	 */
	public void deleteJpgFile() {
		// A new unjoined thread starts on every call, and the method returns at once.
		new Thread() {
			@Override
			public void run() {
				// Any exception stops the rest of the cleanup at that point and is only printed.
				try {
					// gifts 文件
					File giftsFile = new File(GIFTS_PATH);
					if (!giftsFile.exists()) {
						giftsFile.mkdirs();
					}

					File[] giftsFiles = giftsFile
							.listFiles(new myFileFilter());
					for (File file : giftsFiles) {
						file.delete();
					}

					// iamges 文件
					File imagesFile = new File(IMAGE_PATH);
					File[] imagesFiles = imagesFile
							.listFiles(new myFileFilter());
					for (File file : imagesFiles) {
						file.delete();
					}

					// icons文件
					File iconsFile = new File(ICON_PATH);
					File[] iconsFiles = iconsFile
							.listFiles(new myFileFilter());
					for (File file : iconsFiles) {
						file.delete();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 文件夹文件过滤器
	 */
	private class myFileFilter implements FileFilter {
		@SuppressLint("DefaultLocale")
		public boolean accept(File file) {
			// The match ignores case: "A.JPG" is accepted, but ".jpeg" and ".gif" are not.
			String tmp = file.getName().toLowerCase();
			if (tmp.endsWith(".jpg") || tmp.endsWith(".png")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取无扩展名的文件名
	 */
	public String getFileNameNotExt(String fileNameUrl) {

		String fileName = getFileName(fileNameUrl);
		if (!StringUtil.stringEmpty(fileName)) {
			int lastIndex = fileName.lastIndexOf(".");
			if (lastIndex >= 0)
				return fileName.substring(0, lastIndex);
		}
		return fileName;
	}

	/**
	 * 从URL中获取文件名
	 */
	public String getFileName(String fileNameUrl) {
		if (!StringUtil.stringEmpty(fileNameUrl)) {
			// Text with no "/" falls through and returns "", so "b.mp3" on its own yields "".
			int lastIndex = fileNameUrl.lastIndexOf("/");
			if (lastIndex >= 0)
				return fileNameUrl.substring(lastIndex + 1);
		}
		return "";
	}

	/**
	 * 根据下载的URL和下载目录获取该文件
	 */
	public String getLocalFileByFileId(String filePath, String fileid) {
		// Returns null for an empty id. An id containing "/mnt/sdcard" is taken as a local path
		// and returned without checking that it exists.
		if (StringUtil.stringEmpty(fileid)) {
			return null;
		} else if (fileid.contains("/mnt/sdcard")) {
			return fileid;
		} else {
			if (fileid.contains("http") && fileid.length() > 0) {
				try {
					String str = getFileNameNotExt(fileid);
					fileid = str;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (filePath.endsWith("/")) {
				fileid = filePath + fileid;
			} else {
				fileid = filePath + "/" + fileid;
			}
			File localFile = new File(fileid);
			String localPaht = localFile.getAbsolutePath();

			// The absolute path is returned only if the file is on disk; otherwise the result is
			// null.
			if (!localFile.exists()) {
				localPaht = null;
			}
			return localPaht;
		}
	}

	public String getBareFileId(String fileId) {
		if (StringUtil.stringEmpty(fileId)) {
			return null;
		} else {
			if (fileId.contains("http://") && fileId.length() > 0) {
				String str = null;
				try {
					str = getFileNameNotExt(fileId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				fileId = str;
			}
			return fileId;
		}
	}

	/**
	 * 检查SDCARD是否可用
	 */
	public boolean CheckSdCardState() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 初始化路径,如果SD不存在则使用系统目录
	 */
	public boolean InitBasePath(Context context) {
		// Both branches return true. The internal fallback does not run the cache cleanup.
		if (CheckSdCardState()) {
			checkMeachDir();
			return true;
		} else {
			// 获取系统路径
			FILE_PATH_SYSTEM = context.getFilesDir().toString();
			// 当图片用户生成的图标文件头像时
			ICON_PATH = FILE_PATH_SYSTEM + "/icons/";
			File iconFile = new File(ICON_PATH);
			// Single-level mkdir is enough here because getFilesDir already exists.
			if (!iconFile.exists() && !iconFile.isDirectory()) {
				iconFile.mkdir();
			}

			// 当图片用户显示下载下来的图像
			IMAGE_PATH = FILE_PATH_SYSTEM + "/images/";
			File iconPath = new File(IMAGE_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			// 当图片用户显示下载下来的礼物
			GIFTS_PATH = FILE_PATH_SYSTEM + "/hifts/";
			iconPath = new File(GIFTS_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			// 当日志用户生成的日志文件
			LOG_PATH = FILE_PATH_SYSTEM + "/log/";
			iconPath = new File(LOG_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			// 当音频用户收到的语音消息存储路径
			AUDIO_PATH = FILE_PATH_SYSTEM + "/audio/";
			iconPath = new File(AUDIO_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			// 当音频用户发送语音消息时生成的临时语音文件路径,该文件在发送结束后系统应该处理掉
			TEMP_PATH = FILE_PATH_SYSTEM + "/temp/";
			iconPath = new File(TEMP_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			CRASH_PATH = FILE_PATH_SYSTEM + "/crash/";
			iconPath = new File(CRASH_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}

			SPLASH_PATH = FILE_PATH_SYSTEM + "/splash/";
			iconPath = new File(SPLASH_PATH);
			if (!iconPath.exists() && !iconPath.isDirectory()) {
				iconPath.mkdir();
			}
		}
		return true;
	}

	// 判断SD CARD上: 手机的可用空间
	public boolean isAvaiableSpace(int sizeMb) {
		boolean ishasSpace = false;
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// The product is computed in long before dividing, and integer division truncates to
			// whole MB. Example: 1000 blocks of 4096 bytes is 4,096,000 bytes, which gives 3 MB.
			// isAvaiableSpace(3) is then false, because the comparison below is strictly greater.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);

			if (availableSpare > sizeMb) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}

	// 把联系人信息写到SD卡
	public void writeToSdCard(String name, String contact) {
		try {
			File file = new File(name);
			// Overwrites any existing file and encodes with the platform default charset. Errors
			// are only printed.
			FileOutputStream fOut = new FileOutputStream(file);
			byte[] bytes = contact.getBytes();
			fOut.write(bytes);
			fOut.flush();
			fOut.close(); // 关闭
		} catch (Exception e) { // 捕获异常
			e.printStackTrace();
		}
	}

	// 把日志信息追加到SD卡
	public void writeLogToSdCard(String name, String contact) {
		try {
			File file = new File(name);
			// The true flag opens in append mode, so each call adds to the end of the log file.
			FileOutputStream fOut = new FileOutputStream(file, true);
			byte[] bytes = contact.getBytes();
			fOut.write(bytes);
			fOut.close(); // 关闭
		} catch (Exception e) { // 捕获异常
			e.printStackTrace();
		}
	}

	// 检查文件是否存在
	public boolean checkFile(String fileName) {
		File file = new File(fileName);
		return file.exists();
	}

	/** 在sdcard创建文件夹 */
	public File creatNewFile(String dir) {
		// Creates only the last path level, as a directory, so its parents must already exist. The
		// File is returned whether or not creation succeeded.
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdir();
		}
		return file;
	}

	/**
	 * 创建文件, 必要时先创建父目录
	 * 
	 * @param file
	 * @param create 文件已存在时是否删除后重新创建
	 * @return
	 */
	public static Boolean createNewFile(File file, boolean create) {
		if (file == null) {
			return false;
		}

		try {
			// An existing file is kept when create is false. When create is true it is deleted and
			// recreated empty.
			if (file.exists() && file.isFile()) {
				if (!create) {
					return true;
				} else {
					file.delete();
				}
			} else {
				// Otherwise the parent folders are created first so createNewFile has a place to
				// write.
				File fp = file.getParentFile();
				if (fp != null) {
					fp.mkdirs();
				}
			}
			// The boolean result of createNewFile is ignored; only an exception leads to false.
			file.createNewFile();
			return true;
		} catch (Exception e) {
			AppLogs.printException(e);
		}

		return false;
	}

	/**
	 * 根据文件的地址得到文件，并且判断是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static Boolean checkFileExists(String path) {

		// True only for an existing regular file. Directories, empty paths and null count as
		// absent.
		File f = getCheckFileExistsObject(path);
		try {
			if (f != null) {
				return true;
			} else {
				return false;
			}
		} finally {
			f = null;
		}
	}

	/**
	 * 根据文件路径获取文件对象, 同时检查文件是否存在
	 */
	public static File getCheckFileExistsObject(String filePath) {
		File file = getFileObject(filePath);

		if (file != null && file.exists() && file.isFile()) {
			return file;
		} else {
			return null;
		}
	}

	/**
	 * 根据文件路径获取文件对象
	 */
	public static File getFileObject(String filePath) {
		// Null or "" yields null, which the callers above treat as "no file".
		if (filePath != null && !filePath.equals("")) {
			return new File(filePath);
		}
		return null;
	}

	/**
	 * 根据路径获取文件内容字符串
	 * 
	 * @param path
	 * @return
	 */
	public static String getString(String path) {
		try {
			// Decodes the file as GBK. Each line gets a "\n" appended and the outer whitespace is
			// trimmed, so "a\r\nb\n" returns "a\nb". Any IOException, including a missing file,
			// returns "".
			String encoding = "gbk";
			BufferedReader bufferedReader;
			bufferedReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), encoding));

			String read;
			StringBuffer sb = new StringBuffer("");
			while ((read = bufferedReader.readLine()) != null) {
				sb.append(read);
				sb.append("\n");
			}
			return sb.toString().trim();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
