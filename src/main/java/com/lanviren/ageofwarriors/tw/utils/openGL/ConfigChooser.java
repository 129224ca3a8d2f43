package com.lanviren.ageofwarriors.tw.utils.openGL;

import android.opengl.GLSurfaceView;

/**
 * The config chooser type GL2JNIView hands to GLSurfaceView.
 */
interface ConfigChooser extends GLSurfaceView.EGLConfigChooser {
}
