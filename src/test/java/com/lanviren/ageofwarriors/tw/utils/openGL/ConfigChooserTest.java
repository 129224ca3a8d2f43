/*
 * Checks how RgbaConfigChooser picks an EGL config from the view settings given to GL2JNILib,
 * using a hand-written EGL10 whose display offers a fixed list of configs. The fake returns every
 * config whatever spec it is given and answers attribute queries from each Config's bits, so the
 * result rests only on the chooser's own ranking. It also records every spec array passed to
 * eglChooseConfig, so the test can read what the chooser asked for on a given call.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

@RunWith(RobolectricTestRunner.class)
public class ConfigChooserTest {
    /** A config and its attributes: red, green, blue, alpha, depth, stencil, coverage samples. */
    static final class Config extends EGLConfig {
        /**
         * Values in ATTRS order, so bits[i] answers ATTRS[i].
         */
        final int[] bits;

        Config(int... bits) {
            this.bits = bits;
        }
    }

    /**
     * Fixes the order of Config's bits; the last entry is the coverage-sample attribute taken from
     * GL2JNIView.
     */
    static final int[] ATTRS = {EGL10.EGL_RED_SIZE, EGL10.EGL_GREEN_SIZE, EGL10.EGL_BLUE_SIZE,
            EGL10.EGL_ALPHA_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, GL2JNIView.coverageSamplesAttr};

    /**
     * A display's configs. Written out rather than a Proxy: a Proxy initializes EGL10, whose
     * constants need the native EGL library that the host lacks.
     */
    static final class Egl implements EGL10 {
        final Config[] configs;
        final List<int[]> specs = new ArrayList<>();

        Egl(Config... configs) {
            this.configs = configs;
        }

        public boolean eglChooseConfig(EGLDisplay d, int[] spec, EGLConfig[] out, int size, int[] num) {
            specs.add(spec);
            // Every config matches any spec; when out is null only the count is reported, and size
            // is not checked before copying.
            num[0] = configs.length;
            if (out != null) {
                System.arraycopy(configs, 0, out, 0, configs.length);
            }
            return true;
        }

        public boolean eglGetConfigAttrib(EGLDisplay d, EGLConfig c, int attr, int[] value) {
            int i = 0;
            // A linear search for attr; an attribute not listed reads as 1. For example,
            // EGL_DEPTH_SIZE is at index 4, so Config(8, 8, 8, 8, 24, 8, 2) answers 24.
            while (i < ATTRS.length && ATTRS[i] != attr) {
                i++;
            }
            value[0] = i < ATTRS.length ? ((Config) c).bits[i] : 1;
            return true;
        }

        /**
         * Every string query answers with the NV coverage-sample extension name.
         */
        public String eglQueryString(EGLDisplay d, int name) { return "EGL_NV_coverage_sample"; }
        /**
         * From here on the calls do nothing and only return success, null or false.
         */
        public int eglGetError() { return EGL10.EGL_SUCCESS; }
        public boolean eglCopyBuffers(EGLDisplay d, EGLSurface s, Object p) { return false; }
        public EGLContext eglCreateContext(EGLDisplay d, EGLConfig c, EGLContext s, int[] a) { return null; }
        public EGLSurface eglCreatePbufferSurface(EGLDisplay d, EGLConfig c, int[] a) { return null; }
        public EGLSurface eglCreatePixmapSurface(EGLDisplay d, EGLConfig c, Object p, int[] a) { return null; }
        public EGLSurface eglCreateWindowSurface(EGLDisplay d, EGLConfig c, Object w, int[] a) { return null; }
        public boolean eglDestroyContext(EGLDisplay d, EGLContext c) { return false; }
        public boolean eglDestroySurface(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglGetConfigs(EGLDisplay d, EGLConfig[] c, int n, int[] num) { return false; }
        public EGLContext eglGetCurrentContext() { return null; }
        public EGLDisplay eglGetCurrentDisplay() { return null; }
        public EGLSurface eglGetCurrentSurface(int w) { return null; }
        public EGLDisplay eglGetDisplay(Object d) { return null; }
        public boolean eglInitialize(EGLDisplay d, int[] v) { return false; }
        public boolean eglMakeCurrent(EGLDisplay d, EGLSurface r, EGLSurface w, EGLContext c) { return false; }
        public boolean eglQueryContext(EGLDisplay d, EGLContext c, int a, int[] v) { return false; }
        public boolean eglQuerySurface(EGLDisplay d, EGLSurface s, int a, int[] v) { return false; }
        public boolean eglReleaseThread() { return false; }
        public boolean eglSwapBuffers(EGLDisplay d, EGLSurface s) { return false; }
        public boolean eglTerminate(EGLDisplay d) { return false; }
        public boolean eglWaitGL() { return false; }
        public boolean eglWaitNative(int e, Object b) { return false; }
    }

    /**
     * The display is an empty anonymous EGLDisplay, since the fake never reads it.
     */
    static EGLConfig choose(Egl egl) {
        return new RgbaConfigChooser().chooseConfig(egl, new EGLDisplay() {
        });
    }

    @Test
    public void viewSettingsDecideTheConfigAsked() {
        Config rgb565 = new Config(5, 6, 5, 0, 16, 0, 0);
        Config rgba8 = new Config(8, 8, 8, 8, 24, 8, 2);
        Config rgba8Msaa4 = new Config(8, 8, 8, 8, 24, 8, 4);
        Config shallow = new Config(8, 8, 8, 8, 16, 8, 4);

        // With these settings the 565 config wins over the 8888 one, even though it is listed
        // second.
        GL2JNILib.setViewSettings(16, 16, 0, 0, 1);
        assertSame(rgb565, choose(new Egl(rgba8, rgb565)));

        // The 16-bit-depth and 565 configs lose, and among the 24-bit ones the config with 4
        // coverage samples wins; the second spec asked has depthEncodingAttr at index 8.
        GL2JNILib.setViewSettings(32, 24, 8, 4, 1);
        Egl msaa = new Egl(shallow, rgb565, rgba8, rgba8Msaa4);
        assertSame(rgba8Msaa4, choose(msaa));
        assertEquals(GL2JNIView.depthEncodingAttr, msaa.specs.get(1)[8]);

        // With these settings the third spec this display receives has EGL_NONE at index 8, where
        // the previous case had depthEncodingAttr.
        GL2JNILib.setViewSettings(32, 24, 8, 8, 0);
        Egl simple = new Egl(rgba8, rgba8Msaa4);
        assertSame(rgba8Msaa4, choose(simple));
        assertEquals(EGL10.EGL_NONE, simple.specs.get(2)[8]);
    }
}
