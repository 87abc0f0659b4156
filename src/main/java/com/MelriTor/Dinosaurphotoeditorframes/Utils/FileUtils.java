/*
 * Writes a Bitmap to a JPEG file with a timestamped name in a subfolder of the public DCIM
 * directory. On success it returns the new File, and on any exception it returns null. The
 * instance fields are not used by the static method.
 */
package com.MelriTor.Dinosaurphotoeditorframes.Utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;

import com.MelriTor.Dinosaurphotoeditorframes.EditPage.AppUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {
    public static int REQERASECODE = 10001;
    public static int REQFRAMECODE = 10002;
    public static int HEIGHT;
    Context context;
    String TAG = "APPUTIL";
    SharedPreferences sharedpreferences;
    ProgressDialog progressDialog;
    private static String filesavepath = "";
    public static String photodir = "";
    private boolean externalStorageAvailable;
    private boolean externalStorageWriteable;
    ProgressDialog pDialog;


    /**
     * Encodes the bitmap at JPEG quality 100, the highest setting, so the file is large but loses
     * as little detail as JPEG allows.
     */
    public static File saveBitmapAsFile(Bitmap mBitmap) {

        // The subfolder name is read from AppUtility.photodir, not from this class's own photodir
        // field.
        String dirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + File.separator + AppUtility.photodir).toString();

        File dir = new File(dirPath + "/");
        // The result of mkdirs is not checked, so a directory that cannot be created only shows up
        // later as an exception when the file is created.
        if (!dir.exists())
            dir.mkdirs();
        File file = null;

        try {
            // The name has one-second resolution, so two saves within the same second produce the
            // same name. In that case createNewFile returns false, and the stream then overwrites
            // the earlier file.
            file = new File(dirPath + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date()) + ".jpg");
            file.createNewFile();
            // The stream is closed even if compress or flush throws.
            FileOutputStream ostream = new FileOutputStream(file);
            try {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
                ostream.flush();
            } finally {
                ostream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Callers must check for null, because every failure, including a null bitmap, ends
            // here after the stack trace is printed.
            return null;
        }
        return file;
    }

}
