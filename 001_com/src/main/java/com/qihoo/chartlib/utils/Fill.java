package com.qihoo.chartlib.utils;

public class Fill {

    /**
     * Kinds of fill; EMPTY marks that no fill is applied.
     */
    public enum Type {
        /**
         * Flag indicating "no" fill.
         */
        EMPTY,
        /**
         * Color fill.
         */
        COLOR,
        /**
         * gradient fill
         */
        LINEAR_GRADIENT,
        /**
         * Fill with a drawable.
         */
        DRAWABLE
    }

    public enum Direction {
        DOWN,
        UP,
        RIGHT,
        LEFT
    }

}
