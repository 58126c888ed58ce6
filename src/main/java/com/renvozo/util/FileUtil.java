/*
 * Static helpers for local file work: spotting image files by extension, creating and deleting
 * files and directories, copying files, reading a suffix, resolving an image path from a content
 * Uri, and writing a string to a file. createNewFile relies on getParentPath, which creates a
 * missing parent through createDir before it answers, so asking for a parent path also creates it.
 * The creation helpers return null rather than throw when StorageUtil reports external storage as
 * not writable or the path is empty. copyFile lets IOException escape, while
 * copyFileFromPathToPath reports failure only through its boolean.
 */
package com.renvozo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.text.TextUtils;

import com.renvozo.util.io.StorageUtil;
import com.renvozo.util.steam.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件处理类
 */
public class FileUtil {
	
	/** 是否是图片文件 */
	public static boolean isImageFile(String path) {
		if (path == null || path.equalsIgnoreCase("")) {
			return false;
		}
		boolean res = false;
		// Paths with no slash are rejected, so a bare name such as "a.png" returns false even if
		// that file exists.
		int p = path.lastIndexOf("/");
		if (p < 0 || path.length() < 4 || path.equals("")) {
			return false;
		}
		// The extension is the text after the last dot, lowercased, so "/sd/x.JPG" gives "jpg". A
		// path with no dot leaves res false.
		int ext = path.lastIndexOf(".");
		if (ext != -1) {
			String name = path.substring(ext + 1, path.length());
			name = name.toLowerCase();
			if (name.equals("bmp")||name.equals("jpg")||name.equals("jpeg")||name.equals("peg")||
					name.equals("png")||name.equals("gif")||name.equals("wbmp")||name.equals("webp")) {
                // A matching extension is not enough: the file must also exist on disk.
                File file = new File(path);
                res = file.exists();
			}
		}
		return res;
	}

	/**
	 * create a file directory
	 */
	public static File createDir (String directoryPath) {
		File dir = null;
		// Null comes back both when storage is not writable and for an empty path. Otherwise dir
		// is returned even if mkdirs failed, so callers need to check exists().
		if(!StorageUtil.isExternalStorageWriteable()){
			return dir;
		}
		if(TextUtils.isEmpty(directoryPath)){
			return dir;
		}
		dir = new File(directoryPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	/**
	 * delete a file
	 * @param path
	 */
	public static void deleteFile (String path) {
		// The result of delete is ignored. A directory that still has contents stays in place,
		// because File.delete removes only empty directories.
		if(!TextUtils.isEmpty(path)){
			File f = new File(path);
			if(f.exists()){
				f.delete();
			}
		}
	}

	/**
	 * 根据磁盘缓存路径生成磁盘文件
	 */
	public static File createNewFile (String path) {
		if(!StorageUtil.isExternalStorageWriteable()){
			return null;
		}
		Debug.d("createNewFile path = " + path);
		if(!TextUtils.isEmpty(path)){
			File f = new File(path);
			// An existing file is returned as it is, not truncated.
			if(f.exists()){
				return f;
			}
			if(f.isDirectory()) {
				// 如果path是文件夹则只创建文件夹
				f.mkdirs();
				return f;
			}
			//获取父目录，如果父目录存在则直接创建文件，否则创建父目录后再创建文件
			String parentPath = getParentPath(path);
			Debug.d("createNewFile getParentPath = "+parentPath);
			File p = new File(parentPath);
			if(p.exists()){
				try {
					f.createNewFile();
					return f;
				} catch (IOException e) {
					// The error is logged and the method falls through to return null.
					Debug.e(e);
				}
			}else{
				if(p.mkdirs()){
					try {
						f.createNewFile();
						return f;
					} catch (IOException e) {
						Debug.e(e);
					}
				}
			}
		}
		return null;
	}

	/** 获取父目录路径，不可用时返回外部存储根目录 */
	public static String getParentPath(String path) {
		// The root is returned for an empty path, for a path with no parent, and when the parent
		// still does not exist after the attempt to create it.
		String rootPath = Environment.getExternalStorageDirectory()
				.getPath();

		if(!TextUtils.isEmpty(path)) {
			File f = new File(path);
			
			String parentPath = f.getParent();
			if (parentPath == null) {
				return rootPath;
			}
			// Side effect: a missing parent directory is created here, not just looked up.
			if(!isFileExist(parentPath)) {
				FileUtil.createDir(parentPath);
			}
			File p = new File(parentPath);
			
			try{
				// The parent of "/x" is "/", which is rejected here, so "/x" yields the external
				// storage root.
				if(p.exists() && !p.getPath().equals("") && !p.getPath().equals("/")) {
					rootPath = parentPath;
				}
			}catch(Exception e){
				
			}
		}	
		return rootPath;
	}
	
	/**
	 * False for an empty path, and also whenever StorageUtil reports external storage as
	 * unreadable, even for paths on internal storage.
	 */
	public static boolean isFileExist( String path ){
		boolean flag = false;
		if(!TextUtils.isEmpty(path)){
			if(StorageUtil.isExternalStorageReadable()){
				File f = new File(path);
				flag = f.exists();
			}
		}
		return flag;
	}

	/**
	 * copy a file
	 * 
	 * @param srcPath
	 *            the file source path to copy
	 * @param destPath
	 *            the file dest path when copied
	 * @throws IOException
	 */
	public static void copyFile (String srcPath, String destPath) throws IOException {
		// The destination and its parent are created first. The result is ignored, so the
		// FileOutputStream below still throws if creation failed.
		createNewFile(destPath);
		// Opened outside the try: if opening the output then fails, the finally block still closes
		// this stream.
		FileInputStream in = new FileInputStream(srcPath);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destPath);
			StreamUtil.copy(in, out);
		} finally {
			StreamUtil.closeStream(in);
			StreamUtil.closeStream(out);
		}
	}
	
