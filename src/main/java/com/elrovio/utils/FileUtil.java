/*
 * Static and instance helpers for files on external storage. They fix paths around a /mnt prefix,
 * check existence, list subfolders sorted by name, copy, move and recursively delete, handle names
 * and suffixes, and read text from files or assets. Most methods print exceptions and return null
 * or false rather than throwing. Moves are built from copyFile followed by a delete, and recursive
 * deletes remove children before the directory itself. ROOTPATH, the external storage root with a
 * trailing slash, is the shared state used by the /mnt check and as the fallback parent path.
 */
package com.elrovio.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * 文件操作类
 *
 */
public class FileUtil {

    /**
     * Ends with "/" so names can be appended directly; it is static and not final, so reassigning
     * it changes the results of addmnt and getParentPath.
     */
    public static String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + "/";
    String mCurFolder;

    static String TAG = "file";

    /**
     * 去掉路径开头的/mnt
     *
     * @param path
     * @return
     */
    public static String delmnt(String path) {
        // Example: "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg"; other paths are returned
        // unchanged.
        if (path.startsWith("/mnt")) {
            return path.substring(4);
        }
        return path;
    }

    /**
     * 根目录以/mnt开头时，给路径加上/mnt前缀
     *
     * @param path
     * @return
     */
    public static String addmnt(String path) {
        // Adds the prefix only when the storage root itself lives under /mnt, and never twice: in
        // that case "/sdcard/a" becomes "/mnt/sdcard/a", otherwise the path stays unchanged.
        if (ROOTPATH.startsWith("/mnt") && !path.startsWith("/mnt")) {
            return "/mnt" + path;
        }
        return path;
    }

    /**
     * 根据路径创建file
     *
     * @param filePath
     *            路径
     * @return
     */
    public static File getFile(String filePath) {
        // Gives null for an empty path or one that does not exist, so a non-null result existed at
        // the time of the check.
        File file = null;
        if (!TextUtil.isEmpty(filePath)) {
            file = new File(filePath);
            if(file == null || !file.exists()){
                file = null;
            }
        }
        return file;
    }

    /**
     * 根据路径判断文件是否存在
     *
     * @param filePath
     * @return
     */
    public static boolean isFileExist(String filePath) {
        if (!TextUtil.isEmpty(filePath)) {
            File file = new File(filePath);
            if(file == null || !file.exists()){
                return false;
            }
        }
        return true;
    }

