// Stand-in for ParallaxBackLayout 1.1.x (com.github.anzewei.parallaxbacklayout.ParallaxBack): marks an activity for
// swipe-back; the stand-in ParallaxHelper draws none, so nothing reads it.
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ParallaxBack {
    Edge edge() default Edge.LEFT;

    Layout layout() default Layout.PARALLAX;

    /** The screen edge the swipe starts from. */
    enum Edge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** How the previous activity shows under the one swiped away. */
    enum Layout {
        PARALLAX
    }
}
