/*
 * Provides file-name and path helpers for downloads. These pick a free name by adding "_N" before
 * the extension, split off extensions and parent paths, and create a missing file or folder along
 * with its parents.
 */
package com.renvozo.myxj.util.net;

import android.text.TextUtils;

import com.renvozo.util.Debug;

import java.io.File;
import java.io.IOException;

public class Util {
	/**
	 * 在指定路径生成不重复的文件名（不重命名），如果存在重复文件名则在文件名后面加上"_数字"字样
	 */
	public static String getNoRepeatFileName(String path ,String fileName)
	{
		// The caller must end path with a separator, because the file name is joined to it
		// directly.
		int index = 1;
		//防止文件名重名
		File file = new File(path+fileName);
		String originalName = fileName;
		// The suffix is always built from originalName, so names never pile up. If Test.mp3 and
		// Test_1.mp3 exist, the result is Test_2.mp3, not Test_1_2.mp3.
		while(file.exists()){
			fileName = renameFile(originalName, "_" + index);
			file = new File(path+fileName);
			index++;
		}
		return fileName;
	} 
	/**
	 * 重命名文件
	 * @param fileName   原文件名
	 * @param suffix     需要加在原文件名后的字符串  如Test.mp3重命名成Test_1.mp3  Suffix为_1
	 * @return        返回重命名的后的文件名
	 */
	public static String renameFile(String fileName , String suffix)
	{
		String fileName_No_Suffix = getFileNameWithoutSuffix(fileName);
		// A name with no dot past index 0, such as README or .cfg, has no suffix: README_1.
		if(fileName_No_Suffix == null)
			return fileName + suffix;
		fileName_No_Suffix += suffix;
		// Only the last dot splits the name, so a.b.mp3 becomes a.b_1.mp3.
		return fileName_No_Suffix + "." + getFileSuffix(fileName);
	} 
	/**
	 * 获取文件无文件名后缀的文件名
	 */
	public static  String getFileNameWithoutSuffix(String fileName)
	{
		String fileNameNoSuffix = null;
		if(fileName !=null && !"".equals(fileName))
		{
			int lastDotPosition = fileName.lastIndexOf(".");
			// A dot at index 0 does not count as an extension separator, so ".cfg" gives null
			// here.
			if(lastDotPosition >0){
				fileNameNoSuffix = fileName.substring(0, lastDotPosition);
			}
		}
		return fileNameNoSuffix;
	} 
	/**
	 * 获取文件后缀
	 */
	public static String getFileSuffix(String fileName)
	{
		String fileNameSuffix = null;
		if(fileName !=null && !"".equals(fileName))
		{
			int lastDotPosition = fileName.lastIndexOf(".");
			// A trailing dot passes this check, so "Test." gives an empty suffix.
			if(lastDotPosition >0 && (lastDotPosition +1<= fileName.length())){
				fileNameSuffix = fileName.substring(lastDotPosition+1,fileName.length());
			}
		}
		return fileNameSuffix;
	}
	
	public static String getParentPath(String filePath)
	{
		String parentPath = null;
		//分析filePath的父路径
		if(!TextUtils.isEmpty(filePath)){
			// "/a/b.txt" gives "/a/" with its slash kept. With no slash, lastIndexOf returns -1,
			// the end index becomes 0, and the result is "".
			parentPath = filePath.substring(0, filePath.lastIndexOf("/")+1);
		}
		return parentPath;
	}
	
	/**
	 * 判断文件是否存在， 如果不存在则根据path新建，并返回true；a path ending in "/" is a folder.
	 */
	public static boolean createNewFile(String filePath)
	{
		if(!TextUtils.isEmpty(filePath))
		{
			File file = new File(filePath);
			// Returns true for an existing path whether it is a file or a folder.
			if(file.exists())
				return true;
			else if(filePath.endsWith("/")){
				//当path是一个新的文件夹路径时，则生成该文件夹
				return file.mkdirs();
			}
			else{
				//生成文件的父目录
				String parentPath = getParentPath(filePath);
				File parentFile = new File(parentPath);
				if(parentFile.exists()){
					try {
						//生成文件
						return file.createNewFile();
					} catch (IOException e) {
						Debug.PrintError(e);
					}
				}else{
					// When the parent directories cannot be made, the code skips file creation and
					// ends in the final return false.
					if(new File(parentPath).mkdirs()){
						try {
							//生成文件
							return file.createNewFile();
						} catch (IOException e) {
							Debug.PrintError(e);
						}
					}
				}
			}
		}
		// Reached for a null or empty path, a failed mkdirs, or an IOException.
		return false;
	}
	
	
}
