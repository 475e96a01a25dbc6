/*
 * Keeps the app's storage paths as static strings, at first under a mosheng folder on external
 * storage. initDirs must run before the paths are used: with external storage mounted it creates
 * the folders, marks the root with .nomedia and starts a thread that deletes .jpg and .png files
 * from the gift, image and icon folders; otherwise it repoints many paths under the context's
 * internal files directory and creates them there. createFile and fileExists are standalone file
 * helpers.
 */
package com.dalleno.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * 说明：本地存储路径
 */
public final class StorageDirs {

    /**
     * Created lazily by getInstance on the first call; the paths are static and do not depend on
     * this object.
     */
    public static StorageDirs instance = null;

    public static StorageDirs getInstance() {
        if (instance == null) {
            instance = new StorageDirs();
        }
        return instance;
    }

    /** 根存储 */
    public static final String rootDir = Environment.getExternalStorageDirectory() + "/mosheng";

    /**基准路径 **/
    public static String baseDir = "";
    /** 礼物图片存储路径 */
    public static String giftsDir = rootDir + "/gifts";
    /** icon存储路径 */
    public static String iconsDir = rootDir + "/icons";
    /** 图片存储路径 */
    public static String imagesDir = rootDir + "/images";
    /** 动态存储路径 */
    public static String dynamicDir = rootDir + "/dynampic";
    /**
     * In the internal-storage branch initDirs points this at the same folder as imagesDir.
     */
    public static String dynamicImagesDir = rootDir + "/dynampic/images";
    public static String dynamicAudiosDir = rootDir + "/dynampic/audios";
    /** 群聊天图片存储路径 只放在默认存储路径 */
    public static String groupImagesDir = rootDir + "/group_images";
    /** 日志存储路径 */
    public static String logDir = rootDir + "/log";
    /** 音频存储路径 */
    public static String audioDir = rootDir + "/audio";
    /** 视频 */
    public static String videoDir = rootDir + "/video";
    /** 数据临时存放目录 */
    public static String tempDir = rootDir + "/temp";
    /** 奔溃数据存储路径 */
    public static String crashDir = rootDir + "/crash/";
    /** apk 下载位置 */
    public static String apksDir = rootDir + "/apks/";
    /** APP 启动页目录 */
    public static String splashDir = rootDir + "/splash/";
    /** APP 头像 */
    public static String systemHeadPicDir = rootDir + "/systemhaedpic/";
    /** APP T9查询数据目录 */
    public static String t9SearchDataDir = rootDir + "/T9SearchData/";
    /** APP 皮肤存放目录 */
    public static String skinDir = rootDir + "/skin/";
    /** 拨号盘背景目录 */
    public static String dialpadBagDir = rootDir + "/dialpadbag/";
    /** 拨号盘按键声音 */
    public static String keyboardSoundDir = rootDir + "/keyboardsound/";
    /** 小视频路径 */
    public static String smallVideoPath = "/mosheng/small_video/";
    /**
     * Unlike smallVideoPath above, which is not joined to rootDir, this is a full path; initDirs
     * does not create it, nor videoDir, skinDir, systemHeadPicDir, dialpadBagDir or
     * keyboardSoundDir.
     */
    public static String receivedSmallVideoDir = rootDir + "/small_video/received/";

    public boolean initDirs(Context context) {
        // Only the fully mounted state counts; read-only media takes the internal-storage branch.
        boolean isSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExist) {
            // 创建
            File rootFile = new File(rootDir);
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            // .nomedia tells the Android media scanner to skip this tree, so cached images and
            // audio stay out of the gallery.
            File f = new File(rootDir + "/.nomedia");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            File giftsFile = new File(giftsDir);
            if (!giftsFile.exists()) {
                giftsFile.mkdirs();
            }
            File imagesFile = new File(imagesDir);
            if (!imagesFile.exists()) {
                imagesFile.mkdirs();
            }
            File dynamicFile = new File(dynamicDir);
            if (!dynamicFile.exists()) {
                dynamicFile.mkdirs();
            }
            File dynamicImagesFile = new File(dynamicImagesDir);
            if (!dynamicImagesFile.exists()) {
                dynamicImagesFile.mkdirs();
            }
            File dynamicAudiosFile = new File(dynamicAudiosDir);
            if (!dynamicAudiosFile.exists()) {
                dynamicAudiosFile.mkdirs();
            }
            File groupImagesFile = new File(groupImagesDir);
            if (!groupImagesFile.exists()) {
                groupImagesFile.mkdirs();
            }
            File iconsFile = new File(iconsDir);
            if (!iconsFile.exists()) {
                iconsFile.mkdirs();
            }
            File logFile = new File(logDir);
            if (!logFile.exists()) {
                logFile.mkdirs();
            }
            File localFile = new File(t9SearchDataDir);
            if (!localFile.exists()) {
                localFile.mkdirs();
            }
            File audioFile = new File(audioDir);
            if (!audioFile.exists()) {
                audioFile.mkdirs();
            }
            File tempFile = new File(tempDir);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }
            File crashFile = new File(crashDir);
            if (!crashFile.exists()) {
                // mkdir, not mkdirs, suffices for crash, splash and apks because rootDir was
                // already created above.
                crashFile.mkdir();
            }
            // 启动页
            File splashFile = new File(splashDir);
            if (!splashFile.exists()) {
                splashFile.mkdir();
            }
            File apkFile = new File(apksDir);
            if (!apkFile.exists()) {
                apkFile.mkdir();
            }

