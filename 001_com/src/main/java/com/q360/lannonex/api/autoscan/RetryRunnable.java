package com.q360.lannonex.api.autoscan;

/**
 * 带重试机制的执行任务类
 * 每次执行时重试一次，直到达到最大重试次数或任务完成
 */
public abstract class RetryRunnable implements ScanTask {
    // 当前重试次数
    private int count;

    // 最大重试次数，默认为2次
    private int maxRetries = 2;

    // 任务完成状态
    private volatile boolean finished;

    /**
     * 执行任务方法
     * 如果任务未完成，则尝试执行或重试
     */
    @Override
    public void run() {
        // 如果任务未完成
        if (!this.isFinished()) {
            // 如果重试次数达到上限
            if (this.count >= maxRetries) {
                // 标记为已完成
                this.finished = true;
                // 重试次数用尽时的回调
                this.onStart();
                return;
            }
            // 执行一次重试
            this.onStop();
            // 增加重试计数
            ++this.count;
        }
    }

    /**
     * 设置任务完成状态
     * @param finished 是否完成
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * 设置最大重试次数
     * @param maxRetries 最大重试次数
     */
    public void setMaxRetries(int maxRetries) {
        // Zero or less makes the first run finish at once without any retry.
        this.maxRetries = maxRetries;
    }

    /**
     * 检查任务是否完成
     * @return 是否完成
     */
    @Override
    public boolean isFinished() {
        return this.finished;
    }
}
