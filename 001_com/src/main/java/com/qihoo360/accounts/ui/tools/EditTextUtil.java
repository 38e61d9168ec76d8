/*
 * Static helpers that wire input behaviour onto EditText fields and BaseInputWidget rows: a clear
 * button that tracks focus and text, Enter-key moves to the next visible field or to a final
 * Action, focus and soft keyboard requests, and an Action fired when input reaches a set length.
 * Focus listeners go through setOnFocusChangeListener so several helpers can share one field. The
 * clear-button and Enter helpers call setViewFocus and KeyboardUtils when they move focus.
 */
package com.qihoo360.accounts.ui.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.accounts.util.KeyboardUtils;
import com.qihoo360.accounts.ui.widget.BaseInputWidget;

import app.ui.CompositeFocusListener;

public class EditTextUtil {

    /**
     * EditText增加删除功能
     */
    public static void setEditTextDelEvent(final Context context, final EditText editText, final View delView) {
        // The button starts hidden, and the focus listener shows it only while the field is
        // focused and non-empty; the four-argument overload then adds the text watcher and click
        // handling.
        delView.setVisibility(View.GONE);
        setOnFocusChangeListener(editText, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        delView.setVisibility(View.GONE);
                    } else {
                        delView.setVisibility(View.VISIBLE);
                    }
                } else {
                    delView.setVisibility(View.GONE);
                }
            }
        });
        setEditTextDelEvent(context, editText, delView, null);
    }

    /**
     * EditText增加删除功能/文本监听
     */
    public static void setEditTextDelEventWithAction(final Context context, final EditText editText, final View delView, final Action action) {
        // Same as the three-argument version, except that the action runs on each clear click
        // before the text is emptied.
        delView.setVisibility(View.GONE);
        setOnFocusChangeListener(editText, new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (TextUtils.isEmpty(editText.getText().toString())) {
                        delView.setVisibility(View.GONE);
                    } else {
                        delView.setVisibility(View.VISIBLE);
                    }
                } else {
                    delView.setVisibility(View.GONE);
                }
            }
        });
        setEditTextDelEvent(context, editText, delView, action);
    }

    /**
     * 避免本类中对 OnFocusChangeListener 的设置 与外层设置listener冲突
     */
    public static void setOnFocusChangeListener(EditText editText, View.OnFocusChangeListener listener) {
        // Focus listeners are gathered into one CompositeFocusListener, so helpers can add
        // listeners without replacing each other. A plain listener already set by other code is
        // replaced, not kept.
        View.OnFocusChangeListener existListener = editText.getOnFocusChangeListener();
        if (existListener != null && existListener instanceof CompositeFocusListener) {
            ((CompositeFocusListener) existListener).addListener(listener);
        }
        else {
            CompositeFocusListener qucListener = new CompositeFocusListener();
            qucListener.addListener(listener);
            editText.setOnFocusChangeListener(qucListener);
        }
    }

    public static void setEditTextDelEvent(final Context context, final EditText edit, final View del, final Action action) {
        // This watcher shows the button whenever text is present, regardless of focus, so a
        // setText while unfocused also makes it visible.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    del.setVisibility(View.VISIBLE);
                } else {
                    del.setVisibility(View.GONE);
                }
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs before setText(null), so it can still read the old text;
                // clearing then refocuses the field and reopens the keyboard.
                if (action != null) {
                    action.execute();
                }
                edit.setText(null);
                setViewFocus(edit);
                KeyboardUtils.showSoftInput(context, edit);
            }
        });
    }

    /**
     * 插入点置底EditText文本
     */
    public static void selectionEnd(EditText edit) {
        // Empty or null fields are skipped; otherwise the caret goes after the last character,
        // e.g. to index 5 for "hello".
        if (edit != null && !TextUtils.isEmpty(edit.getText().toString())) {
            edit.setSelection(edit.getText().toString().length());
        }
    }

    public static void setKeyEnter(final Context context, View view, final EditText nextEdit) {
        setKeyEnter(context, view, nextEdit, null);
    }

    public static void setKeyEnter(final Context context, View view, final Action action) {
        setKeyEnter(context, view, null, action);
    }

    public static void setKeyEnter(final Context context, View view, final EditText nextEdit, final Action action) {
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // A field counts as reachable only when it is visible and already measured
                        // with a nonzero height; otherwise Enter hides the keyboard and runs the
                        // action, and nextEdit may be null here.
                        if (nextEdit != null && nextEdit.getVisibility() == View.VISIBLE && nextEdit.getMeasuredHeight() > 0) {
                            setViewFocus(nextEdit);
                            KeyboardUtils.showSoftInput(context, nextEdit);
                            EditTextUtil.selectionEnd(nextEdit);
                        } else {
                            KeyboardUtils.hideSoftInput(context, nextEdit);
                            if (action != null) {
                                action.execute();
                            }
                        }
                    }
                    // The Enter up event is consumed as well as the down event, so it does not
                    // reach other handlers, while the work above runs only on down.
                    return true;//只处理down事件
                }
                return false;
            }
        });
    }

    public static void setKeyEnter(Activity context, final Action action, final BaseInputWidget... inputLayout){
        setKeyEnter(context, action, 0, inputLayout);
    }

    /**
     * The recursion installs one key listener per widget, from position to the end of the array,
     * so its depth equals the number of widgets.
     */
    private static void setKeyEnter(final Activity context, final Action action, final int position, final BaseInputWidget... inputLayouts) {
        if (position >= inputLayouts.length || inputLayouts.length <= 0) {
            return;
        }
        inputLayouts[position].getInputField().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {//回车键
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        boolean hasShowEditor = false;
                        // Looks forward for the first widget that is visible and measured. For
                        // example, with three widgets and the second hidden, Enter in the first
                        // focuses the third, and Enter in the third, having none after it, hides
                        // the keyboard and runs the action.
                        for (int index = position + 1; index < inputLayouts.length && !hasShowEditor; index++) {
                            final BaseInputWidget inputLayout = inputLayouts[index];
                            if(inputLayout.isVisible() && inputLayout.getInputField().getMeasuredHeight() > 0){
                                inputLayout.requestInputFocus();
                                hasShowEditor = true;
                            }
                        }
                        if (!hasShowEditor) {
                            KeyboardUtils.hideSoftInput(context);
                            if (action != null) {
                                action.execute();
                                return true;
                            }
                        }
                    }
                    // Enter is consumed for down and up alike, whether or not focus moved or an
                    // action ran.
                    return true;
                }
                return false;
            }
        });

        setKeyEnter(context, action, position + 1, inputLayouts);
    }

    public static void setViewFocus(View view) {
        if (view != null) {
            // Making the view focusable in both modes lets requestFocus succeed even for a view
            // that was not focusable before.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.requestFocus();
            view.requestFocusFromTouch();
        }
    }

    public interface Action {
        void execute();
    }

    public static void setKeyBoardVisiable(final Context context, final EditText editText) {
        setViewFocus(editText);
        // Off the main thread, only focus is set and the keyboard is not requested.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return;
        }
        // The keyboard request waits until the main queue is idle, after pending messages have
        // run; returning false removes the handler after that single run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                return false;
            }
        });
    }

    public static void setAfterTextChangedAction(final int count, final Action action, BaseInputWidget inputLayout) {
        inputLayout.getInputField().addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int after, int count) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires only when the length equals count exactly: with count 6 it runs each time
                // an edit brings the text to six characters, but not at five or seven. This count
                // is the method parameter, because the same-named parameters of the other
                // callbacks are not in scope here.
                if (s.length() == count) {
                    action.execute();
                }
            }
        });
    }

}
