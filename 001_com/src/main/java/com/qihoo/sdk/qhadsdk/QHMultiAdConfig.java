/*
 * Describes an ad slot through a fluent Builder: a numeric position id, a position type and a
 * splash type. It offers presets for the default launch slot and for pop slots, and converts a
 * slot into a QHCommonAdParam.
 */
package com.qihoo.sdk.qhadsdk;

@Deprecated
public class QHMultiAdConfig {
    /**
     * Holds the Builder itself rather than a copy of its values, so setters called on that Builder
     * after build() also change this config.
     */
    public final Builder builder;

    public QHMultiAdConfig(Builder builder) {
        this.builder = builder;
    }

    public static class Builder {
        /**
         * These defaults form the launch preset: position 1, type launch, half-screen splash.
         */
        public int positionId = 1;
        public String positionType = "launch";
        public String type = "halfScreen";

        public Builder setPositionId(int val) {
            this.positionId = val;
            return this;
        }

        public Builder setPositionType(String val) {
            this.positionType = val;
            return this;
        }

        public Builder setType(String val) {
            this.type = val;
            return this;
        }

        public QHMultiAdConfig build() {
            return new QHMultiAdConfig(this);
        }

        public int getPositionId() {
            return positionId;
        }

        public String getPositionType() {
            return positionType;
        }

        public String getType() {
            return type;
        }
    }

    public static QHMultiAdConfig getDefaultConfig() {
        return new Builder().build();
    }

    public static QHMultiAdConfig getPopAdConfig(int positionId) {
        Builder builder = new Builder();
        builder.setPositionType("pop").setPositionId(positionId);
        return builder.build();
    }

    public int getPositionId() {
        return builder.getPositionId();
    }

    public String getPositionType() {
        return builder.getPositionType();
    }

    public String getSplashAdType() {
        return builder.getType();
    }

    /**
     * The numeric position id is passed as its decimal string, so 5 becomes "5", together with the
     * position type.
     */
    public QHCommonAdParam toQHCommonAdParam() {
        return new QHCommonAdParam
                .Builder()
                .setPositionId(String.valueOf(this.getPositionId()))
                .setPositionType(this.getPositionType())
                .setPositionId(String.valueOf(this.getPositionId()))
                .build();
    }
}
