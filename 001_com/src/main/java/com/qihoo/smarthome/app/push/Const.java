/*
 * Constants for the push channel: the product name given to the push client at start, and the type
 * codes that host pushes are switched on.
 */
package com.qihoo.smarthome.app.push;

public interface Const {

    /**
     * 产品名称
     */
    String PUSH_PRODUCT_NAME = "60009";

    /**
     * 推送类型
     */
    public interface PushType {

        // 默认
        int Default = -1;

        // 消息中心消息
        int MessageCenter = 1;

        // 有人共享/修改共享设备
        int DeviceShare = 100;

        // 有人取消共享
        int CancleShare = 102;

        // 绑定用户被迫下线
        int BindByOtherUser = 103;

        // 多端登录
        int LoginAgain = 120;

        // 完成任务
        int FinishTask = 150;


    }
}
