/*
 * Checks whether a path exists, and empties a directory by deleting it recursively and creating it
 * again.
 */
package org.norvotor.tool;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	private Context context;

	public FileUtil(Context context) {
		this.context = context;
	}

	/** 文件是否存在 */
	public boolean isExist(String path) {
		return new File(path).exists();
	}

	/**
	 * 清空文件夹：删除其中的全部内容，再建立空的文件夹
	 * 
	 * @return 文件夹已清空并存在时为true
	 */
	public boolean createAndDeleteFolderDirectory(String dir) {
		File folder = new File(dir);
		delete(folder);
		// mkdirs returns false when the folder is still there, for example when some file in it
		// could not be deleted.
		return folder.mkdirs();
	}

	private void delete(File file) {
		// listFiles is null for plain files and missing paths, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
