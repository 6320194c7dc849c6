/*
 * Shows the back camera's live preview in a TextureView. The preview starts only once both a
 * camera and a surface texture exist. openCamera and onSurfaceTextureAvailable each call
 * restartPreview when the other has already arrived, so either order works. previewState records
 * whether a preview is running (1) or not (0). restartPreview stops a running preview and tries
 * again after a delay, and closeCamera releases the camera and resets the state.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.view.TextureView;

public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener
{
    private BackCamera backCamera;
    private Camera camera = null;

    private Camera.Size previewSize;

    int width;
    int height;
    /**
     * 0 means no preview is running and 1 means startPreview was attempted; restartPreview and
     * closeCamera read and reset it.
     */
    int previewState = 0;
    SurfaceTexture surfaceTexture;

    public CameraPreview(Context context)
    {
        super(context);

        setSurfaceTextureListener(this);
    }

    // Stop a running preview and start it again shortly afterwards,
    // otherwise start the preview on the current surface texture
    public void restartPreview()
    {
        if (previewState != 0)
        {
            camera.stopPreview();
            previewState = 0;

            // The retry runs 50 ms later on a Handler bound to the calling thread's looper, and
            // with previewState now 0 it takes the start branch.
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    restartPreview();
                }
            }, 50);
        }
        else
        {
            previewState = 1;
            previewSize = backCamera.pickPreviewSize(width, height);
            try
            {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }
            catch (Exception e)
            {
            }
        }
    }

    public void openCamera()
    {
        if (camera == null)
        {
            Activity parent = (Activity) getContext();
            backCamera = BackCamera.open();
            if (backCamera != null)
            {
                backCamera.setDisplayOrientation(parent.getWindowManager().getDefaultDisplay());
                backCamera.release();
                camera = backCamera.getCamera();
                if (surfaceTexture != null)
                    restartPreview();
            }
        }
    }

    public void closeCamera()
    {
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
            // Reset so that a later restartPreview starts directly instead of first stopping a
            // released camera.
            previewState = 0;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        surfaceTexture = surface;
        this.width = width;
        this.height = height;

        if (camera != null)
            restartPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // Returning false tells the framework not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
}
