// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): handed to value formatters; this stand-in keeps no view-port state. */
public class ViewPortHandler {
}
