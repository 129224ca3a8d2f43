package com.lanviren.ageofwarriors.tw.utils.openGL;

import com.lanviren.ageofwarriors.push.AppActivity;
import com.lanviren.ageofwarriors.tw.utils.system.DeviceInfo;
import com.lanviren.ageofwarriors.tw.utils.system.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bridge to the native renderer. The native methods live in C++, and several static methods here
 * are called back from C++.
 */
public class GL2JNILib {

    /**
     * @param width the current view width
     * @param height the current view height
     */
    public static native void resize(int width, int height);

    /**
     * Render a step in the view
     */
    public static native void step();

    /**
     * Event of accelerometer
     * @param x The acceleration on the x-axis
     * @param y The acceleration on the y-axis
     * @param z  The acceleration on the z-axis
     */
    public static native void accelerometerEvent(float x, float y, float z);

    /**
     * Event of touch
     * @param phase 1 when a pointer goes down, 0 when it goes up, 2 when it moves
     * @param x
     * @param y
     * @param id the pointer id plus one
     */
    public static native void touchEvent(int phase, int x, int y, int id);

    /**
     * Indicate the state the current activity
     */
    public static native void stateChanged(boolean isActive);

    public static native void initGL();

    /**
     * Get the number of additional contexts.
     * 
     * @return the number of additional contexts
     */
    public static native int getNumExtraContext();

    /**
     * Set the number of additional contexts.
     */
    public static native void setNumExtraContext(int amt);

    public static native void setPaths(String assetPath,
                                       String documentsPath);

    /**
     * Pass the asset and documents paths to native code
     */
    public static void setupPaths() {
        String assetPath = DeviceInfo.getAppPath();
        String documentsPath = DeviceInfo.getDocumentsPath();

        setPaths(assetPath, documentsPath);
    } // setup paths

    /**
     * Create the game view and add it to the game layout.
     */
    public static void createView() {
        // gameView must be assigned here before setCurrentContext or NotificationUtils.release use
        // it.
        AppActivity.instance.gameView = new GL2JNIView(AppActivity.instance, false);
        AppActivity.instance.getGameLayout().addView(AppActivity.instance.gameView);
    }

    /**
     * Set view settings. Used by C++ code.
     *
     * @param colorBits
     *            color bits (24 or 32, anything else selects RGB565)
     * @param depthBits
     *            minimum depth bits
     * @param stencilBits
     *            minimum stencil bits
     * @param msaaSamples
     *            requested coverage samples
     * @param useMsaa
     *            1 to try the MSAA config first
     */
    public static void setViewSettings(final int colorBits,
                                       final int depthBits,
                                       final int stencilBits,
                                       final int msaaSamples,
                                       final int useMsaa) {

        // These values are only stored here; RgbaConfigChooser reads them when it picks a config.
        GL2JNILib.colorBits = colorBits;
        GL2JNILib.depthBits = depthBits;
        GL2JNILib.stencilBits = stencilBits;
        GL2JNILib.msaaSamples = msaaSamples;
        GL2JNILib.useMsaa = useMsaa;

        return;
    }

    /**
     * Get observer/WorldView settings. Used by C++ code.
     */
    public static native void getViewSettings();

    /**
     * This method is used to enable the accelerometer
     *
     * @param enable
     *            true to enable the accelerometer
     * @param timeInterval
     *            interval of reading
     */
    public static void enableAccelerometer(final boolean enable, final float timeInterval) {
        AppActivity.instance.enableAccelerometer(enable, timeInterval);
    }

    /**
     * Used by C++ code to set current thread OpenGL context.
     *
     * @param id
     *            context id to set (a negative id releases the current context).
     * @return true if successful.
     */
    public static boolean setCurrentContext(int id) {
        return AppActivity.instance.gameView.makeCurrent(id);
    }

    /**
     * Native code calls this to get asset resources.
     */
    public static byte[] getResource(String resource) {
        // Strips one leading dot, so "./data/a.png" becomes "/data/a.png". getResourceAsStream
        // then resolves it from the classpath root rather than this package.
        if (resource.startsWith(".")) { // remove first dot
            resource = resource.substring(1);
        }

        try {
            InputStream resourceStream = GL2JNILib.class.getResourceAsStream(resource);
            // A missing resource and a read error both return null to native code.
            if (resourceStream == null) {
                return null;
            }
            DataInputStream binaryStream = new DataInputStream(resourceStream);
            System.out.print("getResource " + resource + ": " + binaryStream.available() + " bytes");
            // Read to the end: available() only counts what can be read at once, not the length.
            ByteArrayOutputStream binaryData = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = binaryStream.read(buffer)) != -1) {
                binaryData.write(buffer, 0, len);
            }
            binaryStream.close();
            return binaryData.toByteArray();
        } catch (IOException e) {
            LogUtils.logException("GL2JNILib", e);
        }

        return null;
    } // getResource

    /**
     * Defaults until setViewSettings runs. Sixteen colour bits select RGB565, and useMsaa 1 tries
     * the MSAA spec first.
     */
    public static int colorBits = 16;
    public static int depthBits = 16;
    public static int stencilBits = 0;
    public static int msaaSamples = 0;
    public static int useMsaa = 1;
}