            // 启动线程清理文件
            new Thread() {
                // Runs on every initDirs call with mounted storage, so image files in these three
                // folders last only until the next call; only top-level files accepted by
                // ImageFileFilter are removed.
                @Override
                public void run() {
                    try {
                        File sd = new File(giftsDir);
                        if (!sd.exists()) {
                            sd.mkdirs();
                        }
                        ImageFileFilter filter = new ImageFileFilter();
                        // listFiles returns null for a missing or unreadable folder; the resulting
                        // exception lands in the catch and the remaining folders are skipped.
                        File[] fs = sd.listFiles(filter);
                        for (File f : fs) {
                            f.delete();
                        }
                        sd = new File(imagesDir);
                        fs = sd.listFiles(filter);
                        for (File f : fs) {
                            f.delete();
                        }
                        sd = new File(StorageDirs.iconsDir);
                        fs = sd.listFiles(filter);
                        for (File f : fs) {
                            f.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else {
            // 获取内部存储的路径
            StorageDirs.baseDir = context.getFilesDir().toString();
            // Paths reassigned in this branch move under the internal files directory, which
            // getFilesDir creates, so single-level mkdir works; paths not reassigned, such as
            // groupImagesDir, t9SearchDataDir and apksDir, keep their external values.
            StorageDirs.iconsDir = baseDir + "/icons/";
            File iconsFile = new File(iconsDir);
            if (!iconsFile.exists() && !iconsFile.isDirectory()) {
                iconsFile.mkdir();
            }
            StorageDirs.imagesDir = baseDir + "/images/";
            File imagesFile = new File(imagesDir);
            if (!imagesFile.exists() && !imagesFile.isDirectory()) {
                imagesFile.mkdir();
            }
            // 动态需求
            dynamicDir = baseDir + "/dynamic/";
            File dynamicFile = new File(dynamicDir);
            if (!dynamicFile.exists() && !dynamicFile.isDirectory()) {
                dynamicFile.mkdir();
            }
            // Shares the images folder with imagesDir here, while on external storage it is a
            // separate dynampic/images folder.
            dynamicImagesDir = baseDir + "/images/";
            dynamicFile = new File(dynamicDir);
            if (!dynamicFile.exists() && !dynamicFile.isDirectory()) {
                dynamicFile.mkdir();
            }
            dynamicAudiosDir = baseDir + "/audios/";
            dynamicFile = new File(dynamicAudiosDir);
            if (!dynamicFile.exists() && !dynamicFile.isDirectory()) {
                dynamicFile.mkdir();
            }

            giftsDir = baseDir + "/hifts/";
            File giftsFile = new File(giftsDir);
            if (!giftsFile.exists() && !giftsFile.isDirectory()) {
                giftsFile.mkdir();
            }
            logDir = baseDir + "/log/";
            File logFile = new File(logDir);
            if (!logFile.exists() && !logFile.isDirectory()) {
                logFile.mkdir();
            }
            audioDir = baseDir + "/audio/";
            File audioFile = new File(audioDir);
            if (!audioFile.exists() && !audioFile.isDirectory()) {
                audioFile.mkdir();
            }
            tempDir = baseDir + "/temp/";
            File tempFile = new File(tempDir);
            if (!tempFile.exists() && !tempFile.isDirectory()) {
                tempFile.mkdir();
            }
            crashDir = baseDir + "/crash/";
            File crashFile = new File(crashDir);
            if (!crashFile.exists() && !crashFile.isDirectory()) {
                crashFile.mkdir();
            }
            // 启动页
            splashDir = baseDir + "/splash/";
            File splashFile = new File(splashDir);
            if (!splashFile.exists() && !splashFile.isDirectory()) {
                splashFile.mkdir();
            }
        }

        // Returns true on both branches, whatever the mkdir or createNewFile results.
        return true;
    }

    /**
     * 过滤器 仅 .png .jpg结尾的文件支持
     */
    final class ImageFileFilter implements FileFilter {
        private ImageFileFilter() {
        }

        @Override
        public boolean accept(File pathname) {
            // Lower-casing first makes the match case-insensitive, so "A.JPG" is accepted; other
            // types such as .jpeg are kept.
            String name = pathname.getName().toLowerCase();
            return name.endsWith(".jpg") || name.endsWith(".png");
        }
    }

    /**
     * Create the given file, creating its parent folders when needed
     * 
     * @param file
     *            The target file
     * @param deleteOldFile
     *            If the file exist, delete it and create a new file
     * @return true if the file create success
     */
    public static Boolean createFile(File file, boolean deleteOldFile) {
        if (file == null)
            return false;
        try {
            // An existing regular file is kept and reported as success unless deleteOldFile asks
            // for an empty replacement; otherwise missing parent folders are made before creating
            // it.
            if (file.exists() && file.isFile()) {
                if (deleteOldFile)
                    file.delete();
                else
                    return true;
            } else {
                File PathFile = file.getParentFile();
                if (PathFile != null)
                    PathFile.mkdirs();
            }
            file.createNewFile();
            return true;
        } catch (Exception e) {
            // Exceptions such as an IOException from createNewFile give false.
            return false;
        }
    }

    /**
     * If a given file(filePath) is exist
     * 
     * @param filePath
     *            The given file name
     * @return True if the given file name is exist
     */
    public static Boolean fileExists(String filePath) {
        File file = null;

        try {
            if (filePath != null && !filePath.equals(""))
                file = new File(filePath);
            // True only for an existing regular file; null, empty paths and directories give
            // false.
            if (file != null && file.exists() && file.isFile())
                return true;
            else
                return false;
        } finally {
            file = null;
        }
    }
}