	/** 递归删除文件或目录 */
	public static boolean deleteDirectory(File dir) {
		// Depth-first: children go before their directory, because File.delete only removes empty
		// directories. It stops at the first failure, and children already deleted stay deleted.
		if (dir == null) {
			return false;
		}
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// list() returns null when the directory cannot be read, and that counts as failure.
			if(children == null) {
			    return false;
			}
			
			int len = children.length;
			for (int i = 0; i < len; i++) {
				boolean success =  deleteDirectory(new File (dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	/** 获取文件后缀名 */
	public static String getFileSuffix (String fileName) {
		if (fileName == null || "".equals(fileName)) {
			return null;
		}

		String exf = null;
		int ep = fileName.lastIndexOf(".");
		// ep > 0 gives a leading-dot name such as ".nomedia" no suffix (null). "a.tar.gz" gives
		// "gz", and "a." gives "".
		if (ep > 0 && ep + 1 <= fileName.length()) {
			exf = fileName.substring(ep + 1, fileName.length());
		}

		return exf;
	}
	
	/**
	 * 通过Uri获取路径
	 * @param uri
	 * @return
	 */
	public static String getImagePathFromUri(Context context, Uri uri) {
		String path = null;
		if(null != uri) {
			// The projection has a single column, so index 0 below is DATA.
			String[] projection = new String[] { Images.Media.DATA }; 
			Cursor cursor = context.getContentResolver().query( uri, projection,
					null, null, null); 
			if(cursor != null) {
				if(cursor.moveToFirst()) { 
					int column_index = 0;
					path = cursor.getString(column_index); 
				}
				// The cursor is closed whether or not a row was found. path stays null when there
				// is no row or the query returns null.
				cursor.close();
			}
		}
		return path;
	}
	
	/**
	 * 从一个路径复制文件
	 * @param pInputFilePath
	 * @param pOutputFilePath
	 * @return
	 */
	public static boolean copyFileFromPathToPath(String pInputFilePath, String pOutputFilePath) {
		boolean bRet = false;
		boolean copied = false;
		
		// Null arguments return false without touching any file.
		if(null == pInputFilePath || null == pOutputFilePath) {
			return bRet;
		}
		FileOutputStream fos = null;
		InputStream is = null;
		
		try {
			// The output is opened before the input, so the output file is created or truncated
			// even when the input is missing.
			fos = new FileOutputStream(pOutputFilePath);
			is = new FileInputStream(pInputFilePath);
			byte[] b = new byte[1024];
			int n = 0;
			n = is.read(b);
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while(n >= 0) {
				fos.write(b, 0, n);
				n = is.read(b);
			}
			copied = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// bRet becomes true only if the copy loop finished and both streams then closed
				// without error.
				if(null != is) {
					try {
						is.close();
						bRet = copied;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return bRet;
	}
	
	
	/**
	 * 写字符串到本地文件
	 * @param string
	 * @param path
	 */
    public static boolean writeStringToFile(String string, String path) {
		boolean result = true;
        FileWriter fw = null;
		try {
			File f = new File(path);
			// Missing parent directories are created for a new file. An existing file is
			// overwritten, because FileWriter truncates it.
			if (!f.exists()) {
				File father = f.getParentFile();
				father.mkdirs();
			}
            fw = new FileWriter(f);
			fw.write(string);
			fw.close();
		} catch (Exception e) {
			// Any exception, including a failed write, yields false and is logged.
			result = false;
			Debug.w(e);
		} finally {
			try {
				// Closing again here is guarded. Any exception, including one when fw was never
				// opened, is only logged and does not change result.
				fw.close();
			} catch (Exception e) {
				Debug.w(e);
			}
		}
		return result;
	}
}
