/*
 * SurfaceView that drives a Camera handed in by its owner. Once its surface exists, it binds the
 * camera to it, rotates the display to portrait, installs the frame callback, starts the preview
 * and asks for one autofocus. When the surface goes away it stops the preview. The camera is
 * neither opened nor released here, so the owner must keep it open while the view lives.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview in portrait, hands each frame to the preview callback and starts
 * autofocus once its surface exists.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera mCamera;
	private Camera.PreviewCallback previewCallback;
	private Camera.AutoFocusCallback autoFocusCallback;

	public CameraPreview(Context context, Camera camera, Camera.PreviewCallback previewCb,
			Camera.AutoFocusCallback autoFocusCb) {
		super(context);
		mCamera = camera;
		previewCallback = previewCb;
		autoFocusCallback = autoFocusCb;
		// Until surfaceCreated runs, the camera shows nothing.
		getHolder().addCallback(this);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// setPreviewDisplay must come before startPreview. If it throws IOException, the rest
			// of the block is skipped and the preview never starts; only a debug line is logged.
			mCamera.setPreviewDisplay(holder);
			// Rotates only what is displayed; the frames given to the preview callback keep the
			// sensor's orientation.
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewCallback(previewCallback);
			mCamera.startPreview();
			// Requests a single focus; any repeat focusing is left to the callback.
			mCamera.autoFocus(autoFocusCallback);
		} catch (IOException e) {
			Log.d("CameraPreview", "Error setting camera preview: " + e.getMessage());
		}
	}

	/**
	 * Size and format changes are ignored, so the preview keeps its first setup.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the preview only; the camera itself stays with its owner.
		mCamera.stopPreview();
	}
}
