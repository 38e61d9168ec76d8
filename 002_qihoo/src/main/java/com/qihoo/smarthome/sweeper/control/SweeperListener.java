package com.qihoo.smarthome.sweeper.control;

/**
 * Every callback has an empty default, so subclasses override only the events they need;
 * SweeperManager calls them on the main thread, except onCommandTimeout, which fires on the
 * timer's scheduler.
 */
public abstract class SweeperListener {
    /**
     * 扫地机开始监控
     */
    public void onStart() {
    }

    /**
     * 扫地机状态更新
     *
     * @param sn    设备ID
     * @param state 状态
     */
    public void onValueUpdated(String sn, String state) {
    }

    /**
     * 扫地机任务更新
     *
     * @param sn     设备ID
     * @param taskId 任务ID
     * @param status 任务状态
     */
    public void onTaskUpdated(String sn, String status, String taskId) {
    }

    /**
     * 命令发送后超时
     *
     * @param cmd 命令名字
     * @param sn  设备ID
     */
    public void onCommandTimeout(String cmd, String sn) {
    }

    /**
     * 扫地机停止监控
     */
    public void onStop() {
    }
}
