// Stand-in for the Ubix ad network SDK's splash request (com.ubixnow.adtype.splash.api).
package com.ubixnow.adtype.splash.api;

public class UMNSplashParams {
    public final String slotId;
    public final int height;
    public final int width;

    private UMNSplashParams(Builder builder) {
        slotId = builder.slotId;
        height = builder.height;
        width = builder.width;
    }

    public static class Builder {
        private String slotId;
        private int height;
        private int width;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setSplashHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setSplashWidth(int width) {
            this.width = width;
            return this;
        }

        public UMNSplashParams build() {
            return new UMNSplashParams(this);
        }
    }
}
