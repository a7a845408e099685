/*
 * Groups the tab style value types: TabTitle holds a title's colors, text size and text, and
 * TabIcon holds an icon's offsets, size, gravity and padding. Both constructors are private, so
 * each value is made only through its nested builder, and build() wraps the builder itself rather
 * than copying its fields. Every getter reads the builder live. Changing a builder after build()
 * therefore also changes every TabTitle or TabIcon already built from it, and one builder shared
 * across tabs gives them a shared style.
 */
package com.fenlara.linzhi.CustomLayout.verticaltablayout.widget;

import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * 
 * 设置Tab样式
 * 
 */
public interface TabStyle {

    class TabTitle {

        /**
         * Backing builder; the title stores no values of its own, so each getter reflects the
         * builder's current state.
         */
        private TitleBuilder builder;

        private TabTitle(TitleBuilder builder) {
            this.builder = builder;
        }

        @ColorInt
        public int getNormalColor() {
            return builder.normalColor;
        }

        @ColorInt
        public int getSelectedColor() {
            return builder.selectedColor;
        }

        @Dimension(unit = Dimension.SP)
        public int getTextSize() {
            return builder.textSize;
        }

        public String getText() {
            return builder.text;
        }

        public static class TitleBuilder {

            /**
             * Opaque ARGB defaults, used until setColors is called.
             */
            @ColorInt
            private int normalColor = 0xffff4081;
            @ColorInt
            private int selectedColor = 0xff757575;
            @Dimension(unit = Dimension.SP)
            private int textSize = 16;
            /**
             * Starts non-null, but setText may still store null, which getText then returns as is.
             */
            private String text = "";

            /**
             * Returns this builder so calls chain, e.g. new TitleBuilder().setColors(a,
             * b).setTextSize(14).build().
             */
            public TitleBuilder setColors(@ColorInt int normalColor,
                                          @ColorInt int selectedColor) {
                this.normalColor = normalColor;
                this.selectedColor = selectedColor;
                return this;
            }

            public TitleBuilder setTextSize(@Dimension(unit = Dimension.SP) int textSize) {
                this.textSize = textSize;
                return this;
            }

            public TitleBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public TabTitle build() {
                return new TabTitle(this);
            }

        }

    }

    class TabIcon {

        private IconBuilder builder;

        private TabIcon(IconBuilder builder) {
            this.builder = builder;
        }

        @Dimension
        public int getOffsetX() {
            return builder.offsetX;
        }

        @Dimension
        public int getOffsetY() {
            return builder.offsetY;
        }

        @Dimension
        public int getGravity() {
            return builder.gravity;
        }

        @Dimension
        public int getWidth() {
            return builder.width;
        }

        @Dimension
        public int getHeight() {
            return builder.height;
        }

        @Dimension
        public int getPadding() {
            return builder.padding;
        }

        public static class IconBuilder {

            @Dimension
            private int offsetX = 0;
            @Dimension
            private int offsetY = 0;
            /**
             * Width and height start as MATCH_PARENT, a negative layout constant rather than a
             * pixel size, so code that reads them must handle that case.
             */
            @Dimension
            private int width = ViewGroup.LayoutParams.MATCH_PARENT;
            @Dimension
            private int height = ViewGroup.LayoutParams.MATCH_PARENT;
            @Dimension
            private int gravity = Gravity.START;
            @Dimension
            private int padding = 0;

            public TabIcon build() {
                return new TabIcon(this);
            }

        }
    }

}
