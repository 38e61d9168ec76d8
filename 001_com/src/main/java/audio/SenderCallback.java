package audio;

/**
 * 声音发射过程的事件监听器
 */
public interface SenderCallback {

    /**
     * 当发射出错时回调
     *
     * @param errCode 1001：编码或播放过程中发生异常；
     *                1002：生成 wav 文件失败；
     *                1003：播放 wav 失败
     * @param error   可能为 null
     */
    void onSendError(int errCode, Throwable error);

    /**
     * 当发射结束时回调
     */
    void onSendFinished();
}
