/*
 * Holds a send count and a sample rate and is created only through its Builder. build() copies
 * both values, and any value never set stays 0. QFCConfig's builder defaults to a send count of 1
 * and a sample rate of 48000.
 */
package com.q360.lannonex.api;

public class SoundFormat {

    private int sendCount;
    private int sampleRate;


    public int getSendCount() {
        return sendCount;
    }

    private SoundFormat() {
    }

    public static class Builder {

        private int sendCount;
        private int sampleRate;

        public SoundFormat build() {
            SoundFormat soundFormat = new SoundFormat();
            soundFormat.sendCount = sendCount;
            soundFormat.sampleRate = sampleRate;
            return soundFormat;
        }

        public Builder setSendCount(int sendCount) {
            this.sendCount = sendCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }
    }
}
