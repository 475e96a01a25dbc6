/*
 * Decides where the app keeps its files and builds paths into those folders. refreshStoragePaths
 * points the static directory fields at subfolders of an external-storage root when storage is
 * mounted and that root can be created; otherwise it uses subfolders of the app's internal files
 * directory. initPaths must run first, because the internal fallback is built on appRootPath.
 * onMountStateChanged reruns that choice when a mount broadcast disagrees with the cached flag.
 * resolveFilePath, the temp-path helpers and compressImage read the resulting fields through
 * getDirPath.
 */
package com.dalleno.control.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalleno.control.init.AppHolder;
import com.dalleno.control.util.ProgressListener;
import com.dalleno.control.util.StringUtil2;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import java.util.UUID;

/*
 * 底层文件资源管理模块 包括：图片 视频 音频 下载文件等
 */
public final class MediaManager extends FileUtil {

	/**
	 * Internal files directory with a trailing slash. It is set by initPaths and is the base of
	 * every fallback path.
	 */
	protected static String appRootPath;
	/**
	 * Cached external root, filled lazily by the SdCard case of getDirPath.
	 */
	private static String externalRootPath;
	private static String assetPath;
	private static String tempPath;
	private static String avatarPath;
	private static String userFilePath;
	private static String logPath;
	private static String imMessagePath;
	private static String customizePath;
	/**
	 * True only while the last refresh found storage mounted and got a non-empty external root.
	 * getDirPath and onMountStateChanged read it.
	 */
	private static boolean sdCardMounted = false;

	/**
	 * 获取当前路径文件名
	 */
	public static String getFileName(String url) {
		// Takes everything after the last slash. "a/b/c.jpg" gives "c.jpg"; a string with no
		// slash, or ending in a slash, gives "".
		if (!StringUtil2.isEmpty(url)) {
			int index = url.lastIndexOf("/");
			if (index >= 0) {
				return url.substring(index + 1);
			}
		}
		return "";
	}

	/**
	 * 获取文件名(不含后缀)
	 * 
	 * @param url
	 * @return
	 */
	public static String getFileBaseName(String url) {
		String name = getFileName(url);
		if (!StringUtil2.isEmpty(name)) {
			// Cuts at the last dot, so "x.tar.gz" yields "x.tar". A name without a dot is returned
			// whole.
			int index = name.lastIndexOf(".");
			if (index >= 0) {
				return name.substring(0, index);
			}
		}
		return name;
	}

	/**
	 * 初始化 应用本地目录
	 * 
	 * @return
	 */
	public static boolean initPaths() {
		// Must be set before refreshStoragePaths, whose internal fallback appends folder names to
		// it.
		appRootPath = AppHolder.app.getFilesDir().toString() + "/";
		AppLogs.warnWithTag("InitBasePath",
				"==AppRunPath==" + appRootPath);

		// 初始化程序跟路径
		assetPath = "";

		// 初始化 sd卡
		refreshStoragePaths();

		// 临时文件夹
		clearDir(tempPath, false);

		// Always reports true. The temp folder passed to clearDir just before is whichever
		// location refreshStoragePaths chose.
		return true;
	}

	/**
	 * 判断SD卡 是否 正常挂载
	 */
	public static boolean isSdCardMounted() {
		return sdCardMounted;
	}

	/**
	 * sd卡状态发生 改变后 进行重新扫描刷新sd卡
	 * 
	 * @param Status
	 */
	public static void onMountStateChanged(boolean Status) {
		// Only a mismatch with the cached flag triggers a rescan, and the rescan reads the real
		// storage state, not Status. An eject broadcast while sdCardMounted is true refreshes; a
		// second unmount broadcast does nothing.
		if (sdCardMounted != Status) {
			refreshStoragePaths();
		}
	}

