/*
 * Sizes GL2JNIView's two parallel arrays from GL2JNILib.getNumExtraContext, so eglContexts[i] goes
 * with eglSurfaces[i], and also stores the EGL handle and display on the view. destroyContext
 * frees entries 1 and up and clears both arrays before destroying the context GLSurfaceView passes
 * in.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Creates the ES 2.0 render context and the extra contexts native code asks for, each shared
 * with the first and bound to its own pbuffer surface. Index 0 is the render context; its surface
 * comes from WindowSurfaceFactory.
 */
class ContextFactory implements GLSurfaceView.EGLContextFactory {
    final GL2JNIView view;

    ContextFactory(GL2JNIView view) {
        this.view = view;
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // contextClientVersion set to 2 asks for OpenGL ES 2.0; EGL_NONE ends the list.
        int[] attribs = {GL2JNIView.contextClientVersion, 2, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribs);
        GL2JNIView.checkEglError("createContext", egl);

        int extra = GL2JNILib.getNumExtraContext();
        view.egl = egl;
        view.eglDisplay = display;
        view.eglContexts = new EGLContext[extra + 1];
        view.eglSurfaces = new EGLSurface[extra + 1];
        view.eglContexts[0] = context;
        // Takes whatever window surface exists now; if WindowSurfaceFactory runs later, it fills
        // this slot then.
        view.eglSurfaces[0] = view.eglSurface;
        for (int i = 1; i <= extra; i++) {
            // Giving the main context as the share context lets each extra context use its
            // textures and buffers.
            view.eglContexts[i] = egl.eglCreateContext(display, config, context, attribs);
            view.eglSurfaces[i] = egl.eglCreatePbufferSurface(display, config, GL2JNIView.pbufferAttribs);
            // One check after each index covers both of its creates.
            GL2JNIView.checkEglError("createContext(" + i + ")", egl);
        }
        return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        if (view.eglContexts != null) {
            // Starts at 1 because index 0 is the context destroyed below, and its window surface
            // belongs to WindowSurfaceFactory.
            for (int i = 1; i < view.eglContexts.length; i++) {
                egl.eglDestroySurface(display, view.eglSurfaces[i]);
                egl.eglDestroyContext(display, view.eglContexts[i]);
            }
            view.eglContexts = null;
            view.eglSurfaces = null;
        }
        egl.eglDestroyContext(display, context);
    }
}
