// Stand-in for the local logger library's Config (com.qihoo.local.logger), which no registry serves:
// the settings QILocalLogger runs with, made by its builder.
package com.qihoo.local.logger;

public class Config {
    final int methodCount;
    final boolean showThreadInfo;
    final String diskPath;
    final long chunkSize;
    final String tag;
    final ILogStrategy printStrategy;
    final ILogStrategy fileWriterStrategy;

    private Config(Builder builder) {
        methodCount = builder.methodCount;
        showThreadInfo = builder.showThreadInfo;
        diskPath = builder.diskPath;
        chunkSize = builder.chunkSize;
        tag = builder.tag;
        printStrategy = builder.printStrategy;
        fileWriterStrategy = builder.fileWriterStrategy;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private int methodCount = 2;
        private boolean showThreadInfo = true;
        private String diskPath;
        private long chunkSize = 1024 * 1024;
        private String tag = "QILocalLogger";
        private ILogStrategy printStrategy;
        private ILogStrategy fileWriterStrategy;

        public Builder methodCount(int count) {
            methodCount = count;
            return this;
        }

        public Builder showThreadInfo(boolean show) {
            showThreadInfo = show;
            return this;
        }

        public Builder setDiskPath(String path) {
            diskPath = path;
            return this;
        }

        public Builder setChunkSize(long size) {
            chunkSize = size;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPrintStrategy(ILogStrategy strategy) {
            printStrategy = strategy;
            return this;
        }

        public Builder setFileWriterStrategy(ILogStrategy strategy) {
            fileWriterStrategy = strategy;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
