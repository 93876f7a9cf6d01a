/*
 * Writes a Bitmap as a JPEG at quality 90, named picName plus .JPEG; every failure is only logged,
 * so the caller never learns whether the file was written.
 */
package com.pelnevia.mobile.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件保存到 SD 卡 soonbuy 目录。
 */
public class FileUtils {

    /**
     * Computed once, when the class is first loaded, and held in a public, reassignable field.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/soonbuy/";

    public static void saveBitmap(Bitmap bm, String picName) {
        File dir = new File(SDPATH);
        if (!dir.exists()) {
            // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
            // below throws, and that exception is logged.
            dir.mkdirs();
        }
        // An existing file with the same name is overwritten.
        File f = new File(SDPATH, picName + ".JPEG");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
