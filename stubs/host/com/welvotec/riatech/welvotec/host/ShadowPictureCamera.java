// Stand-in for the host's missing cameras: a back camera (sensor turned 90 degrees) and a front camera (270).
// takePicture hands the jpeg callback, on the main looper, the bytes of the image file named by the system
// property camera.picture (the user's picture), or of the small camera/picture.jpg of stubs/data when it is unset.
package com.welvotec.riatech.welvotec.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(Camera.class)
public class ShadowPictureCamera extends ShadowCamera {
    public static final String PICTURE_SETTING = "camera.picture";

    @RealObject
    private Camera camera;

    @Implementation
    protected static int getNumberOfCameras() {
        addCameras();
        return ShadowCamera.getNumberOfCameras();
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        addCameras();
        ShadowCamera.getCameraInfo(cameraId, cameraInfo);
    }

    private static void addCameras() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            addCameraInfo(0, cameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, 90));
            addCameraInfo(1, cameraInfo(Camera.CameraInfo.CAMERA_FACING_FRONT, 270));
        }
    }

    private static Camera.CameraInfo cameraInfo(int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        return info;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        byte[] picture = readPicture();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            // The raw callback is never called here; a device calls it, with null data when no raw
            // buffer was added.
            if (jpeg != null) {
                jpeg.onPictureTaken(picture, camera);
            }
        });
    }

    private static byte[] readPicture() {
        String path = System.getProperty(PICTURE_SETTING);
        try {
            if (path != null && !path.isEmpty()) {
                return Files.readAllBytes(Paths.get(path));
            }
            try (InputStream in = ShadowPictureCamera.class.getResourceAsStream("/camera/picture.jpg")) {
                return in.readAllBytes();
            }
        } catch (Exception e) {
            throw new IllegalStateException("camera stand-in: cannot read the picture " + path, e);
        }
    }
}
