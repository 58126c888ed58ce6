package com.elrovio.net;

import java.io.File;

public class Util {
	/**获取目标路径下不重复的文件名
	 * <br>重名时在名字后依次加 _1、_2 ……，如 name.jpg -> name_1.jpg
	 * @param path 目标路径
	 * @param fileName 源文件名
	 * @return
	 */
	public static String getNoRepeatFileName(String path,String fileName) {
		// path is concatenated directly, so it must end with a separator. Each try starts from
		// originalFN, giving name_1.jpg, then name_2.jpg, not name_1_2.jpg.
		File file = new File(path + fileName);
		int i = 1;
		String originalFN = fileName;
		while (file.exists()) {
			fileName = renameFile(originalFN, "_" + i++);
			file = new File(path + fileName);
		}
		return fileName;
	}

	/**重命名文件，在名字与后缀之间插入附加串
	 * 
	 * @param fileName
	 * @param extraSuffix
	 * @return
	 */
	public static String renameFile(String fileName, String extraSuffix) {
		String solveFileName;
		solveFileName = getFileNameWithoutSuffix(fileName);
		// A name with no dot after its first character has no suffix, so "abc" with "_1" becomes
		// "abc_1".
		if (solveFileName == null)
			return fileName + extraSuffix;
		solveFileName += extraSuffix;
		solveFileName += ("." + getFileSuffix(fileName));
		return solveFileName;
	}

	/**获得去掉后缀的文件名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileNameWithoutSuffix(String fileName) {
		String solveFileName = null;
		if (fileName != null && !"".equals(fileName)) {
			int suffixBolder = fileName.lastIndexOf(".");
			// Requiring > 0 means a leading-dot name such as ".cfg" counts as having no suffix.
			if (suffixBolder > 0) {
				solveFileName = fileName.substring(0, suffixBolder);
			}
		}
		return solveFileName;
	}

	/**获得后缀名　String getFileSuffix("a.txt") : "txt"
	 * @param fileName
	 * @return
	 */
	public static String getFileSuffix(String fileName) {
		String solveFileSuffix = null;
		if (fileName != null && !"".equals(fileName)) {
			int suffixBolder = fileName.lastIndexOf(".");
			if (suffixBolder > 0) {
				// A trailing dot gives an empty suffix: "a." returns "".
				if (suffixBolder + 1 <= fileName.length())
					solveFileSuffix = fileName.substring(suffixBolder + 1,
							fileName.length());
			}
		}
		return solveFileSuffix;
	}
}
