// Stand-in for the Ubix ad network SDK's interstitial request (com.ubixnow.adtype.interstital.api).
package com.ubixnow.adtype.interstital.api;

public class UMNInterstitalParams {
    public final String slotId;
    public final int height;
    public final int width;

    private UMNInterstitalParams(Builder builder) {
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

        public Builder setInterstitalHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setInterstitalWidth(int width) {
            this.width = width;
            return this;
        }

        public UMNInterstitalParams build() {
            return new UMNInterstitalParams(this);
        }
    }
}
