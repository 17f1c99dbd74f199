/*
 * Lazily created singleton that reports a file's size by opening it and asking the stream how many
 * bytes are available. A missing path or an IOException gives 0.
 */
package com.drariro.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	private static final String TAG = FileUtil.class.getSimpleName();

	private static Object classLock = FileUtil.class;
	private static FileUtil instance = null;

	public static FileUtil getInstance() {
		// Locking on the class object makes concurrent first calls share one instance.
		synchronized (classLock) {
			if (instance == null) {
				instance = new FileUtil();
			}
			return instance;
		}
	}

	private FileUtil() {
		android.util.Log.d(TAG, "FileUtil");
	}

	public long getFileSize(String path){
        long size = 0;
        try{
            File f = new File(path);
            if (f.exists()){
                FileInputStream fis = new FileInputStream(f);
                // For an existing file this is the byte count readable from the start. The stream
                // is closed right after the count is read.
                size = fis.available();
                fis.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }

        return size;
	}

}
