/*
 * Writes the bitmap as a JPEG on a background thread. Then, on the main thread, it has the media
 * scanner index the file and passes its path to ImageCropActivity.save_final_path. If share is
 * set, it offers the file through a FileProvider content Uri. A failed write yields null, and
 * every later step is skipped.
 */
package com.welvotec.riatech.welvotec;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the crop screen's bitmap as a JPEG to DCIM/Welvotec/<fileName> off the main thread, has
 * it scanned, reports its path to ImageCropActivity and, when asked, offers it for sharing.
 */
public class SaveImageAsync extends AsyncTask<Void, Void, File> {

    Bitmap mBitmap;
    Boolean share;
    Context context;
    String fileName;

    public SaveImageAsync(Bitmap bitmap, Boolean share, int saveState, Context context, String fileName) {
        this.mBitmap = bitmap;
        this.share = share;
        this.context = context;
        this.fileName = fileName;
    }

    @Override
    protected File doInBackground(Void... arg0) {
        try {
            // mkdirs creates the Welvotec folder, and any missing parents, on first use.
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Welvotec/");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }
            // A file of the same name is overwritten, because FileOutputStream truncates it.
            File pictureFile = new File(mediaStorageDir, fileName);
            FileOutputStream out = new FileOutputStream(pictureFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return pictureFile;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(File result) {
        if (result == null) {
            return;
        }
        try {
            // Scanning lets gallery apps see the new file; the callback only logs the result.
            MediaScannerConnection.scanFile(context, new String[]{result.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            Log.i("ExternalStorage", "Scanned " + path + " -> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast fails for any context that is not ImageCropActivity. That is caught, so sharing
        // still goes ahead.
        try {
            ((ImageCropActivity) context).save_final_path(result.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (share) {
            try {
                // The authority must match a FileProvider in the manifest whose paths cover this
                // folder. Otherwise getUriForFile throws, and no chooser appears.
                Uri uri = FileProvider.getUriForFile(context,
                        context.getPackageName() + ".my.package.name.provider", result);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/jpeg");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_photo)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
