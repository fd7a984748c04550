/*
 * Reads and writes whole files as byte arrays or strings, either from app assets or from
 * file-system paths. The string methods wrap the byte methods through
 * `StringUtil.byteArrayToString` or `getBytes`. Errors are printed and reported through a null
 * buffer or a false result rather than thrown.
 */
package com.gm.grasp.pos.utils.common;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	public static String readStringFromAssets(AssetManager assets, String fileName) {
		return StringUtil.byteArrayToString(readFileFromAssets(assets, fileName));
	}

	public static byte[] readFileFromAssets(AssetManager assets, String fileName) {
		InputStream is = null;
		byte[] buf = null;
		try {
			is = assets.open(fileName);
			// The buffer is sized from `available()` and filled by a single `read`. If any
			// exception occurs, it is printed and `buf` is returned as it stands, which is null
			// when the open failed.
			buf = new byte[is.available()];
			is.read(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buf;
	}

	/**
	 * 保存一个字符串到文件中去
	 * @param filePath 文件地址
	 * @param context 要保存的字符串
	 * @return 是否保存成功
	 */
	public static boolean saveString(String filePath, String context){
	    // A null string is saved as an empty file. `getBytes` uses the platform default charset.
	    if(context==null){
	        context = "";
        }
		return saveFile(filePath, context.getBytes());
	}

	/**
	 * 保存数据到文件中去
	 * @param filePath 文件地址
	 * @param data 要保存的数据
	 * @return 是否保存成功
	 */
	public static boolean saveFile(String filePath, byte[] data){
		FileOutputStream fos = null;
		File file = new File(filePath);
		// A missing file is created first; if creation fails, the method returns false before any
		// write.
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		try {
			// Opening without append mode truncates any existing content, so the file ends up
			// holding exactly `data`.
			fos = new FileOutputStream(file);
			// Null data writes an empty file instead of failing.
			if (data == null) {
                data = new byte[0];
            }
			fos.write(data);
			fos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally{
			if(fos!=null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	public static String readString(String filePath){
		return StringUtil.byteArrayToString(readFile(filePath));
	}

	public static byte[] readFile(String filePath) {
		File file = new File(filePath);
		// A missing file returns null without opening a stream, so callers must handle a null
		// result.
		if (!file.exists()) {
			return null;
		}
		FileInputStream is = null;
		byte[] buf = null;
		try {
			is = new FileInputStream(file);
			// Same single-read pattern as the asset reader, sized by `available()`.
			buf = new byte[is.available()];
			is.read(buf);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if(is!=null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buf;
	}
}
