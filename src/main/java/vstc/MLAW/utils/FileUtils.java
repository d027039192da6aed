/*
 * Finds the app's cache folder and writes text files into folders it creates on demand.
 */
package vstc.MLAW.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import vstc.MLAW.utilss.LogTools;

public class FileUtils {

    /** The app's cache folder: on external storage when there is one, else internal. */
    public static String getDiskCacheDir(Context context) {
        // Null when external storage is not available, so the internal cache folder is used
        // instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /** Writes content as dir/fileName (UTF-8), making dir when missing. */
    public static void saveFile(String content, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; if the folder still does not exist, opening the
            // file throws an IOException, which is logged.
            folder.mkdirs();
        }
        FileOutputStream out = null;
        try {
            // Replaces an existing file of that name rather than appending to it.
            out = new FileOutputStream(new File(folder, fileName));
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            LogTools.e("FileUtils", "saveFile " + fileName + ": " + e);
        } finally {
            // Closing in finally releases the file even when the write fails; a null content
            // throws out of the method after the file was opened.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
