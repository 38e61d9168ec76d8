package com.qihoo360.accounts.ui.base.v;

import android.graphics.Bitmap;
import android.view.View;

import com.qihoo360.accounts.ui.base.p.ActionCallback;

/**
 * 修改密码View接口
 *
 */
public interface IModifyPwdView {

    /**
     * 设置标题栏返回按钮监听
     */
    void setOnTitleBarBackClickListener(View.OnClickListener listener);

    /**
     * 获取修改密码过程中使用的手机号
     * @return 手机号
     */
    String getCurrentMobile();

    /**
     * 获取修改密码过程中使用的短信验证码
     * @return 短信验证码
     */
    String getSmsCode();

    /**
     * 获取修改密码过程中使用的图片验证码
     * @return 图片验证码
     */
    String getCaptcha();

    /**
     * 是否绑定手机
     */
    Boolean isBindMobile();

    /**
     * 获取修改密码过程中使用的新密码
     * @return 新密码
     */
    String getNewPassword();

    /**
     * 改变修改密码按钮的状态
     *
     * @param enable 是否可用
     */
    void setBtnEnable(Boolean enable);

    /**
     * 设置手机号
     * @param mobile 手机号
     */
    void setMobile(String mobile);

    /**
     * 设置图片验证码
     * @param bitmap 图片验证码
     */
    void showCaptcha(Bitmap bitmap, ActionCallback refreshCaptchaClickListener);

    /**
     * 设置发送短信监听
     *
     * @param sendSmsListener 发送短信监听
     */
    void setSendSmsListener(ActionCallback sendSmsListener);

    /**
     * 设置重置密码监听
     *
     * @param resetPasswordListener 重置密码监听
     */
    void setResetPasswordListener(ActionCallback resetPasswordListener);

    /**
     * 判断是否图形验证码输入框是否展开
     */
    boolean isCaptchaVisiable();

    /**
     * 短信验证码自动填会
     * @param smsContent 验证码内容
     */
    void fillSmsCodeET(String smsContent);

    /**
     * 显示发送短信验证码按钮的倒计时
     */
    void showSendSmsCountDown120s();

    /**
     * 设置选择其它找回方式回调
     */
    void setOtherWaysAction(ActionCallback otherWaysAction);
}
