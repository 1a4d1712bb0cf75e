// Stand-in for the host's shared storage, laid out as on a device: the public folders (Pictures, DCIM, ...) lie
// in the external storage directory, so the FileProvider's external-path covers the files saved there.
package com.welvotec.riatech.welvotec.host;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class ShadowDeviceEnvironment extends ShadowEnvironment {

    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        return new File(ShadowEnvironment.getExternalStorageDirectory(), type);
    }
}
