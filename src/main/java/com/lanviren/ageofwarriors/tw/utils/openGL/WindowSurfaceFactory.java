/*
 * Keeps GL2JNIView.eglSurface in step with the window surface GLSurfaceView creates and destroys.
 * When ContextFactory's arrays exist, it also updates slot 0, so the render context's entry
 * follows a recreated window.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the window surface and records it as the surface of context 0.
 */
class WindowSurfaceFactory implements GLSurfaceView.EGLWindowSurfaceFactory {
    final GL2JNIView view;

    WindowSurfaceFactory(GL2JNIView view) {
        this.view = view;
    }

    @Override
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object nativeWindow) {
        EGLSurface surface = egl.eglCreateWindowSurface(display, config, nativeWindow, null);
        GL2JNIView.checkEglError("createWindowSurface", egl);
        view.eglSurface = surface;
        // Null before the first createContext; in that case ContextFactory copies eglSurface into
        // slot 0 itself.
        if (view.eglSurfaces != null) {
            view.eglSurfaces[0] = surface;
        }
        return surface;
    }

    @Override
    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
        egl.eglDestroySurface(display, surface);
        view.eglSurface = null;
    }
}
