/*
 * A GL surface view wired to native code. configureView installs the context and window-surface
 * factories, an RgbaConfigChooser and the renderer. onTouchEvent translates Android pointer events
 * into GL2JNILib.touchEvent calls. GL2JNILib.setCurrentContext uses makeCurrent to bind one of
 * several indexed contexts to the calling thread. checkEglError logs and clears pending EGL errors
 * here and in the config chooser.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A GL surface view that renders OpenGL ES 2.0 through the native GL2JNILib and forwards touch events to it.
 */
public class GL2JNIView extends BaseGLSurfaceView {

    static String tag = "GL2JNIView";

    /**
     * Shared by every caller of checkEglError; a value above 100 makes the next call skip its
     * error loop.
     */
    private static int eglErrorCount = 0;
    EGL10 egl = null;
    EGLDisplay eglDisplay = null;
    EGLSurface eglSurface = null;
    /**
     * Indexed by the id passed to makeCurrent; the same index picks both the context and its
     * surface.
     */
    EGLContext[] eglContexts = null;
    EGLSurface[] eglSurfaces = null;

    public GL2JNIView(final Context context, final boolean translucent) {
        super(context);
        // Called before configureView so the setting is in place before any factory or renderer is
        // installed.
        setPreserveEGLContextOnPause(true);

        configureView(translucent);
    }

    private void configureView(final boolean translucent) {
        if (translucent) {
            // Translucent view
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }

        // Pick a context factory
        this.setEGLContextFactory(new ContextFactory(this));

        // We need to choose an EGLConfig that matches the format of
        // our surface exactly. This is going to be done in our custom config
        // chooser.
        this.setEGLWindowSurfaceFactory(new WindowSurfaceFactory(this));

        // The chooser runs native initGL and getViewSettings before reading GL2JNILib's static
        // settings, so the chosen config follows whatever those settings hold then.
        this.setEGLConfigChooser(new RgbaConfigChooser());

        // Set the renderer responsible for frame rendering
        this.setRenderer(new Renderer());
    }

    static boolean checkEglError(String prompt, EGL10 egl) {
        boolean is_ok = true;
        // After the eglGetError() bug was detected, the next call is skipped
        if (eglErrorCount == 0) {
            int error;
            // Drains every queued EGL error, logging each one. If errors keep coming past 100, the
            // loop stops and reports success.
            while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
                Log.e(tag, String.format("%s: EGL error: 0x%x", prompt, error));
                if (++eglErrorCount > 100) {
                    Log.e(tag, "eglGetError() bug detected! Further calls will be ignored (forced success)");
                    return true;
                }
                is_ok = false;
            }
        }
        // Reached on every normal path, so a skipped call only affects the one call that follows
        // the cut-off.
        eglErrorCount = 0;
        return is_ok;
    }

    /**
     * Attribute keys and values used by RgbaConfigChooser in its config specs and attribute
     * queries.
     */
    static int coverageBuffersAttr = 0x30E0;
    static int coverageSamplesAttr = 0x30E1;
    static int depthEncodingAttr = 0x30E2;
    static int depthEncodingNonlinear = 0x30E3;
    static int es2RenderableBit = 0x0004;
    static int contextClientVersion = 0x3098;

    static int[] pbufferAttribs = {EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE};

    /**
     * Context management
     */
    public boolean makeCurrent(int context) {
        try {
            // Any negative id unbinds both surfaces and the context from the calling thread.
            if (context < 0) {

                return egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
            }

            // An id outside the arrays, or arrays not yet filled, throws here; the catch below
            // turns that into false.
            boolean res = egl.eglMakeCurrent(eglDisplay, eglSurfaces[context], eglSurfaces[context],
                    eglContexts[context]);

            checkEglError("setCurrentContext(" + context + ")", egl);

            if (!res) {
                Log.e(tag, "setCurrentContext(" + context + ") failed");
                return false;
            }
            return true;
        } catch (final Exception e) {

            Log.e(tag, "exception caught in setCurrentContext:");
            Log.e(tag, Log.getStackTraceString(e));
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventaction = event.getAction() & MotionEvent.ACTION_MASK;
        int pointers = event.getPointerCount();

        // Holds the pointer index for POINTER_DOWN and POINTER_UP. For example, a second finger
        // going down gives index 1.
        int pid = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;

        /* Any of the pointer is moved */
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            for (int i = 0; i < pointers; i++) {
                GL2JNILib.touchEvent(2, (int) event.getX(i), (int) event.getY(i), event.getPointerId(i) + 1);
            }
        } else {
            // The first finger arrives as ACTION_DOWN and later ones as POINTER_DOWN; both send
            // phase 1, while UP and POINTER_UP send phase 0.
            boolean mouseClick = event.getAction() == MotionEvent.ACTION_DOWN
                    || eventaction == MotionEvent.ACTION_POINTER_DOWN;

            boolean mouseRelease = (eventaction == MotionEvent.ACTION_POINTER_UP
                    || eventaction == MotionEvent.ACTION_UP);

            // Other actions, such as CANCEL, send nothing to native code.
            if (mouseClick || mouseRelease) {
                int touchPhase = mouseClick ? 1 : 0;
                // Ids sent to native code are shifted by one, so pointer id 0 arrives as 1.
                GL2JNILib.touchEvent(touchPhase, (int) event.getX(pid), (int) event.getY(pid), event.getPointerId(pid) + 1);
            }

        }

        // Every touch event is reported as consumed.
        return true;
    }
}
