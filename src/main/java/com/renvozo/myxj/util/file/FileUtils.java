/*
 * Static helpers for files on external storage. They build app-specific paths; create, list, sort,
 * copy, move and delete files and folders; check image extensions; open a file in another app; and
 * store serializable objects. ROOTPATH holds the storage root with a trailing slash and is the
 * fallback of getParentPath. Many methods log exceptions through Debug and answer null or false
 * instead of throwing. The external-storage existence checks instead throw IllegalStateException
 * when the storage state does not allow the access.
 */
package com.renvozo.myxj.util.file;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.renvozo.util.Debug;
import com.renvozo.util.steam.StreamUtil;
import com.renvozo.myxj.util.sdcard.SDCardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileUtils {
	/**
	 * Initial value only; the static block below replaces it with the real storage root when the
	 * class loads.
	 */
	public static String ROOTPATH = "/sdcard/";

 

	/**
	 * 获取sdcard根目录,以/结尾
	 */
	static {
		// The trailing slash lets callers append a name directly, as in ROOTPATH + "DCIM".
		ROOTPATH = android.os.Environment.getExternalStorageDirectory()
				.getPath() + "/";
	}

 

	/**
	 * 文件过滤器
	 *
	 */
	public static class DirFilter implements FilenameFilter {
		/**
		 * 用于文件夹选择，是否显示,显示文件夹
		 * 
		 * @param file
		 * @return
		 */
		public boolean accept(File file) {
			// Accepts hidden directories too, unlike the two-argument filter below.
			return file.isDirectory();
		}

 

		/**
		 * 为false时，文件不显示
		 * 
		 * @return
		 */
		@Override
		public boolean accept(File dir, String filename) {
			try {
				// Only existing, non-hidden directories pass; an exception while checking rejects
				// the entry.
				File file = new File(dir + "/" + filename);
				if (file != null) {
					if (file.exists() && file.isDirectory() && !file.isHidden())
						return true;
				}
			} catch (Exception e) {
				Debug.PrintError(e);
			}
			return false;
		}
	}

 

	/**
	 * 文件拷贝
	 * 
	 * @param pIn
	 *            源文件
	 * @param pOut
	 *            要拷贝的目标文件
	 * @throws IOException
	 */
	public static void copyFile(final File pIn, final File pOut)
			throws IOException {
		// Opened before the try, so a missing source throws with nothing to close; the finally
		// closes both streams even when copying fails, and FileOutputStream creates or truncates
		// the target.
		final FileInputStream in = new FileInputStream(pIn);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(pOut);
			StreamUtil.copy(in, out);
		} finally {
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
		}
	}

	/**
	 * 移动文件
	 * 
	 * @param pIn
	 *            源文件
	 * @param pOut
	 *            要移动的目标文件
	 * 
	 */
	public static void moveFile(final File pIn, final File pOut) {
		pIn.renameTo(pOut);
	}

	/**
	 * 递归删除指定的目录及其子目录
	 * 
	 * @param pFileOrDirectory
	 *            （文件或目录）
	 * @return
	 */
	public static boolean deleteDirectory(final File pFileOrDirectory) {
		// Depth-first: children go before their folder, and the first child that cannot be deleted
		// stops the walk, leaving the remaining entries in place.
		if (pFileOrDirectory.isDirectory()) {
			for (final String path : pFileOrDirectory.list()) {
				final boolean success = deleteDirectory(new File(
						pFileOrDirectory, path));
				if (!success) {
					return false;
				}
			}
		}

		return pFileOrDirectory.delete();
	}

	/**
	 * 判断指定目录下文件是否存在
	 * 
	 * @param pFilename
	 *            判断的源文件
	 */
	public static boolean isFileExistingOnExternalStorage(
			String pFilename) {
		// Null gives false before the storage check; any other path throws when storage is
		// unreadable, even a path outside external storage, and the path is tested as given rather
		// than resolved under the storage root.
		if (pFilename == null) {
			return false;
		} else if (!SDCardUtils.isExternalStorageReadable()) {
			throw new IllegalStateException(
					"External Storage is not readable.");
		} else {
			return new File(pFilename).exists();
		}
	}

	/**
	 * 获取"/Android/data"数据的文件路径
	 * 
	 * @return the absolute path to application-specific directory.
	 */
	public static String getAppAndroidDataPathOnExternalStorage(
			final Context pContext) {
		// Built from strings only; the folder is neither checked nor created.
		return android.os.Environment.getExternalStorageDirectory()
				+ "/Android/data/"
				+ pContext.getApplicationInfo().packageName + "/";
	}

 
	public static File getExternalCacheDir(Context context) {
		// The same app folder plus cache/, returned without being created.
		final String cacheDir = "/Android/data/" + context.getPackageName()
				+ "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
	}

	/**
	 * 获取缓存文件夹目录 uniqueName 唯一标识
	 */
	public static File getDiskCacheDir(Context context, String uniqueName) {
		// Check if media is mounted, if so, use external cache dir
		// otherwise use internal cache dir
		final String cachePath = Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState()) ? getExternalCacheDir(
				context).getPath() : context.getCacheDir().getPath();

		// For uniqueName "thumbs", this is the app's external cache folder plus /thumbs when
		// storage is mounted; nothing is created on disk.
		return new File(cachePath + File.separator + uniqueName);
	}

 

	/**
	 * Despite the name, this makes the whole path as directories with mkdirs; an existing path of
	 * any kind gives true, and unwritable storage or a null path gives false.
	 */
	public static boolean createFile(String filePath) {
		boolean result = false;
		if (SDCardUtils.isExternalStorageWriteable() && filePath != null) {
			File file = new File(filePath);
			if (!file.exists()) {
				// 建立
				result = file.mkdirs();
			} else {
				result = true;
			}
		}
		return result;
	}

 

	public static String[] getFolders(String path) {
		File parentFolder = null;
		String[] folders = null;
		try {
			// A null, empty or missing path returns null, as does any exception; otherwise the
			// visible subfolder names come back ordered by sort.
			if (path != null && !"".equals(path)) {
				parentFolder = new File(path);
			}
			if (parentFolder != null && parentFolder.exists()) {
				folders = parentFolder.list(new DirFilter());
				if (folders != null) {
					folders = sort(folders);
				}
			}
		} catch (Exception e) {
			Debug.PrintError(e);
		}
		return folders;
	}

 

	public static String[] sort(String[] folders) {
		try {
			List<String> foldersList = new ArrayList<String>();
			for (int i = 0; i < folders.length; i++) {
				foldersList.add(folders[i]);
			}
			// Natural order puts upper case before lower case first, so [b, C, a] becomes [C, a,
			// b].
			Collections.sort(foldersList);
			String[] sortedFolders = foldersList.toArray(new String[folders.length]);
			// Bubble passes with compareToIgnoreCase then give case-insensitive order, [a, b, C];
			// swaps happen only on strictly greater, so names equal when case is ignored keep the
			// upper-case-first order from the step above.
			for (int j = 0; j < sortedFolders.length; j++) {
				for (int k = 0; k < sortedFolders.length - 1; k++) {
					if (sortedFolders[k].compareToIgnoreCase(sortedFolders[k + 1]) > 0) {
						String temp = sortedFolders[k + 1];
						sortedFolders[k + 1] = sortedFolders[k];
						sortedFolders[k] = temp;
					}
				}
			}
			return sortedFolders;
		} catch (Exception e) {
			// A null element makes the comparisons throw, which is logged and gives null.
			Debug.PrintError(e);
		}
		return null;
	}

  
	@SuppressWarnings("null")
	public static ArrayList<String> getListFilesOnExternalStorage(
			String filePath) {
		// Returns null for a null or missing path, an empty list for a path that is no folder, and
		// throws when storage is unreadable.
		if (!isFileExistingOnExternalStorage(filePath))
			return null;
		ArrayList<String> fileArray = new ArrayList<String>();
		File file = new File(filePath);
		File[] files = file.listFiles();
		if (files == null)
			return fileArray;
		for (File f : files) {
			// Full paths, in whatever order listFiles returns them.
			fileArray.add(f.getPath());
		}
		return fileArray;
	}

 	public static String[] getListFilesOnAssert(AssetManager am, String path){
		String[] files;
		try{
			files = am.list(path);
		}catch (IOException e){
			e.printStackTrace();
			// A listing failure returns null rather than an empty array.
			return null;
		}
		int count = files.length;
		for(int i=0; i<count; i++){
			// Entries come back relative to the asset root: path "filters" with entry "a.png"
			// gives "filters/a.png".
			files[i] = path+"/"+files[i];
		}
		return files;
	}

 

	/**
	 * 判断文件夹是否为空
	 * 
	 * @param folderPath
	 * @return
	 */
	public static boolean judgeFileIsNull(String folderPath) {
		boolean result = false;
		try {
			File folder = new File(folderPath);
			// True only for an existing directory with no entries; a plain file or a missing path
			// gives false, and a failed listing is caught and also gives false.
			if (folder.isDirectory()) {
				File children[] = folder.listFiles();
				if (children.length == 0)
					result = true;
			}
		} catch (Exception e) {
			Debug.PrintError(e);
		}
		return result;
	}

 

	public static String deleteMnt(String path) {
		// Strips a leading "/mnt", so "/mnt/sdcard/a" becomes "/sdcard/a"; addMnt reverses this.
		if (path.startsWith("/mnt"))
			return path.substring(4);
		return path;
	}

 

	public static String addMnt(String path) {
		// Adds the prefix only on devices whose storage root itself starts with /mnt, and never
		// adds it twice.
		if (android.os.Environment.getExternalStorageDirectory().getPath().startsWith("/mnt")){
			if (!path.startsWith("/mnt"))
				return "/mnt" + path;
		}
		return path;
	}

 

	public static File getFile(String path) {
		File temp;
		if (path == null)
			return null;
		else {
			temp = new File(path);
			// A path that does not exist yields null, so a non-null result existed at the time of
			// the check.
			if (!temp.exists())
				temp = null;
		}
		return temp;
	}

 

	/**
	 * 通过path获取文件夹名字
	 * 
	 * @param path
	 * @return
	 */
	public static String getFolderName(String path) {
		if (path == null)
			return null;
		else {
			// Returns the last folder before the final segment: "/sdcard/DCIM/a.jpg" gives "DCIM";
			// a path with no slash makes substring throw.
			int lastSprit = path.lastIndexOf("/");
			String tempName = path.substring(0, lastSprit);
			int preSprit = tempName.lastIndexOf("/");
			int fileNameLen = tempName.length();
			return tempName.substring(preSprit + 1, fileNameLen);
		}
	}

 

	/**
	 * Null, missing or root-level paths all fall back to ROOTPATH; otherwise the parent ends with
	 * a slash, so "/sdcard/DCIM/a.jpg" gives "/sdcard/DCIM/".
	 */
	public static String getParentPath(final String path) {
		String parentPath;
		// The existence check in the next branch runs outside the try, so unreadable storage
		// propagates its IllegalStateException.
		if (path == null) {
			parentPath = ROOTPATH;
		} else if (!isFileExistingOnExternalStorage(path)) {
			parentPath = ROOTPATH;
		} else {
			File file = new File(path);
			parentPath = file.getParent() + "/";
			File parentFolder = new File(parentPath);
			try {
				if (parentFolder != null) {
					if (!parentFolder.exists()) {
						parentPath = ROOTPATH;
					}
					if (parentFolder.getPath().equals("")
							|| parentFolder.getPath().equals("/")) {
						parentPath = ROOTPATH;
					}
				}
			} catch (Exception e) {
				parentPath = ROOTPATH;
			}
		}
		return parentPath;
	}

 

	/**
	 * 获取文件后缀名
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileSuffix(String filename) {
		String suffix = null;
		if (filename != null && !"".equals(filename)) {
			int suffixValue = filename.lastIndexOf(".");
			// Index 0 is excluded, so ".nomedia" has no suffix (null); "a." gives "" and
			// "a.tar.gz" gives "gz".
			if (suffixValue > 0 && suffixValue + 1 <= filename.length()) {
				suffix = filename.substring(suffixValue + 1, filename.length());
			}
		}
		return suffix;
	}

 

	/**
	 * 判断是不是图片文件
	 * 
	 * @param path
	 */
	public static boolean isValidImageFile(String path) {
		boolean isValidFile = false;
		// Besides null and empty, rejects paths with no slash or shorter than four characters, so
		// a bare "b.jpg" is refused.
		if (path == null || path.equalsIgnoreCase("")
				|| path.lastIndexOf("/") < 0 || path.length() < 4
				|| path.equals(""))
			return false;
		else {
			int start = path.lastIndexOf(".");
			if (start == -1)
				return false;
			// Text after the last dot, lower-cased: "/a/b.JPG" gives "jpg".
			String type = path
					.substring(start + 1, path.length()).toLowerCase();
			if (type.equals("bmp") || type.equals("jpg")
					|| type.equals("jpeg") || type.equals("peg")
					|| type.equals("png") || type.equals("gif")
					|| type.equals("wbmp")) {
				isValidFile = true;
			} else {
				isValidFile = false;
			}
		}
		return isValidFile;
	}

 

	/**
	 * 打开编辑器
	 * 
	 * @param context
	 * @param path
	 */
	public static void openFile(Context context, String path) {
		try {
			String suffix = FileUtils.getFileSuffix(path);
			String type = "";
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			// With no suffix the type stays empty; for an unknown extension
			// getMimeTypeFromExtension returns null.
			if (!TextUtils.isEmpty(suffix)) {
				type = mime.getMimeTypeFromExtension(suffix);
			}
			File file = new File(path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), type);
			// Needed to start an activity from a non-Activity context; a launch failure, such as
			// no matching app, is caught and logged.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Debug.PrintError(e);
		}
	}

 

	/**
	 * 拷贝重命名配置文件
	 * 
	 * @param filename
	 * @param newNameExt
	 *            后缀 如原来图片名字为1.jpg 后缀为_2，那么新图片的名字为1_2.jpg
	 * @return
	 */
	public static String renameFile(String filename, String newNameExt) {
		// Without a dot past index 0, both parts are null and the result is the text "null.null".
		String noSuffix = FileUtils.getFileNameWithoutSuffix(filename);
		if (noSuffix != null) {
			noSuffix += newNameExt;
		}
		return noSuffix + "." + getFileSuffix(filename);
	}

 

	/**
	 * 返回文件名字 不包括后缀
	 * 
	 * @param path
	 * @return
	 */
	public static String getFileNameWithoutSuffix(String path) {
		String fileName = null;
		if (path != null && !"".equals(path)) {
			// Directories are kept, so "/a/b.jpg" gives "/a/b"; a leading dot or no dot gives
			// null.
			int suffixValue = path.lastIndexOf(".");
			if (suffixValue > 0) {
				fileName = path.substring(0, suffixValue);
			}
		}
		return fileName;
	}

 

	/**
	 * 创建文件，父目录不存在时先创建父目录
	 * 
	 * @param path
	 *            全路径; one ending in "/" makes that folder
	 * @return
	 */
	public static boolean createNewFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				return true;
			} else if (path.endsWith("/")) {
				return file.mkdirs();
			} else {
				// A missing parent is made with mkdirs first; a false mkdirs or an IOException
				// from file creation ends in false.
				String parentPath = file.getParent();
				File parentFolder = new File(parentPath);
				if (parentFolder.exists()) {
					try {
						return file.createNewFile();
					} catch (IOException e) {
						Debug.PrintError(e);
					}
				} else {
					File parentFile = new File(parentPath);
					if (parentFile.mkdirs()) {
						try {
							return file.createNewFile();
						} catch (IOException e) {
							Debug.PrintError(e);
						}
					}
				}
			}
		}
		return false;
	}

 

	/*****************************************************************************************************************************************
	 * External Storage based file operation
	 *****************************************************************************************************************************************/

	/**
	 * 获得指定文件在外部存储上的绝对路径。
	 *
	 * @param pFilePath
	 *            the file name of the file.
	 * @return absolute path of the file under "/Android/data/".
	 */
	public static String getAbsolutePathOnExternalStorage(final Context pContext, final String pFilePath) {
		// pFilePath is appended as given, with no separator handling.
		return android.os.Environment.getExternalStorageDirectory() + "/Android/data/" + pContext.getApplicationInfo().packageName + "/files/" + pFilePath;
	}

	/**
	 * 获得指定文件在外部存储上的绝对路径。
	 * 
	 * @param pFilePath
	 *            the file name of the file.
	 * @return absolute path of the file under the root directory of external storage.
	 */
	public static String getAbsolutePathOnExternalStorage(final String pFilePath) {
		return android.os.Environment.getExternalStorageDirectory() + "/" + pFilePath;
	}

	/**
	 * 确保指定名称所对应的目录在外部存储上存在，如果不存在则创建。
	 * 
	 * @param pDirectory
	 *            the name of the directory.
	 * @return <code>true</code> if exists. <code>false</code> if not exists and can not created.
	 */
	public static boolean ensureDirectoriesExistOnExternalStorage(final Context pContext, String pDirectory) {
		// The existence check itself throws when storage is unreadable; the writeable check then
		// throws before mkdirs is tried.
		if (FileUtils.isDirectoryExistingOnExternalStorage(pContext, pDirectory)) {
			return true;
		} else if (!FileUtils.isExternalStorageWriteable()) {
			throw new IllegalStateException("External Storage is not writeable.");
		} else {
			final String absoluteDirectoryPath = FileUtils.getAbsolutePathOnExternalStorage(pContext, pDirectory);
			return new File(absoluteDirectoryPath).mkdirs();
		}
	}

	/**
	 * 通过文件名判断，在外部存储中是否存在这个目录。
	 * 
	 * @param pDirectory
	 *            the directory name of the directory.
	 */
	public static boolean isDirectoryExistingOnExternalStorage(final Context pContext, final String pDirectory) {
		if (!FileUtils.isExternalStorageReadable()) {
			throw new IllegalStateException("External Storage is not readable.");
		} else {
			final String absoluteFilePath = FileUtils.getAbsolutePathOnExternalStorage(pContext, pDirectory);
			final File file = new File(absoluteFilePath);
			// A regular file with that name counts as absent.
			return file.exists() && file.isDirectory();
		}
	}


	/**
	 * SDcard是否可写
	 *
	 * @return
	 */
	public static boolean isExternalStorageWriteable() {
		// Only MEDIA_MOUNTED counts as writable, while the readable check below also accepts
		// MEDIA_MOUNTED_READ_ONLY.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * SDcard是否可读
	 * 
	 * @return
	 */
	public static boolean isExternalStorageReadable() {
		final String state = android.os.Environment.getExternalStorageState();
		return state.equals(android.os.Environment.MEDIA_MOUNTED) || state.equals(android.os.Environment.MEDIA_MOUNTED_READ_ONLY);
	}

	public static boolean checkPicPath(String path){
		boolean havePic = false;
		try {
			// Unlike isValidImageFile, no slash is needed, and a path with no dot is tested whole,
			// so "JPG" alone counts; a null path is caught and gives false.
			final String fileType = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
			if (fileType.equals("jpg") || fileType.equals("gif") || fileType.equals("png") || fileType.equals("jpeg") || fileType.equals("bmp")) {
				havePic = true;
			}
		} catch (Exception e) {
			Debug.PrintError(e);
		}
		return havePic;
	}

	/**
	 * 存储一个序列化对象
	 * 
	 * @param file
	 *            要序列化的对象
	 * @param path
	 *            存储路径
	 * 
	 */
	public static boolean saveSerializableFile(Serializable file, String path) {
		ObjectOutputStream objOut = null;
		try {
			
			File f = new File(path);
			if (!f.exists()) {
				// Only the file is created; a missing parent folder makes this throw, which is
				// logged and returns false.
				f.createNewFile();
			}
			// Truncates any earlier content before writing.
			FileOutputStream out = new FileOutputStream(f);
			objOut = new ObjectOutputStream(out);
			objOut.writeObject(file);
			objOut.flush();
			return true;
		} catch (Exception e) {
			Debug.PrintError(e);
		} finally {
			if (objOut != null) {
				try {
					// Closing the object stream also closes the file stream beneath it.
					objOut.close();
				} catch (IOException e) {
					Debug.e(e);
				}
			}
		}
		return false;
	}

	/**
	 * 返回一个序列化对象
	 * 
	 * @param path
	 *            对象路径
	 * @return
	 */
	public static Serializable getSerializableFile(String path) {
		Serializable temp = null;
		FileInputStream in = null;
		try {
			File file = new File(path);
			// A missing file gives null without logging; unreadable data or an unknown class is
			// logged and also gives null.
			if (!file.exists()) {
				return null;
			}
			in = new FileInputStream(file);
			ObjectInputStream objIn = new ObjectInputStream(in);
			temp = (Serializable) objIn.readObject();
		} catch (Exception e) {
			Debug.PrintError(e);
		} finally {
			StreamUtil.closeStream(in);
		}
		return temp;
	}

	/**
	 * 删除序列化对象
	 * 
	 * @param path
	 *            要删掉的对象所在路径
	 */
	public static void deleteSerializableFile(String path) {
		try {
			File f = new File(path);
			// The result of delete is not returned to the caller.
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			Debug.PrintError(e);
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 *            ：文件夹或文件
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file) {
		// With isDeleteFolder false, a folder that had contents is emptied but kept.
		return deleteFile(file, false);
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 *            ：文件夹或文件
	 * @param isDeleteFolder
	 *            是否连文件夹一起删除
	 * @return 是否删除成功
	 */
	public static boolean deleteFile(File file, boolean isDeleteFolder) {
		// A null or missing file gives false, and so does a child or, with isDeleteFolder, the
		// folder itself that could not be deleted. An empty directory is always removed.
		boolean isDeleted = true;
		// 判断传入的值是否是空
		if (file != null && file.exists()) {
			// 判断这个文件是否是文件
			if (file.isFile()) {
				isDeleted = file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				// 判断这个目录是否是空
				if (childFile == null || childFile.length == 0) {
					isDeleted = file.delete();
				} else {
					// 递归删
					for (File f : childFile) {
						// Each child is deleted together with anything below it, and the loop
						// continues past failures, unlike deleteDirectory, which stops at the
						// first one.
						isDeleted &= deleteFile(f, true);
					}
					if (isDeleteFolder) {
						isDeleted &= file.delete();
					}
				}
			}
		} else {
			isDeleted = false;
		}
		return isDeleted;
	}
}
