/*
 * A dialog that shows a waiting layout with one message line, centered and themed with
 * CustomProgressDialog by default; setMessage fills that line once the layout exists.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo.smarthome.R;

/**
 * 描述 自定义Dialog，有等待的动画，和自定义的消息
 *
 */
public class JiaProgressDialog extends Dialog {

    public JiaProgressDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
    }

    public JiaProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before setMessage can find the message view.
        setContentView(R.layout.progress_dialog);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
    }

    /**
     * 配置提示信息
     *
     * @param msg 需要提示的信息
     * @return 当前显示
     */
    public JiaProgressDialog setMessage(String msg) {
        // Returns null until onCreate has inflated the layout, so a message set before the dialog
        // is created is dropped without error; this is returned for chaining either way.
        TextView edit = (TextView) findViewById(R.id.id_tv_loadingmsg);
        if (edit != null) {
            edit.setText(msg);
        }
        return this;
    }
}
