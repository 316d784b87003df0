/*
 * The contract a camera view follows through its page's lifecycle; by default, pause just closes
 * the camera.
 */
package com.jl.module_camera.funnypic.carmera;

/** What a camera view does as its page comes and goes. */
public interface CameraLifecycle {
    void closeCamera();

    void restartCamera();

    void onDestroy();

    void onResume();

    /** The page is out of sight: the camera is let go until onResume. */
    default void pause() {
        closeCamera();
    }
}
