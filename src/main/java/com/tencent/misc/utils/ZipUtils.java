/*
 * Writes a file or a whole directory tree into a new zip archive. zipFile opens the output and
 * names entries relative to the target's parent directory. addToZip then recurses, adding one
 * entry per regular file and one marker entry per empty directory.
 */
package com.tencent.misc.utils;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
	/**
	 * 压缩文件或目录
	 * @param filePath 压缩的目标文件路径 eg:/storage/emulated/0/tencent/tips/aaa/print.png
	 * @param savePath zip保存的路径 eg：/storage/emulated/0/tencent/tips/aaa.zip
	 * @throws Exception
	 */
	public static void zipFile(String filePath, String savePath) throws Exception {
		ZipOutputStream checksumOutputStream = new ZipOutputStream(new FileOutputStream(savePath));
		File targetFile = new File(filePath);
		// With the parent as base, /x/aaa yields entry names beginning with aaa rather than with
		// the full path.
		String basePath = targetFile.getParent() + File.separator;
		addToZip(basePath, targetFile.getName(), checksumOutputStream);
		// finish writes the archive's central directory; close then releases the file.
		checksumOutputStream.finish();
		checksumOutputStream.close();
	}

	private static void addToZip(String basePath, String entryName, ZipOutputStream checksumOutputStream) throws Exception {

		// Nothing to write to
		if (checksumOutputStream == null) {			
			return;
		}

		// A regular file becomes one entry, a directory is walked recursively
		File f = new File(basePath + entryName);
		if (f.isFile()) {
			ZipEntry anEntry = null;
			FileInputStream sourceFileInputStream = null;
			try {
				anEntry = new ZipEntry(entryName);
				sourceFileInputStream = new FileInputStream(f);
				checksumOutputStream.putNextEntry(anEntry);

				int len = 0;
				byte[] buffer = new byte[100000];
				while ((len = sourceFileInputStream.read(buffer)) != -1) {
					checksumOutputStream.write(buffer, 0, len);
				}
			} finally {
				IOUtils.closeQuietly(sourceFileInputStream);
				try {
					checksumOutputStream.closeEntry();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			String filelist[] = f.list();
			// An empty directory would otherwise leave no trace, so it gets an entry whose name
			// ends with the separator.
			if (filelist.length <= 0) {
				ZipEntry anEntry = new ZipEntry(entryName + File.separator);
				checksumOutputStream.putNextEntry(anEntry); // ZipEntry的目录必须是以"/"终止来表示空目录.
				checksumOutputStream.closeEntry();
			}
			for (int i = 0; i < filelist.length; i++) {
				// The child name is appended to the entry name, so recursion keeps paths relative
				// to the base.
				addToZip(basePath, entryName + File.separator + filelist[i], checksumOutputStream);
			}
		}
	}
}
