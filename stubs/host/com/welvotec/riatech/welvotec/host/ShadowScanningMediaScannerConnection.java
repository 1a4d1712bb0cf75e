// Stand-in for the host's missing media scanner: each scanned file is reported back at once, as a
// file:// Uri (a device answers with a MediaStore content:// Uri), so save callbacks such as
// GPUImage's onPictureSaved run.
package com.welvotec.riatech.welvotec.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class ShadowScanningMediaScannerConnection extends ShadowMediaScannerConnection {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        ShadowMediaScannerConnection.scanFile(context, paths, mimeTypes, callback);
        if (paths != null && callback != null) {
            for (String path : paths) {
                // Called on the caller's thread before scanFile returns; a device answers later.
                callback.onScanCompleted(path, Uri.fromFile(new File(path)));
            }
        }
    }
}
