/*
 * Enforces a weighted length limit on one EditText by trimming characters before the cursor after
 * each edit until the text fits.
 */
package com.qihoo.smarthome.sweeper.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import com.qihoo.common.util.Logger;
import com.qihoo.common.widget.ToastUtil;
import com.qihoo.smarthome.sweeper.R;

public class TextLengthLimiter implements TextWatcher {
    private int selectionStart;
    private int selectionEnd;

    private Context context;
    private EditText editText;
    private int maxLength;

    public TextLengthLimiter(Context context, EditText editText, int maxLength) {
        this.context = context;
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        this.selectionStart = editText.getSelectionStart();
        this.selectionEnd = editText.getSelectionEnd();

        // Detaching first keeps each delete from re-entering afterTextChanged; the watcher is
        // re-attached after the cursor is restored.
        editText.removeTextChangedListener(this);
        // Each pass removes the character before the cursor and shows a toast. With maxLength 2
        // and "abcde" typed at the end, 2.5 rounds to 3, so "e" goes and "abcd" (weight 2) stays.
        // A cursor at 0 stops trimming.
        while (calcLength(s.toString()) > maxLength && selectionStart != 0) {        // 当输入字符个数超过限制的大小时，进行截断操作
            Logger.error("文字太长截断");
            ToastUtil.show(context, context.getString(R.string.max_input_text_number), Toast.LENGTH_SHORT);
            s.delete(selectionStart - 1, selectionEnd);
            selectionStart--;
            selectionEnd--;
        }

        editText.setSelection(selectionStart);
        editText.addTextChangedListener(this);
    }

    /**
     * 计算文字的长度，ASCII 字符按半个计算
     */
    private long calcLength(final CharSequence cs) {
        double len = 0;
        for (int i = 0; i < cs.length(); i++) {
            int tmp = cs.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }
}
