/*
 * Fills a FrameLayout with a hardware-layered TextureView and drives a CameraController from
 * surface and lifecycle events. The first onSizeChanged stores the view size as previewSize, and
 * when the surface texture becomes available a controller is built with that size and opened.
 * onResume resumes an existing controller or, once a size is known, starts a new one; onDestroy
 * releases it and clears the reference. restartCamera releases, replaces the size with its swap()
 * and starts again.
 */
package com.jl.module_camera.funnypic.carmera;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener,CameraLifecycle {

    public CameraController controller;

    private PreviewSize previewSize;

    private Activity activity;

    /**
     * Leaves activity null and registers no texture listener.
     */
    CameraPreview(Context context) {
        super(context);

    }

    public CameraPreview(Activity context, FrameLayout contentLayout) {
        super(context);
        activity = context;
        contentLayout.addView(this,new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The view listens to its own texture, and that callback is what first opens the camera.
        setSurfaceTextureListener(this);
    }


    @Override
    public void closeCamera(){
        if (controller != null) {
            controller.close();
        }
    }


    @Override
    public void restartCamera(){
        // The old controller is released and cleared before a new one is built.
        onDestroy();

        if (previewSize != null) {
            previewSize = previewSize.swap();
        }
        startCamera();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first size is kept; later layout changes leave it alone, and only restartCamera
        // alters it afterwards.
        if (previewSize == null){
            previewSize = new PreviewSize(w,h);
        }
    }

    private void startCamera() {
        controller = new CameraController(activity,previewSize,this);
        controller.openCamera();
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            controller.release();
            // Clearing the reference makes onResume build a new controller rather than resume a
            // released one.
            controller = null;
        }
    }


    @Override
    public void onResume() {
        if (controller != null){
            controller.resume();
        }else{
            if (previewSize != null) {
                startCamera();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        startCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView that this listener takes on releasing the
        // SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
