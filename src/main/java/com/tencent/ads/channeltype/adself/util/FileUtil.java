/*
 * Static helpers for file work: checking storage and paths, creating directories and files,
 * copying data, reading and writing JSON files, decoding bitmaps, formatting byte counts,
 * extracting zip archives and reading asset text. The copy and JSON write helpers all go through
 * writeStream, which copies in 1 KB chunks and then closes both streams. The copy, read, write and
 * unzip methods catch their exceptions, print them, and return null, an empty string or nothing
 * instead of throwing.
 */
package com.tencent.ads.channeltype.adself.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来完成各类文件的读写操作。
 * 
 */
public class FileUtil {

	/**
	 * True only for the MEDIA_MOUNTED state; a read-only mount reports a different state and
	 * returns false.
	 */
	public static final boolean hasSdCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		}
		return false;
	}

	/**
	 * 判断文件夹是否存在。如果文件夹不存在，则创建文件夹。
	 * 
	 * @param dirPath
	 */
	public static void sureDirExists(String dirPath) {
		File newFile = new File(dirPath);
		if (!newFile.exists()) {
			newFile.mkdirs();
		}
	}

	/**
	 * Changes permissions only when this call creates the directory and its path string starts
	 * with the internal files directory path.
	 */
	public static void sureDirExists(Context context, String dirPath) {
		File newFile = new File(dirPath);
		if (!newFile.exists()) {
			newFile.mkdirs();
			if (context != null) {
				String filesDirPath = context.getFilesDir().getAbsolutePath();
				if (!dirPath.startsWith(filesDirPath)) {// 非内部Files目录，不需要修改权限
					return;
				}

				// Starts from the files directory itself rather than from dirPath, so everything
				// under the internal files directory is visited.
				File[] files = new File[] { new File(filesDirPath) };
				setPermission(files);
			}
		}
	}

	/**
	 * Recurses into every subdirectory and takes access away from everyone but the owner. exec()
	 * starts chmod without waiting for it to finish.
	 */
	private static void setPermission(File[] files) {
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			try {
				Runtime.getRuntime().exec(new String[] { "chmod", "go-rwx",
						file.getAbsolutePath() });
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (file.isDirectory()) {
				File[] firstFiles = file.listFiles();
				setPermission(firstFiles);
			}
		}
	}

	public static boolean dirOrFileIsExists(String fileUrl) {
		File file = new File(fileUrl);
		if (!file.exists()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the text after the last slash, or null when that text is blank. For example,
	 * "img/a.png" gives "a.png" and "img/" gives null. A string with no slash is returned whole,
	 * because lastIndexOf gives -1 and the substring starts at 0.
	 */
	public static String getFileNameFromDownloadUrl(String url) {
		String fileName = url.substring(url.lastIndexOf("/") + 1);
		if (fileName.trim().equals("")) {
			fileName = null;
		}
		return fileName;
	}

	/**
	 * createNewFile creates only the file itself; if the parent directory is missing, the
	 * IOException goes to the caller.
	 */
	public static void sureFileExists(File file) throws IOException {
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	/**
	 * Both paths are built as directory + "/" + name. The target's directory must already exist,
	 * and writeStream closes both streams.
	 */
	public static void copyFile(String fileName, String inputPath,
			String outputPath) {
		try {
			File inputFile = new File(inputPath + "/" + fileName);
			File targetFile = new File(outputPath + "/" + fileName);
			FileInputStream ins = new FileInputStream(inputFile);
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(targetFile);
			writeStream(ins, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void copyFile(File inputFile, File targetFile) {
		FileInputStream ins;
		try {
			ins = new FileInputStream(inputFile);
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(targetFile);
			writeStream(ins, fos);
			ins.close();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Creates the output directory and an empty target file before copying, then writes the asset
	 * over any existing content at outputPath/fileName.
	 */
	public static void copyFileFromAssets(Context context, String fileName,
			String outputPath) {
		try {
			InputStream ins = context.getResources().getAssets()
					.open(fileName);
			FileOutputStream fos;
			sureDirExists(outputPath);
			File file = new File(outputPath + "/" + fileName);
			sureFileExists(file);
			fos = new FileOutputStream(file);
			writeStream(ins, fos);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static JSONObject readJSONObject(File file) {
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				// The buffer is sized by available() and filled by a single read; the bytes are
				// decoded as UTF-8 before parsing.
				int length = fis.available();
				byte[] bs = new byte[length];
				fis.read(bs);
				String jsonStr = EncodingUtils.getString(bs, "UTF-8");
				fis.close();
				if (jsonStr != null) {
					JSONObject obj = new JSONObject(jsonStr);
					return obj;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	public static JSONArray readJSONArray(File file) {
		try {
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				int length = fis.available();
				byte[] bs = new byte[length];
				fis.read(bs);
				String jsonStr = EncodingUtils.getString(bs, "UTF-8");
				fis.close();
				if (jsonStr != null) {
					JSONArray obj = new JSONArray(jsonStr);
					return obj;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Replaces dirPath/fileName with obj.toString() encoded by getBytes(), which uses the platform
	 * default charset.
	 */
	public static void writeJSONObject(String dirPath, String fileName,
			JSONObject obj) {
		try {
			sureDirExists(dirPath);
			File file = new File(dirPath + "/" + fileName);
			InputStream ins = new ByteArrayInputStream(obj.toString().getBytes());
			FileOutputStream fos = new FileOutputStream(file);
			writeStream(ins, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void writeJSONArray(String dirPath, String fileName,
			JSONArray arr) {
		try {
			sureDirExists(dirPath);
			File file = new File(dirPath + "/" + fileName);
			InputStream ins = new ByteArrayInputStream(arr.toString().getBytes());
			FileOutputStream fos = new FileOutputStream(file);
			writeStream(ins, fos);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Copies until read returns -1, then closes the output before the input.
	 */
	private static void writeStream(InputStream ins, OutputStream os) {
		try {
			byte[] buffer = new byte[1024];
			while (true) {
				int length = ins.read(buffer);
				if (length == -1) {
					break;
				} else {
					os.write(buffer, 0, length);
				}
			}
			os.close();
			ins.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns null both when decodeFile cannot decode the file and after an OutOfMemoryError,
	 * which is caught and followed by a GC request.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError ooM) {
			System.gc();
			return null;
		}
	}

	public static BitmapDrawable getBitmapDrawableFromFile(
			final Context context, File f) {
		BitmapDrawable bitmapDrawable = null;
		try {
			FileInputStream fileInputStream = new FileInputStream(f);
			bitmapDrawable = (BitmapDrawable) Drawable.createFromStream(
					fileInputStream, null);
			if (bitmapDrawable != null) {
				// The drawable's reported size is scaled to the screen density read once and kept
				// in densityDpi.
				bitmapDrawable.setTargetDensity(getCurrentDensity(context));
			}
			fileInputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmapDrawable;
	}

	/**
	 * -1 means "not read yet"; after the first read, the display density from the first context is
	 * kept for the life of the process.
	 */
	private static int densityDpi = -1;

	private static int getCurrentDensity(Context context) {
		if (densityDpi == -1) {
			densityDpi = context.getApplicationContext().getResources()
					.getDisplayMetrics().densityDpi;
		}
		return densityDpi;
	}

	/**
	 * Picks the largest unit the size has reached, divides by the matching power of 1024 and
	 * formats with "#.00". For example, 1023 gives "1023 B", 1536 gives "1.50 K" and 3145728 gives
	 * "3.00 M".
	 */
	public static String getFileSizeStr(long size) {
		DecimalFormat df = new DecimalFormat("#.00");
		StringBuffer buffer = new StringBuffer();

		if (size < 1024L) {
			buffer.append(size);
			buffer.append(" B");
		} else if (size < (1024L * 1024)) {
			buffer.append(df.format(size / 1024D));
			buffer.append(" K");
		} else if (size < (1024L * 1024 * 1024)) {
			buffer.append(df.format(size / (1024D * 1024)));
			buffer.append(" M");
		} else {
			buffer.append(df.format(size / (1024D * 1024 * 1024)));
			buffer.append(" G");
		}

		return buffer.toString();
	}

	/**
	 * 解压一个压缩文档 到指定位置
	 * 
	 * @param zipFn
	 *            压缩文档
	 * @param rootPath
	 *            指定的路径
	 */
	public static void Unzip(String zipFn, String rootPath) {
		// One 4 KB buffer is reused for every entry.
		byte b[] = new byte[4096];
		try {
			ZipFile zipFile = new ZipFile(zipFn);
			for (Enumeration<?> e = zipFile.entries(); e.hasMoreElements();) {
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				String szName = rootPath + File.separator
						+ zipEntry.getName();
				// 跳过指向目标目录之外的条目
				if (!new File(szName).getCanonicalPath().startsWith(
						new File(rootPath).getCanonicalPath() + File.separator)) {
					continue;
				}
				if (zipEntry.isDirectory())// 文件夹的情况
				{// get the folder name of the widget
					// Directory entry names end with "/", so the last character is cut before
					// mkdirs.
					szName = szName.substring(0, szName.length() - 1);
					File folder = new File(szName);
					folder.mkdirs();
				} else {// 获取的要解压的文件流
					File file = new File(szName);
					// Parent directories are created only when the file does not exist yet; an
					// existing file is overwritten by the FileOutputStream.
					if (!file.exists()) {
						File parent = file.getParentFile();
						parent.mkdirs();
					}
					InputStream is = zipFile.getInputStream(zipEntry);
					OutputStream os = new FileOutputStream(file);// 解压的目标地址
					int len;
					while ((len = is.read(b)) > 0)
						os.write(b, 0, len);// 写入目标硬盘
					os.close();
					is.close();
				}
			}
			zipFile.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Extracts an archive from the app's assets through a ZipInputStream with a 1 MB buffer. Each
     * read returns only the current entry's bytes and stops at the entry's end, so the inner loop
     * finishes per entry before getNextEntry moves on.
     */
    public static void unZip(Context context, String strResName,
            String strDestPath) {
        try {
            File destDir = new File(strDestPath);
            if (!destDir.exists())
                destDir.mkdirs();

            InputStream input = context.getAssets().open(strResName);

            ZipInputStream inZip = new ZipInputStream(input);
            ZipEntry zipEntry = inZip.getNextEntry();

            byte[] buffer = new byte[1024 * 1024];
            while (zipEntry != null)
            {
                // 跳过指向目标目录之外的条目
                String entryPath = strDestPath + File.separator
                        + zipEntry.getName();
                if (!new File(entryPath).getCanonicalPath().startsWith(
                        destDir.getCanonicalPath() + File.separator))
                {
                    zipEntry = inZip.getNextEntry();
                    continue;
                }
                if (!zipEntry.isDirectory())
                { 
                    // 构造解压出来的文件存放路径
                    File f = new File(strDestPath + File.separator
                            + zipEntry.getName());
                    if (!f.getParentFile().exists())
                        f.getParentFile().mkdirs();

                    // createNewFile does nothing if the file exists, and the FileOutputStream then
                    // truncates it, so an existing file is replaced.
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    int len;
                    while ((len = inZip.read(buffer)) > 0)
                    {
                        fos.write(buffer, 0, len);
                    }
                    fos.close();
                }
                else
                {
                    // 是目录的情况
                    File f = new File(strDestPath + File.separator
                            + zipEntry.getName());
                    // mkdir creates one level only; deeper directories come from earlier entries
                    // or from the mkdirs done for file entries.
                    f.mkdir();
                }
                zipEntry = inZip.getNextEntry();
            }
            inZip.close();
        } catch (Exception e)
        { 
            e.printStackTrace();
            return;
        }
    }

    /**
     * The buffer is sized by available() and decoded as UTF-8; on IOException the method returns
     * "".
     */
    public static String readAssetsTxt(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            return new String(buffer, "utf-8");

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
