/*
 * Opens the first back-facing camera and fits its preview to the screen. open() scans the camera
 * info for a back-facing id. setDisplayOrientation works out the preview rotation from the display
 * rotation and the sensor's mounting angle, then stores it. pickPreviewSize reads that stored
 * rotation to decide whether to swap the requested width and height, then applies the supported
 * preview size whose aspect ratio is closest. Call setDisplayOrientation before pickPreviewSize,
 * because orientation starts at 0 and would otherwise be treated as unrotated.
 */
package unnamed;

import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Display;
import android.view.Surface;

import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

class BackCamera {

    private int cameraId;
    private Camera camera;
    /**
     * Rotation in degrees (0, 90, 180 or 270) last applied by setDisplayOrientation;
     * pickPreviewSize reads it.
     */
    private int orientation;

    BackCamera(int id) {
        cameraId = id;
        camera = Camera.open(id);
    }

    private static Size findClosestSize(Camera.Parameters params, int width, int height)
    {
        // Sizes are ordered by ascending area. Two sizes with equal area compare as equal, so the
        // set keeps only the first one added.
        Collection<Size> sizes = new TreeSet<Size>(new Comparator()
        {
            public int compareArea(Size arg0, Size arg1)
            {
                return arg0.width * arg0.height - arg1.width * arg1.height;
            }

            @Override
            public int compare(Object x, Object y)
            {
                return compareArea((Size)x, (Size)y);
            }
        });

        sizes.addAll(params.getSupportedPreviewSizes());

        Size closest = null;
        float desiredRatio = (float)width/height;
        float diff = Float.MAX_VALUE;

        for (Size size: sizes) {
            float aspectRatio = (float)size.width / size.height;
            // The <= means that when two sizes are equally close in ratio, the later and therefore
            // larger one wins. For a 16:9 target with 1280x720 and 1920x1080 available, both
            // differ by 0, so 1920x1080 is chosen.
            if (Math.abs(aspectRatio - desiredRatio) <= diff) {
                closest = size;
                diff = Math.abs(aspectRatio - desiredRatio);
            }
        }

        return closest;
    }

    /**
     * Any failure, including no back-facing camera or Camera.open throwing, gives null instead of
     * an exception.
     */
    static BackCamera open() {
        try {
            return new BackCamera(findBackCameraId());
        } catch (Exception e) {
            return null;
        }
    }

    private static int findBackCameraId() {
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        if (cameraId == -1) {
            throw new IllegalStateException("Backface camera not detected");
        }

        return cameraId;
    }

    Camera.Size pickPreviewSize(int width, int height) {
        Camera.Parameters params = camera.getParameters();
        Camera.Size size;
        // At 90 or 270 degrees the preview is turned sideways, so width and height are swapped
        // before their ratio is matched.
        if (orientation == 0 || orientation == 180) {
            size = findClosestSize(params, width, height);
        } else {
            size = findClosestSize(params, height, width);
        }
        params.setPreviewSize(size.width, size.height);
        camera.setParameters(params);
        return size;
    }

    Camera getCamera() {
        return camera;
    }

    void release() {

    }

    public void setDisplayOrientation(Display display) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_0: rotation = 0; break;
            case Surface.ROTATION_90: rotation = 90; break;
            case Surface.ROTATION_180: rotation = 180; break;
            case Surface.ROTATION_270: rotation = 270; break;
        }

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras add the rotation and then mirror the result. For example, a sensor at
            // 270 with the display at 90 gives 0, and mirroring leaves 0.
            orientation = (info.orientation + rotation) % 360;
            // compensate the mirror
            orientation = (360 - orientation) % 360;
        } else { // back-facing
            // Back cameras subtract the display rotation. For example, a sensor at 90 with the
            // display at 270 gives (90 - 270 + 360) % 360 = 180.
            orientation = (info.orientation - rotation + 360) % 360;
        }

        camera.setDisplayOrientation(orientation);
    }
}
