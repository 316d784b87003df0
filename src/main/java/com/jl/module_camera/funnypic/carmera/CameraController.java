/*
 * Holds at most one open Camera1 device and feeds its preview into the TextureView. openCamera
 * opens the lens named by cameraId, sets the display rotation and starts previewing; release stops
 * and frees it. switchCamera, resume and close are built from those two. An open Camera is held
 * exclusively, so it has to be released when the page leaves.
 */
package com.jl.module_camera.funnypic.carmera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/** Drives one camera (the Camera1 API) into a TextureView: open, preview, shoot, switch lens. */
@SuppressWarnings("deprecation")
public class CameraController {
    private final Activity activity;
    private final PreviewSize previewSize;
    private final TextureView view;
    private Camera camera;
    /**
     * The facing constants double as camera ids, so this takes camera 0 as the back lens and
     * camera 1 as the front.
     */
    public int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    public CameraController(Activity activity, PreviewSize previewSize, TextureView view) {
        this.activity = activity;
        this.previewSize = previewSize;
        this.view = view;
    }

    public void openCamera() {
        if (Camera.getNumberOfCameras() == 0) return;
        // Throws a RuntimeException, not caught here, when the camera is busy or unavailable.
        camera = Camera.open(cameraId);
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        camera.setDisplayOrientation(displayOrientation(info));
        try {
            // The texture is attached only if the surface already exists, so a visible preview
            // needs openCamera to run after the surface is available.
            if (view.getSurfaceTexture() != null) camera.setPreviewTexture(view.getSurfaceTexture());
        } catch (IOException e) {
            release();
            return;
        }
        startPreview();
    }

    private int displayOrientation(Camera.CameraInfo info) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180 : rotation == Surface.ROTATION_270 ? 270 : 0;
        // The front lens mirrors, hence the reversed sum. A back sensor at 90 in portrait gives
        // (90 - 0 + 360) % 360 = 90. A front sensor at 270 with ROTATION_90 gives (360 - 0) % 360
        // = 0.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360
                : (info.orientation - degrees + 360) % 360;
    }

    public void startPreview() {
        if (camera != null) camera.startPreview();
    }

    public void takePicture(Camera.PictureCallback callback) {
        // Only the JPEG callback is set. Camera1 stops the preview after a shot, so startPreview
        // must be called again to continue.
        if (camera != null) camera.takePicture(null, null, callback);
    }

    /** The other lens, front or back. */
    public void switchCamera() {
        // The current camera is freed before the other facing is opened in its place.
        release();
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        openCamera();
    }

    public void resume() {
        if (camera == null) openCamera();
        else startPreview();
    }

    public void close() {
        release();
    }

    public void release() {
        // The null check makes repeated calls do nothing, and nulling camera lets resume open it
        // again.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
