package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL2JNIView's base. The GL thread is the game thread, so every way of posting a task queues it
 * there.
 */
public class BaseGLSurfaceView extends GLSurfaceView {

    public BaseGLSurfaceView(Context context) {
        super(context);
    }

    public void runOnGLThread(Runnable task) {
        queueEvent(task);
    }

    public void runOnGameThread(Runnable task) {
        queueEvent(task);
    }

    public void queueTask(Runnable task) {
        queueEvent(task);
    }

    /**
     * Hands the surface size and each frame to the native renderer. Declared here so that it
     * takes the place of GLSurfaceView.Renderer in the views built on this class.
     */
    static class Renderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GL2JNILib.resize(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GL2JNILib.step();
        }
    }
}
