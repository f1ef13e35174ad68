// Stand-in for MPAndroidChart 3.0.x, which no registry serves; see the class comment.
package com.github.mikephil.charting.animation;

/** Stand-in for MPAndroidChart 3.0.x (not served by any registry): the easing names the charts' animate calls take. */
public class Easing {

    public enum EasingOption {
        Linear, EaseInOutQuad, EaseInSine
    }
}
