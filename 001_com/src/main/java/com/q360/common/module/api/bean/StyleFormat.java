/*
 * A style value holding one color int. The private constructor means it can only be created
 * through the nested Builder.
 */
package com.q360.common.module.api.bean;

import androidx.annotation.Keep;

@Keep
public class StyleFormat {
    private int color;

    @Keep
    public static class Builder {
        private int color;

        /**
         * Copies the builder's current color into a new instance; a builder with no color set
         * yields 0.
         */
        public StyleFormat build() {
            StyleFormat format = new StyleFormat();
            format.color = this.color;
            return format;
        }

        @Deprecated
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        /**
         * Stores the int unchanged, exactly as the deprecated setColor does.
         */
        public Builder setColorHex(int colorHex) {
            this.color = colorHex;
            return this;
        }
    }

    private StyleFormat() {

    }

    public int getColor() {
        return this.color;
    }
}
