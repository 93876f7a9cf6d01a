/*
 * Builds paths under external storage and writes images there. createDir checks that storage is
 * mounted, makes sure the app folder exists, and returns it; createFileOnSD and bitmapPath build
 * on that result. saveBitmap writes JPEGs into the separate tempPath folder instead.
 * formetFileSize turns a byte count into short size text.
 */
package com.pelnevia.mobile.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class SDUtil {

    /**
     * SDPATH and tempPath are computed once, when the class loads, from the storage root at that
     * moment.
     */
    public static String SDPATH = Environment.getExternalStorageDirectory() + "/soonbuy/";
    public static String _dirName = "soonbuy";
    public static String tempPath = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/soonbuy/imagestemp/";
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale.
     */
    private static final int compressVal = 50;
    public static File createDir(){


        // Stays null when storage is not mounted or an exception is thrown, so callers get null in
        // both cases.
        File dir = null;
        try {
            if(isExistSD()){
                File sdcardDir =Environment.getExternalStorageDirectory();
                String path=sdcardDir.getPath()+"/"+_dirName;
                dir=new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return dir;
    }

    public static String bitmapPath(){
        return createDir().toString();
    }

    public static File createFileOnSD(String fileName){
        File file = null;
        try {
            // When createDir returns null, the File constructor treats fileName as a path on its
            // own.
            file=new File(createDir(),fileName);

        }catch(Exception e){
            e.printStackTrace();
        }
    return file;

    }

    public static boolean isExistSD(){
        boolean isExists = false;
        try {
            String status=Environment.getExternalStorageState();
            if(status.equals(Environment.MEDIA_MOUNTED)){
                isExists = true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return isExists;
    }

    public static void saveBitmap(Bitmap bm,String phone){
        BufferedOutputStream os=null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File tempfolder = new File(tempPath);
        try {
            if (!tempfolder.exists()) {
                tempfolder.mkdirs();
            }

            // The old file is deleted first, so each call replaces the earlier image saved under
            // the same phone value.
            File file=new File(tempfolder,phone+".JPEG");
            file.delete();
            if(!file.exists())
                file.createNewFile();
            os=new BufferedOutputStream(new FileOutputStream(file));
            // The bitmap is compressed into memory before the write; when bm is null nothing is
            // compressed and an empty file is written.
            if(bm!=null)
                bm.compress(Bitmap.CompressFormat.JPEG, compressVal, baos);
            os.write(baos.toByteArray());
            os.flush();
            os.close();
        }catch(IOException e){
            Log.d("BITMAP",e.getMessage());
            e.printStackTrace();
        }
    }

    private static String formetFileSize(long fileS) {//轉換檔案大小
        DecimalFormat df = new DecimalFormat("#.0");
        String fileSizeString = "";

        // Example: 1536 is not below 1024 but is below 1048576, so it is divided by 1024 to give
        // 1.5 and returned as "1.5K".
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