	/**
	 * 初始化 sd/ipad 路径
	 */
	private static boolean refreshStoragePaths() {
		// Reset first, so any path that does not finish the external setup leaves the internal
		// fallback below to run.
		sdCardMounted = false; // 默认false
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			sdCardMounted = true;
			// getDirPath returns "" when the external root cannot be created, which turns this
			// back into the internal case.
			if (StringUtil2.isEmpty(getDirPath(MediaModel.SdCard,
					FileType.None, false))) {
				sdCardMounted = false;
			} else {
				// 临时文件夹
				tempPath = getDirPath(MediaModel.SdCard, FileType.None,
						false) + "temp/";
				createDir(tempPath);

				// 用户头像
				avatarPath = getDirPath(MediaModel.SdCard, FileType.None,
						false) + "avatar/";
				createDir(avatarPath);

				// IM 消息目录
				imMessagePath = getDirPath(MediaModel.SdCard,
						FileType.None, false)
						+ MediaModel.ImMessage.toString() + "/";
				// Typed subfolders are made only when createDir returns true for the parent
				// folder.
				if (createDir(imMessagePath)) {
					createTypeDirs(imMessagePath);
				}

				customizePath = getDirPath(MediaModel.SdCard,
						FileType.None, false)
						+ MediaModel.Customize.toString() + "/";
				if (createDir(customizePath)) {
					createTypeDirs(customizePath);
				}
				// 其他用户文件目录
				userFilePath = getDirPath(MediaModel.SdCard, FileType.None,
						false)
						+ MediaModel.UserFile.toString() + "/";
				createDir(userFilePath);

				// 日志目录
				logPath = getDirPath(MediaModel.SdCard, FileType.None,
						false)
						+ "log/";
				createDir(logPath);
			}
		}
		if (!sdCardMounted) {
			MediaModel sd = MediaModel.SdCard;
			FileType fileType = FileType.None;

			getDirPath(sd, fileType, false);

			// 系目录 Start

			String Path;

			// 判断头像根目录是否发生改变
			Path = appRootPath + "avatar/";
			// Each fallback folder is reassigned and created only when its path differs from the
			// current value. A repeated refresh while unmounted therefore makes no createDir calls
			// for it.
			if (!Path.equals(avatarPath)) {
				avatarPath = Path;
				createDir(Path);
			}

			// 判断临时目录 是否发生改变
			Path = appRootPath + "temp/";
			if (!Path.equals(tempPath)) {
				tempPath = Path;
				createDir(Path);
			}

			// 判断IM消息目录 是否发生改变
			Path = appRootPath + MediaModel.ImMessage.toString()
					+ "/";
			if (!Path.equals(imMessagePath)) {
				imMessagePath = Path;
				if (createDir(Path)) {
					createTypeDirs(imMessagePath);
				}
			}

			// 判断某类目录是否发生改变
			Path = appRootPath + MediaModel.Customize.toString()
					+ "/";
			if (!Path.equals(customizePath)) {
				customizePath = Path;
				if (createDir(Path)) {
					createTypeDirs(customizePath);
				}
			}

			// 判断其他用户目录 是否发生改变
			Path = appRootPath + MediaModel.UserFile.toString() + "/";
			if (!Path.equals(userFilePath)) {
				userFilePath = Path;
				createDir(Path);
			}

			// 判断log日志目录是否发生改变
			Path = appRootPath + "log/";
			if (!Path.equals(logPath)) {
				logPath = Path;
				createDir(Path);
			}
		}
		return sdCardMounted;
	}

	private static void createTypeDirs(String rootPath) {
		// Creates one subfolder per FileType name, including None, to match the paths getDirPath
		// builds for a non-None type.
		for (FileType item : FileType.values()) {
			createDir(rootPath + item.toString() + "/");
		}
	}

	/**
	 * 依据文件名和模块 获取文件路径
	 * 
	 * @param model
	 * @param FileName
	 * @return
	 */
	public static String getFilePath(MediaModel model,
			String FileName) {
		return MediaManager.resolveFilePath(model, FileType.None, FileName,
				false);
	}

	/**
	 * Builds folder plus FileName for the model. With CheckFileExists it returns null unless the
	 * file exists, first in the primary folder and then in the folder getDirPath gives with
	 * MutuallyDir true. AppAssetFile returns before that second lookup. AppLog, SdCard and
	 * UserFile have no case, so without the check they give null. A null or empty FileName always
	 * gives null.
	 */
	public static String resolveFilePath(MediaModel model,
			FileType fileType, String FileName, boolean CheckFileExists) {
		String FilePath = null;
		if (FileName != null && !"".equals(FileName)) {
			switch (model) {
			case AppAssetFile:
				FilePath = MediaManager.getDirPath(model, fileType,
						false)
						+ FileName;
				return CheckFileExists ? (fileExists(FilePath) ? FilePath : null)
						: FilePath;
			case UserHead:
				FilePath = MediaManager.getDirPath(model, fileType,
						false)
						+ FileName;
				break;
			case Temp:
				FilePath = MediaManager.getDirPath(model, fileType,
						false)
						+ FileName;
				break;
			case Customize:
				FilePath = MediaManager.getDirPath(model, fileType,
						false)
						+ FileName;
				break;
			case ImMessage:
				FilePath = MediaManager.getDirPath(model, fileType,
						false)
						+ FileName;
				break;
			default:
				break;
			}

			// 不存在时到另一存储位置查找
			if (CheckFileExists && !fileExists(FilePath)) {
				FilePath = MediaManager.getDirPath(model, fileType,
						true)
						+ FileName;
				if (!fileExists(FilePath)) {
					FilePath = null;
				}
			}
		} else {
			FilePath = null;
		}
		return FilePath;
	}

	/**
	 * For Temp, AppLog, Customize and ImMessage the FileType name is appended as a subfolder
	 * unless it is None, so Temp with Image gives tempPath + "Image/". MutuallyDir matters only
	 * for UserHead, and UserFile reaches the null return.
	 */
	private static String getDirPath(MediaModel model,
			FileType fileType, boolean MutuallyDir) {
		switch (model) {
		case AppAssetFile:
			return assetPath;
		case UserHead:
			return MutuallyDir ? (sdCardMounted ? MediaManager.appRootPath
					+ "avatar/" : MediaManager.getDirPath(
					MediaModel.SdCard, FileType.None, false)
					+ "avatar/") : MediaManager.avatarPath;
		case Temp:
			return MediaManager.tempPath
					+ (fileType.equals(FileType.None) ? "" : fileType
							.toString() + "/");
		case AppLog:
			return MediaManager.logPath
					+ (fileType.equals(FileType.None) ? "" : fileType
							.toString() + "/");
		case Customize:
			return MediaManager.customizePath
					+ (fileType.equals(FileType.None) ? "" : fileType
							.toString() + "/");
		case SdCard:
			if (sdCardMounted) {
				// Uses the cached root when it is non-empty. Otherwise it assigns a folder under
				// the external storage directory and returns it only if createDir succeeds, else
				// "", which callers treat as storage not usable.
				if ((externalRootPath != null && !"".equals(externalRootPath))
				||createDir(externalRootPath=Environment
						.getExternalStorageDirectory().toString()
						+ "/dalleno/")	)
				{
					return externalRootPath;
				}
				return "";
			} else {
				return "";
			}
		case ImMessage:
			return MediaManager.imMessagePath
					+ (fileType.equals(FileType.None) ? "" : fileType
							.toString() + "/");
		default:
			break;
		}
		return null;
	}

	/**
	 * 依据指定模块生成唯一文件名
	 * 
	 * @param model
	 * @return
	 */
	private static String generateUniqueName(MediaModel model) {
		// Prefixes a random UUID with the model name, for example "Temp_" followed by the UUID
		// text, so repeated calls give distinct names.
		return model.toString() + "_" + UUID.randomUUID().toString();
	}

	/**
	 * 创建一个临时资源文件路径
	 * 
	 * @return
	 */
	public static String getTempMediaPath() {
		// Gives the temp folder plus "Temp_<uuid>.Media". Only a path string is built here.
		return resolveTempFile(generateUniqueName(MediaModel.Temp) + "."
				+ FileType.Media.toString());
	}

	/**
	 * 创建一个临时jpg文件路径
	 * 
	 * @return
	 */
	public static String getTempJpgPath() {
		return resolveTempFile(generateUniqueName(MediaModel.Temp)
				+ "." + FileType.jpg.toString());
	}

	/**
	 * Writes src as a JPEG of the given quality to dst, scaled down by a power of two until it
	 * fits within size. Gives false when src cannot be decoded or dst cannot be written.
	 */
	public static boolean compressImage(String src, String dst, ProgressListener size, int quality) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image size into outWidth and outHeight, without
		// producing a bitmap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		options.inSampleSize = 1;
		// Doubles the sample size while both halved dimensions still reach the target. For
		// 4000×3000 with size 1000×800 it stops at 2, because 3000/4 = 750 < 800, and decodes at
		// about 2000×1500.
		while (options.outWidth / (options.inSampleSize * 2) >= size.width
				&& options.outHeight / (options.inSampleSize * 2) >= size.height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return false;
		}
		// The destination file is created before the stream opens. Write errors then surface as a
		// false return.
		createFile(dst);
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);
			return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			return false;
		} finally {
			// Runs after compress returns or throws, so the decoded bitmap is recycled on every
			// path past the null check.
			bitmap.recycle();
			try {
				if (out != null)
					out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Uses whichever temp folder the last refresh chose, internal or external.
	 */
	private static String resolveTempFile(String FileName) {
		return MediaManager.getDirPath(MediaModel.Temp, FileType.None,
				false)
				+ FileName;
	}

	/**
	 * 文件模块
	 * 
	 */
	public enum MediaModel {
		/**
		 * 客户端内部文件
		 */
		AppAssetFile,
		/**
		 * 用户正文 头像
		 */
		UserHead,
		/**
		 * 暂时目录
		 */
		Temp,
		/**
		 * 日志文件目录
		 */
		AppLog,
		/**
		 * 自定义 目录
		 */
		Customize,
		/**
		 * sd卡缓存目录
		 */
		SdCard,
		/**
		 * IM消息模块
		 */
		ImMessage,

		/**
		 * 个人文件
		 */
		UserFile
	}

	/* 扩展名 */
	public enum FileType {
		/*
		 * 未知
		 */
		None,
		/*
		 * 图片
		 */
		Image,
		/*
		 * 视频
		 */
		Video,
		/*
		 * 音频
		 */
		Sound,
		/*
		 * 视频 & 音频
		 */
		Media,
		/*
		 * 场景图片
		 */
		SceneImage,
		/*
		 * 服务器原图
		 */
		CallNumFullImage,
		/*
		 * 应用类
		 */

		SoftFile,
		/*
		 * 文本文件
		 */
		Text,

		/*
		 * jpg
		 */
		jpg,
		

		/**
		 * 相册
		 */
		Album
		

	}
}