    /**
     * 根据路径判断该文件夹图片类型的文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean isFileHasImg(String path) {
        // Scans only the folder's direct children and returns on the first one that
        // ImageUtil.checkIsImageFile accepts; subfolders are not searched.
        File mfile = new File(path);
        if (isFileExist(path)) {
            File[] files = mfile.listFiles();
            if(files != null){
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    if (ImageUtil.checkIsImageFile(file.getPath())){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 得到指定路径下的文件夹
     *
     * @param path
     * @return
     */
    public String[] getFolders(String path) {
        // Returns null when the path is empty or missing or when listing fails; otherwise it
        // returns the names of visible subdirectories, ordered by sort.
        String[] folders = null;
        File parentFolder = null;
        try {
            if (path != null && !"".equals(path))
                parentFolder = new File(path);
            if (parentFolder != null && parentFolder.exists()) {
                folders = parentFolder.list(new DirFilter());
                folders = sort(folders);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return folders;
    }

    /**
     * 创建一个新文件夹
     *
     * @param path
     */
    public static boolean createNewFolder(String path) {
        // mkdirs returns false when the directory already exists, so existence is checked again
        // after it; a final mkdirs is the last attempt, and its result is returned.
        File file = new File(path);
        if(file.exists() || file.mkdirs() || file.exists()){
            return true;
        }
        return file.mkdirs();
    }

    /**
     * 根据路径得到文件夹名
     *
     * @param path
     * @return
     */
    public static String getFolderName(String path) {
        // Gives the name of the directory holding the path's last element:
        // "/sdcard/DCIM/Camera/x.jpg" is cut to "/sdcard/DCIM/Camera", and then "Camera" is
        // returned. A path with no "/" makes substring throw.
        int lastSprit = path.lastIndexOf("/");// 最后一个"/"的索引
        String folderName = path.substring(0, lastSprit);
        return folderName.substring(
                folderName.lastIndexOf("/") + 1,
                folderName.length());
    }

    /**
     * 根据路径得到上一层目录的路径
     *
     * @param path
     * @return
     */
    public String getParentPath(String path) {

        // ROOTPATH is returned for a null or missing path, for a parent that does not exist or is
        // the filesystem root, and after any exception; otherwise the result is the parent path
        // with a trailing "/".
        String parentPath = ROOTPATH;
        if (path != null) {
            try {
                File file = new File(path);
                if (file != null && file.exists()) {
                    parentPath = file.getParent() + "/";
                    File f = new File(parentPath);
                    if (f == null || !f.exists() || f.getPath().equals("")
                            || f.getPath().equals("/"))
                        parentPath = ROOTPATH;
                }
            } catch (Exception e) {
                e.printStackTrace();
                parentPath = ROOTPATH;
            }
        }
        return parentPath;
    }

    /**
     * 排序
     *
     * @param folders
     *            代排序数组
     * @return 排序好的数组
     */
    public String[] sort(String[] folders) {
        // Collections.sort first applies case-sensitive natural order, then the bubble passes
        // reorder with compareToIgnoreCase, so the result is case-insensitive. Names equal when
        // case is ignored keep their case-sensitive order, because only a comparison above zero
        // swaps. Example: {"b", "C", "a"} becomes {"C", "a", "b"} and then {"a", "b", "C"}. A null
        // array or null element ends in the catch and returns null.
        String[] ss = null;
        try {
            List<String> foldersList = new ArrayList<String>();
            for (int i = 0; i < folders.length; i++) {
                foldersList.add(folders[i]);
            }
            Collections.sort(foldersList);
            ss = foldersList.toArray(new String[folders.length]);

            for (int j = 0; j < ss.length; j++) {// 巡环需要排序数组长度
                for (int k = 0; k < ss.length - 1; k++) {// 确定排序过程循环多少次

                    if (ss[k].compareToIgnoreCase(ss[k + 1]) > 0) {
                        String temp = ss[k + 1];
                        ss[k + 1] = ss[k];
                        ss[k] = temp;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return ss;
    }


    /**
     * 清除文件
     *
     * @param folderPath  文件夹路径
     * @return
     */
    public static boolean cleanFile(String folderPath){
        // Deletes only regular files directly inside the folder; subfolders and their contents
        // stay. It returns true for any directory even if some deletes failed, and false for a
        // non-directory or on exception.
        try {
            File folder = new File(folderPath);
            if(folder != null && folder.isDirectory()){
                File[] files = folder.listFiles();
                for (File file : files) {
                    if(file.isFile()){
                        file.delete();
                    }
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     *  判断文件夹是否为空
     * @param folderPath
     * @return
     */
    public static boolean judgeFileIsNull(String folderPath){
        // True only for an existing directory with no entries; a file, a missing path or a listing
        // failure gives false.
        try {
            File folder = new File(folderPath);
            if(folder.isDirectory()){
                File[] files = folder.listFiles();
                if(files.length==0){
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 移动某文件夹的所有文件到另一文件夹
     *
     * @param srcDirPath  源文件夹地址
     * @param destDirPath 目标件夹地址
     * @return true success , or false fail
     */
    public boolean moveFilesTo(String srcDirPath, String destDirPath) {

        // Creates the destination first, then moves each entry: files through moveFileTo,
        // subfolders by recursion into a same-named subfolder. The first failed entry returns
        // false, and entries moved before it stay moved. After each success the source entry is
        // removed, and at the end the source folder itself is deleted. An empty source folder
        // yields true and is removed.
        try {

            boolean result = false;
            File srcDir = new File(srcDirPath);
            File destDir = new File(destDirPath);
            if (destDir != null)
                destDir.mkdirs();

            if (srcDir != null && destDir != null &&
                    srcDir.isDirectory() && destDir.isDirectory()) {
                File[] srcDirFiles = srcDir.listFiles();
                for (int i = 0; i < srcDirFiles.length; i++) {

                    if (srcDirFiles[i].isFile()) {
                        // 目标文件
                        File oneDestFile = new File(destDir.getPath() + "/" + srcDirFiles[i].getName());
                        // 移动文件
                        result = moveFileTo(srcDirFiles[i], oneDestFile);
                    } else if (srcDirFiles[i].isDirectory()) {
                        result = moveFilesTo(srcDirFiles[i].getPath(), destDir.getPath() + "/" + srcDirFiles[i].getName() + "/");
                    }
                    // result holds the outcome of the current entry only, so one failure stops the
                    // whole move.
                    if (!result) {
                        return false;
                    }
                    // Clears whatever is left of the moved entry; the return value is ignored.
                    delDir(srcDirFiles[i]);
                }
                delDir(srcDir);
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 移动某文件夹所有内容到另一文件夹，不删除旧文件夹
     *
     * @param srcDir  源文件夹
     * @param destDir 目标文件夹
     * @return true success, false fail
     */
    public boolean moveFolderTo(File srcDir, File destDir) throws IOException {
        // Both arguments must already be directories, or false is returned at once; nested target
        // folders are created on the way down. Each moved file and emptied subfolder is deleted,
        // but srcDir itself is left in place, empty if every move succeeded.
        if (srcDir.isDirectory() && destDir.isDirectory()) {
            File[] srcDirFiles = srcDir.listFiles();

            // 遍历所有文件和文件夹，并执行moveFileTo操作
            for (int i = 0; i < srcDirFiles.length; i++) {
                if (srcDirFiles[i].isFile()) {
                    File oneDestFile = new File(destDir.getPath() + "/" + srcDirFiles[i].getName());// 目标文件
                    if (!moveFileTo(srcDirFiles[i], oneDestFile)) // 执行文件对文件的moveFileTo
                        return false;
                    // moveFileTo has already deleted the source file, so this second delete's
                    // result is not checked.
                    delFile(srcDirFiles[i]);
                } else if (srcDirFiles[i].isDirectory()) {
                    File oneDestFile = new File(destDir.getPath() + "/" + srcDirFiles[i].getName());// 目标文件夹
                    oneDestFile.mkdirs();
                    if (!moveFolderTo(srcDirFiles[i], oneDestFile)) // 执行文件夹对文件夹的moveFolderTo
                        return false;
                    delDir(srcDirFiles[i]); // 删除源子文件夹
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 移动srcFile文件到destFile文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return true success, false fail
     */
    public boolean moveFileTo(File srcFile, File destFile) throws IOException {
        // A move is a copy followed by deleting the source; the return value reflects only the
        // copy, since delFile's result is ignored.
        boolean iscopy = copyFile(srcFile, destFile);
        if (!iscopy) return false;
        // 删除原始文件
        delFile(srcFile);
        return true;
    }

    /**
     * 删除文件
     *
     * @return true success, false fail
     */
    public static boolean delFile(File file) {
        // Leaves directories untouched and otherwise reports File.delete's result, so a missing
        // file also gives false.
        return !file.isDirectory() && file.delete();

    }

    /**
     * 删除文件夹及文件夹内所有文件；目录存在时true，否则false
     *
     * @return
     */
    public static boolean delDir(File dir) {

        // Depth-first: files and subdirectories are removed before the directory itself. Returns
        // false only for a null, missing or file argument, and true otherwise even when some
        // deletes fail.
        if (dir == null || !dir.exists() || dir.isFile()) {  // 判断是否待删除目录是否存在
            return false;
        }

        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) { // 删除子文件
                file.delete();
            } else if (file.isDirectory()) { // 删除子目录
                delDir(file);
            }

        }
        dir.delete();
        return true;
    }


    /**
     * 读文件
     * @param file
     * @return
     */
    public static String readFileContent(File file){
        // Reads the whole file one byte at a time into a list, copies it into an array and decodes
        // it with the platform default charset; any exception, including a missing file, gives
        // null.
        String content = null;
        try {
            FileInputStream fis = new FileInputStream(file);

            fis.available();
            ArrayList<Byte> byteList = new ArrayList<Byte>();
            int temp = fis.read();
            while(temp >=0 ){
                byteList.add((byte) temp);
                temp = fis.read();
            }
            fis.close();
            int length = byteList.size();
            byte[] data = new byte[length];


            for(int x = 0; x < length; ++x){
                data[x] = byteList.get(x);
            }
            content = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }


    /**
     * 需要操作的文件路径是否存在返回结果
     *
     * @param path
     * @return
     */
    public static boolean isExit(String path) {
        boolean isExit = false;
        File f = new File(path);
        if (f.exists())
            isExit = true;
        return isExit;
    }

    /**
     * 获取不带后缀的文件名
     *
     * @param fileName
     * @return
     */
    public static String getFileNameWithoutSuffix(String fileName) {
        // Returns the text before the last dot, or null when there is no dot or the only dot is
        // the first character: "a.tar.gz" gives "a.tar", and ".nomedia" gives null.
        String nameWithoutSuffix = null;
        if (fileName != null && !"".equals(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > 0){
                nameWithoutSuffix = fileName.substring(0, dotIndex);
            }
        }
        return nameWithoutSuffix;
    }

    /**
     * 获取文件后缀名
     *
     * @param fileName
     * @return
     */
    public static String getFileSuffix(String fileName) {
        // Returns the text after the last dot, under the same rule as getFileNameWithoutSuffix:
        // "a.tar.gz" gives "gz" and "name." gives an empty string, while ".nomedia" or a name
        // without a dot gives null.
        String suffix = null;
        if (fileName != null && !"".equals(fileName)) {
            int dotIndex = fileName.lastIndexOf(".");
            if (dotIndex > 0 && (dotIndex + 1) <= fileName.length())
                suffix = fileName.substring(dotIndex + 1, fileName.length());
        }
        return suffix;
    }

    /**
     * 重命名文件，在文件名（不含后缀）后追加extraSuffix
     *
     * @param fileName
     * @param extraSuffix
     * @return 新文件名
     */
    public static String renameFile(String fileName, String extraSuffix) {
        // Inserts extraSuffix before the last extension: "a.b.jpg" with "_1" gives "a.b_1.jpg". A
        // name without a usable dot just gets extraSuffix appended, so "README" becomes
        // "README_1".
        String nameWithoutSuffix = getFileNameWithoutSuffix(fileName);
        if (nameWithoutSuffix == null)
            return fileName + extraSuffix;
        nameWithoutSuffix += extraSuffix;
        return nameWithoutSuffix + "." + getFileSuffix(fileName);
    }

    /**
     * 在文件夹下边追加一个参数 避免文件名重复导致的文件包含问题
     *
     * @return
     */
    public static String getNoRepeatFileName(String path, String fileName) {
        // path is joined to the name by plain concatenation, so it must end with a separator. Each
        // candidate is built from the original name: if "photo.jpg" and "photo_1.jpg" exist, the
        // loop tries "photo_1.jpg" and then "photo_2.jpg" and returns the latter. The name is only
        // checked, not reserved.
        String originalName = fileName;
        int i = 1;
        File file = new File(path + fileName);
        while (file.exists()) {
            fileName = renameFile(originalName, "_" + i);
            file = new File(path + fileName);
            i++;
        }
        return fileName;
    }

    /**
     *  获取摄像头路径
     * @param path
     * @return
     */
    public static String getCameraPath(String path){
        // Compares the last path element with "Camera" ignoring case, so "/sdcard/DCIM" becomes
        // "/sdcard/DCIM/Camera" while "/sdcard/DCIM/camera" is returned unchanged.
        int lastSprit = path.lastIndexOf("/");
        if(!path.substring(lastSprit+1).equalsIgnoreCase("Camera")){
            path = path + "/Camera";
        }
        return path;
    }


    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return true if and only if the file was copied, false otherwise
     */
    public static boolean copyFile(File srcFile, File destFile) {
        // Returns false without copying when the source is a directory. Otherwise the
        // destination's parent folders are created, an existing destination is overwritten and
        // bytes are copied through a 1024-byte buffer. Any I/O failure is printed and gives false,
        // and both streams are closed in finally whatever happened.
        boolean result = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            if (!srcFile.isDirectory()) {
                createNewFolder(destFile.getParent());// 创建目录

                in = new FileInputStream(srcFile);
                out = new FileOutputStream(destFile);
                byte[] buffer = new byte[1024];
                int i;
                while ((i = in.read(buffer)) != -1) {
                    out.write(buffer, 0, i);
                }
                out.flush();
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * @param context
     * @return 外部缓存目录路径，取不到时使用Android/data下的包名目录
     */
    public static String getCachePath(Context context) {
        // Prefers the app's external cache directory, asked for only on API level 8 and up, where
        // getExternalCacheDir exists. When that is unavailable, it falls back to <external
        // storage>/Android/data/<package>, which is not created here. A null context gives null.
        String path = null;
        if (context != null && Build.VERSION.SDK_INT >= 8 && context != null) {
            File file = context.getExternalCacheDir();
            if (file == null) {
                path = null;
            } else {
                path = file.getPath();
            }
        }

        if (TextUtils.isEmpty(path) && context != null) {

            String pkgName = context.getPackageName();
            path = Environment.getExternalStorageDirectory().getPath()
                    + "/Android/data/" + pkgName;
        }
        return path;
    }


    /**
     * 创建文件夹
     * @param strPath
     */
    public static void createPath(String strPath){
        // An existing folder at the path is deleted with all its contents before mkdir, which
        // creates only the last level, so the parent must already exist.
        File file = new File(strPath);
        // 如果文件夹存在则删除，再创建
        if(file.exists()){
            delFolder(strPath);
        }
        file.mkdir();
    }
    /**
     * 删除文件夹
     * @param folderPath 文件夹完整绝对路径
     */
    public static void delFolder(String folderPath) {
        // delAllFile empties the folder first because File.delete removes only empty directories;
        // errors are printed and not reported to the caller.
        try {
            delAllFile(folderPath); //删除完里面所有内容
            File myFilePath = new File(folderPath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    public static void delAllFile(String path) {
        // Removes everything inside the directory but keeps the directory itself; a missing path
        // or a file returns without action. Files are deleted directly, and each subdirectory is
        // emptied by recursion and then removed through delFolder.
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Adds a separator only when the path lacks one, so "/a/" and "/a" both yield
            // "/a/child".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
            }
        }
    }


    /**
     * 从assets 文件夹中获取文件并读取数据
     * @param fileName
     * @return
     */
    public static String getFromAssets(Context context, String fileName){
        // Sizes the buffer from available(), fills it with a single read and decodes it as UTF-8;
        // any exception is logged and gives null.
        String result = null;
        try {
            InputStream in = context.getAssets().open(fileName);
            int lenght = in.available();
            byte[]  buffer = new byte[lenght];
            in.read(buffer);
            in.close();

            result = EncodingUtils.getString(buffer, "UTF-8");

        } catch (Exception e) {
            Log.d("xy log", "Utils getFromAssets Exception:" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    // 仅返回文件夹
    public static class DirFilter implements FilenameFilter {

        /**
         * Accepts only existing, non-hidden directories; any exception while checking rejects the
         * name.
         */
        @Override
        public boolean accept(File dir, String filename) {
            try {
                File file = new File(dir + "/" + filename);
                if (file != null && file.exists() && file.isDirectory()
                        && !file.isHidden()) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return false;

        }

        /**
         * Checks only isDirectory, so hidden directories pass here.
         */
        public boolean accept(File file) {
            return (file.isDirectory());
        }
    }

}
