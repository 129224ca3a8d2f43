/*
 * Picks an EGL config for OpenGL ES 2.0. It first runs native setup, then reads colour, depth,
 * stencil and sample settings from GL2JNILib's static fields. Next it counts matches for a spec
 * with a nonlinear depth encoding, falling back to a simpler spec when there are none or MSAA is
 * off. filterConfigs keeps only configs with exact RGBA sizes and enough depth and stencil bits.
 * Among those it prefers the one whose coverage sample count is closest to the request.
 */
package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.util.Log;

import java.util.StringTokenizer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class RgbaConfigChooser implements ConfigChooser {
    /**
     * These six sizes and msaaSamples are set by chooseConfig and read by filterConfigs.
     * filterConfigs is public, so calling it before chooseConfig matches against all-zero values.
     */
    protected int redSize;
    protected int greenSize;
    protected int blueSize;
    protected int alphaSize;
    protected int minDepth;
    protected int minStencil;

    protected int msaaSamples;

    /* This EGL config specification is used to specify 2.0 rendering.
     * We use a minimum size of 4 bits for red/green/blue, but will
     * perform actual matching in chooseConfig() below.
     */
    private static int[] msaaConfigSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE,
            4, EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.es2RenderableBit, GL2JNIView.depthEncodingAttr,
            GL2JNIView.depthEncodingNonlinear, EGL10.EGL_NONE};

    /**
     * The fallback spec is the same as msaaConfigSpec except that it has no depth-encoding pair.
     */
    private static int[] simpleConfigSpec = {EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
            EGL10.EGL_RENDERABLE_TYPE, GL2JNIView.es2RenderableBit, EGL10.EGL_NONE};

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        // These native calls come before the GL2JNILib fields are read below. If nothing has
        // called setViewSettings by then, the field defaults apply: 16 colour bits, 16 depth bits,
        // 0 stencil bits, 0 samples, and MSAA on.
        GL2JNILib.initGL();
        GL2JNILib.getViewSettings();

        Log.w(GL2JNIView.tag, "EGL Vendor" + egl.eglQueryString(display, EGL10.EGL_VENDOR));
        Log.w(GL2JNIView.tag, "EGL Version: " + egl.eglQueryString(display, EGL10.EGL_VERSION));

        String sExtensions = egl.eglQueryString(display, EGL10.EGL_EXTENSIONS);
        // Splits the extension list on whitespace; coverage becomes true only if one token exactly
        // equals EGL_NV_coverage_sample.
        StringTokenizer st = new StringTokenizer(sExtensions);
        boolean coverage = false;
        Log.w(GL2JNIView.tag, "EGL Extensions:");
        while (st.hasMoreTokens()) {
            String extension = st.nextToken();
            Log.w(GL2JNIView.tag, "\t" + extension);
            if (extension.equals("EGL_NV_coverage_sample")) {
                coverage = true;
            }
        }

        GL2JNIView.checkEglError("chooseConfig (init)", egl);

        // 32 selects 8/8/8/8 RGBA and 24 selects 8/8/8 with no alpha. Every other value, for
        // example 30, falls to 5/6/5 with no alpha.
        switch (GL2JNILib.colorBits) {
            case 32:
                this.alphaSize = 8;
                this.blueSize = 8;
                this.greenSize = 8;
                this.redSize = 8;
                break;
            case 24:
                this.alphaSize = 0;
                this.blueSize = 8;
                this.greenSize = 8;
                this.redSize = 8;
                break;
            case 16:
            default:
                this.alphaSize = 0;
                this.blueSize = 5;
                this.greenSize = 6;
                this.redSize = 5;
        }
        this.minDepth = GL2JNILib.depthBits;
        this.minStencil = GL2JNILib.stencilBits;
        this.msaaSamples = GL2JNILib.msaaSamples;

        // Only the value 1 turns MSAA on; 0, 2 or any other value turns it off.
        boolean use_msaa = GL2JNILib.useMsaa == 1;

        /*
         * First we'll enumerate configs using our attributes. We'll pick the two that are the best match.
         */
        int[] num_config = new int[1];
        // Passing a null array with size 0 only counts the matches into num_config[0] and fills
        // nothing.
        egl.eglChooseConfig(display, msaaConfigSpec, null, 0, num_config);
        GL2JNIView.checkEglError("chooseConfig (get)", egl);

        int numConfigs = num_config[0];

        // After this fallback use_msaa is false, so the listing call below uses the same spec
        // whose matches were just counted.
        if (numConfigs <= 0 || !use_msaa) {
            egl.eglChooseConfig(display, simpleConfigSpec, null, 0, num_config);
            GL2JNIView.checkEglError("chooseConfig (get)", egl);

            numConfigs = num_config[0];
            use_msaa = false;
        }

        // Throws only when even the simple spec matches nothing.
        if (numConfigs <= 0) {
            throw new IllegalArgumentException("No configs match configSpec");
        }

        // The array is sized to the counted matches so the second call can fill it completely.
        EGLConfig[] configs = new EGLConfig[numConfigs];
        if (use_msaa) {
            egl.eglChooseConfig(display, msaaConfigSpec, configs, numConfigs, num_config);
        } else {
            egl.eglChooseConfig(display, simpleConfigSpec, configs, numConfigs, num_config);
        }
        GL2JNIView.checkEglError("chooseConfig (list)", egl);

        // filterConfigs returns null when no config has the exact colour sizes, and chooseConfig
        // passes that null on.
        EGLConfig config = filterConfigs(egl, display, configs, coverage);
        GL2JNIView.checkEglError("chooseConfig (end)", egl);
        return config;
    }

    /**
     * Find the one config that best matches the attribute criteria.
     */
    public EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs, boolean coverage) {
        // Sized for the worst case in which every config passes; only the first
        // num_matched_configs slots are filled.
        EGLConfig[] matched_configs = new EGLConfig[configs.length];
        int num_matched_configs = 0;

        for (EGLConfig config : configs) {
            int depth = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
            int stencil = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);

            // Filter on depth bits
            if (depth >= this.minDepth) {
                if (stencil >= this.minStencil) {
                    int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
                    int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
                    int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
                    int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);

                    // We need exact color resolution, so filter
                    // based on redSize(), greenSize() and etc.
                    if (r == this.redSize && g == this.greenSize && b == this.blueSize && a == this.alphaSize) {
                        matched_configs[num_matched_configs++] = config;
                    }
                }
            }
        }

        // With no match, the method returns null.
        if (num_matched_configs == 0) {
            return null;
        } else {
            /*
             * We prefer the config with the number of coverage samples that we requested, if it exists. Otherwise we settle for whatever we have
             * available.
             */
            EGLConfig best_config = matched_configs[0];
            // So the first config with samples always becomes the best.
            int best_samples_delta = Integer.MAX_VALUE;
            // The first config whose sample count equals the request is returned at once. With
            // msaaSamples 0, a config with 0 samples qualifies, and without the extension every
            // config counts 0, so the first match wins.
            for (int i = 0; i < num_matched_configs; i++) {
                EGLConfig config = matched_configs[i];
                int samples_delta = 0;

                int num_samples = 0;

                if (coverage) {
                    final int coverageBuffers = getConfigAttrib(egl, display, config, GL2JNIView.coverageBuffersAttr,
                            0);
                    final int coverageSamples = getConfigAttrib(egl, display, config, GL2JNIView.coverageSamplesAttr,
                            0);
                    // A config with 1 coverage buffer and 4 samples counts as 4. Without the
                    // extension the count stays 0.
                    num_samples = coverageBuffers * coverageSamples;
                }

                if (this.msaaSamples == num_samples) {
                    return config;
                }

                // Configs with 0 samples never become best here. For a request of 4 with counts 2,
                // 8 and 0 in that order, the deltas are 2 and 4, so the config with 2 is kept. A
                // later tie does not replace the earlier one, since the test is strictly less.
                if (num_samples > 0) {
                    samples_delta = Math.abs(num_samples - this.msaaSamples);
                    if (samples_delta < best_samples_delta) {
                        best_config = config;
                        best_samples_delta = samples_delta;
                    }
                }
            }
            // When no config had samples, this is still the first matched config.
            return best_config;
        }
    }

    private int getConfigAttrib(EGL10 egl,
                                EGLDisplay display,
                                EGLConfig config,
                                int attribute,
                                int defaultValue) {

        // Writes into the shared one-element value field rather than a new array; if the query
        // fails, the caller's default, 0 at every call here, is returned.
        if (egl.eglGetConfigAttrib(display, config, attribute, value)) {
            return value[0];
        }
        return defaultValue;
    }

    /**
     * 35 attribute keys; entry i of attributeNames is the printable name for entry i here.
     */
    private static final int[] attributeIds = {EGL10.EGL_BUFFER_SIZE, EGL10.EGL_ALPHA_SIZE, EGL10.EGL_BLUE_SIZE, EGL10.EGL_GREEN_SIZE,
            EGL10.EGL_RED_SIZE, EGL10.EGL_DEPTH_SIZE, EGL10.EGL_STENCIL_SIZE, EGL10.EGL_CONFIG_CAVEAT,
            EGL10.EGL_CONFIG_ID, EGL10.EGL_LEVEL, EGL10.EGL_MAX_PBUFFER_HEIGHT, EGL10.EGL_MAX_PBUFFER_PIXELS,
            EGL10.EGL_MAX_PBUFFER_WIDTH, EGL10.EGL_NATIVE_RENDERABLE, EGL10.EGL_NATIVE_VISUAL_ID,
            EGL10.EGL_NATIVE_VISUAL_TYPE, 0x3030, EGL10.EGL_SAMPLES, EGL10.EGL_SAMPLE_BUFFERS, EGL10.EGL_SURFACE_TYPE,
            EGL10.EGL_TRANSPARENT_TYPE, EGL10.EGL_TRANSPARENT_RED_VALUE, EGL10.EGL_TRANSPARENT_GREEN_VALUE,
            EGL10.EGL_TRANSPARENT_BLUE_VALUE, 0x3039, 0x303A, 0x303B, 0x303C,
            EGL10.EGL_LUMINANCE_SIZE, EGL10.EGL_ALPHA_MASK_SIZE, EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RENDERABLE_TYPE,
            0x3042, GL2JNIView.coverageBuffersAttr, GL2JNIView.coverageSamplesAttr};
   
    /**
     * Must stay the same length and order as attributeIds, since the two arrays pair up by index.
     */
    private static final String[] attributeNames = {"EGL_BUFFER_SIZE", "EGL_ALPHA_SIZE", "EGL_BLUE_SIZE",
            "EGL_GREEN_SIZE", "EGL_RED_SIZE", "EGL_DEPTH_SIZE", "EGL_STENCIL_SIZE", "EGL_CONFIG_CAVEAT",
            "EGL_CONFIG_ID", "EGL_LEVEL", "EGL_MAX_PBUFFER_HEIGHT", "EGL_MAX_PBUFFER_PIXELS", "EGL_MAX_PBUFFER_WIDTH",
            "EGL_NATIVE_RENDERABLE", "EGL_NATIVE_VISUAL_ID", "EGL_NATIVE_VISUAL_TYPE", "EGL_PRESERVED_RESOURCES",
            "EGL_SAMPLES", "EGL_SAMPLE_BUFFERS", "EGL_SURFACE_TYPE", "EGL_TRANSPARENT_TYPE",
            "EGL_TRANSPARENT_RED_VALUE", "EGL_TRANSPARENT_GREEN_VALUE", "EGL_TRANSPARENT_BLUE_VALUE",
            "EGL_BIND_TO_TEXTURE_RGB", "EGL_BIND_TO_TEXTURE_RGBA", "EGL_MIN_SWAP_INTERVAL", "EGL_MAX_SWAP_INTERVAL",
            "EGL_LUMINANCE_SIZE", "EGL_ALPHA_MASK_SIZE", "EGL_COLOR_BUFFER_TYPE", "EGL_RENDERABLE_TYPE",
            "EGL_CONFORMANT", "EGL_COVERAGE_BUFFERS_NV", "EGL_COVERAGE_SAMPLES_NV"};

    /**
     * Reused by every getConfigAttrib call, so each result must be read before the next query
     * overwrites it.
     */
    private int[] value = new int[1];
}
