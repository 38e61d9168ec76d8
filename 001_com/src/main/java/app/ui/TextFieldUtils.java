/*
 * Wires input-field behavior onto EditText and BaseInputWidget views through listeners: a confirm
 * button enabled when every field has text, a clear button, focus moving through fields on Enter
 * with an action after the last, scrolling so a field stays above the soft keyboard, and an action
 * at a set text length. Several helpers recurse over a varargs array by offset to attach one
 * listener per field, and focus listeners go through CompositeFocusListener so several can share a
 * field.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.accounts.util.KeyboardUtils;
import app.sweeper.DensityUtil;

import com.qihoo360.accounts.ui.widget.BaseInputWidget;

public class TextFieldUtils {
	/**
	 * 移动光标到文末
	 *
	 * @param pwdInputField
	 */
	public static void moveCursorToEnd(final EditText pwdInputField) {
		if (null != pwdInputField && !TextUtils.isEmpty(pwdInputField.getText().toString())) {
			pwdInputField.setSelection(pwdInputField.getText().toString().length());
		}
	}

	/**
	 * 所有输入框都有内容则确定键可用
	 *
	 * @param confirmButton
	 * @param texts
	 */
	public static void enableWhenAllFilled(final View confirmButton, final BaseInputWidget... texts) {
		enableWhenAllFilled(confirmButton, 0, texts);
	}

	public static void enableWhenAllFilled(final View confirmButton, int offset, final BaseInputWidget... texts) {
		final BaseInputWidget[] inputs = texts;
		// One watcher is added per field from offset on, each rechecking every field, so typing in
		// any of them updates the button; its state is not set until some text changes.
		texts[offset].getInputField().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				boolean allFilled = true;
				for (BaseInputWidget it : inputs) {
					// One empty field disables the button, e.g. filled, empty, filled gives false.
					if (TextUtils.isEmpty(it.getText())) {
						allFilled = false;
					}
				}
				if (allFilled) {
					confirmButton.setEnabled(true);
				} else {
					confirmButton.setEnabled(false);
				}
			}
		});
		if (offset < texts.length - 1) {
			enableWhenAllFilled(confirmButton, offset + 1, texts);
		}
	}

	/**
	 * 输入框聚焦时，只要长度不为0就显示删除按钮，点击删除按钮后清除内容并隐藏删除按钮
	 *
	 * @param context
	 * @param inputField
	 * @param clearButton
	 */
	public static void bindClearButton(final Context context, final EditText inputField, final View clearButton) {
		// Hidden at first; the focus listener and the text watcher added by bindClearButtonAction
		// then both set its visibility.
		clearButton.setVisibility(View.GONE);
		// Added through addFocusListener so other focus listeners on the field are kept.
		addFocusListener(inputField, new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if ("".equals(inputField.getText().toString())) {
						clearButton.setVisibility(View.GONE);
					} else {
						clearButton.setVisibility(View.VISIBLE);
					}
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		bindClearButtonAction(context, inputField, clearButton, null);
	}

	/**
	 * 输入框聚焦时，只要长度不为0就显示删除按钮，点击删除按钮后执行挂钩动作并清除内容并隐藏删除按钮
	 *
	 * @param context
	 * @param inputField
	 * @param clearButton
	 * @param hook
	 */
	public static void bindClearButtonAction(final Context context, final EditText inputField, final View clearButton, final EnterAction hook) {
		inputField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The watcher shows the button for any non-empty text, whether or not the field
				// has focus.
				if (s.toString().length() > 0) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The hook runs before the text is cleared, so it can still read the old text.
				if (null != hook) {
					hook.execute();
				}
				// Clearing fires the watcher above, which hides the button; the field keeps focus
				// but the keyboard is hidden.
				inputField.setText(null);
				requestFocusView(inputField);
				KeyboardUtils.hideKeyboard(context, inputField);
			}
		});
	}

	/**
	 * 聚焦某个输入框
	 *
	 * @param inputField
	 */
	public static void showKeyboard(final Context context, final EditText inputField) {
		requestFocusView(inputField);
		// Off the main thread only focus is requested; the keyboard is not shown.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		// Showing waits until the main queue is idle, after pending focus and layout work;
		// returning false removes the handler after one run.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
				}
				return false;
			}
		});
	}

	public interface EnterAction {
		public void execute();
	}

	/**
	 * 点击enter执行某个动作，可处理多个输入框
	 *
	 * @param activity
	 * @param action
	 * @param texts
	 */
	public static void bindEnterKey(final Activity activity, final EnterAction action, final BaseInputWidget... texts) {
		bindEnterKey(activity, action, 0, texts);
	}

	private static void bindEnterKey(final Activity activity, final EnterAction action, final int offset, final BaseInputWidget... texts) {
		// Fields are bound one by one from offset; an empty array or an offset past the end stops
		// the recursion.
		if (offset >= texts.length || texts.length <= 0) {
			return;
		}
		texts[offset].getInputField().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						boolean more = false;
						// Enter moves focus to the next later field that is visible and measured
						// taller than 0, e.g. with fields A, B hidden, C, Enter on A focuses C.
						for (int i = offset + 1; i < texts.length && !more; ++i) {
							BaseInputWidget it = texts[i];
							if (it.isVisible() && it.getInputField().getMeasuredHeight() > 0) {
								it.requestInputFocus();
								more = true;
							}
						}
						// Past the last usable field the keyboard is hidden and the action, if
						// any, runs.
						if (!more) {
							KeyboardUtils.hideKeyboard(activity);
							if (null != action) {
								action.execute();
								return true;
							} else {
								return true;
							}
						} else {
							return true;
						}
					} else {
						return true;
					}

				}
				return false;
			}
		});
		bindEnterKey(activity, action, offset + 1, texts);
	}

	/**
	 * 创建可扩展的聚焦监听器并监听聚焦事件
	 *
	 * @param editText
	 * @param focusChangeListener
	 */
	public static void addFocusListener(EditText editText, View.OnFocusChangeListener focusChangeListener) {
		View.OnFocusChangeListener l = editText.getOnFocusChangeListener();
		// An existing CompositeFocusListener is reused; any other listener already set is
		// replaced, not kept.
		if (l != null && l instanceof CompositeFocusListener) {
			CompositeFocusListener compositeFocusChangeListener = (CompositeFocusListener) l;
			compositeFocusChangeListener.addListener(focusChangeListener);
		} else {
			CompositeFocusListener compositeFocusChangeListener = new CompositeFocusListener();
			compositeFocusChangeListener.addListener(focusChangeListener);
			editText.setOnFocusChangeListener(compositeFocusChangeListener);
		}
	}

	/**
	 * 让组件获取焦点
	 *
	 * @param targetView
	 */
	public static void requestFocusView(View targetView) {
		if (null != targetView) {
			targetView.setFocusable(true);
			targetView.setFocusableInTouchMode(true);
			targetView.requestFocus();
			targetView.requestFocusFromTouch();
		}
	}

	public static void keepFocusVisibleAboveKeyboard(final Activity thisActivity, final View mainContentView, final View userName) {
		// The listener runs on every global layout and is never removed.
		mainContentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mainContentView.getWindowVisibleDisplayFrame(r);
				int screenHeight = thisActivity.getWindow().getDecorView().getHeight();
				// heightDifference is the part of the window hidden below the visible frame,
				// usually the keyboard.
				int heightDifference = screenHeight - r.bottom;
				int[] location = new int[2];
				userName.getLocationOnScreen(location);
				// Space between the field's bottom and the content bottom, plus any navigation
				// bar; top is how far the keyboard reaches above the field.
				int topBottomViewBottom = (mainContentView.getHeight() - userName.getBottom()) + DisplayUtils.getNavigationBarHeight(thisActivity);
				int top = heightDifference - topBottomViewBottom;
				// A hidden part over a quarter of the content height counts as an open keyboard,
				// e.g. content 1600, keyboard 800, space below field 500 scrolls by min(top of the
				// content's grandparent, 300 + 10dp).
				if (heightDifference > (mainContentView.getHeight() / 4)) {
					if (top < 0) {
						return;
					}

					//设置显示范围，以全部界面的内容被装在到屏幕上为上限
					View t = (View) mainContentView.getParent();
					View v = (View) t.getParent();
					int limit = Math.min(v.getTop(), top + DensityUtil.dip2px(thisActivity, 10.0F));
					//保持输入框能被看到
					mainContentView.getRootView().scrollTo(0, limit);
				} else {
					mainContentView.getRootView().scrollTo(0, 0);
				}
			}
		});
	}

	/**
	 * 某个输入框长度达到某个值后执行某个动作
	 *
	 * @param limit
	 * @param action
	 * @param field
	 */
	public static void callOnFullLength(final int limit, final EnterAction action, BaseInputWidget field) {
		field.getInputField().addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires only when the length equals limit exactly, e.g. on the sixth digit for
				// limit 6; pasting past the limit in one change skips it.
				if (s.length() == limit) {
					action.execute();
				}
			}
		});
	}
}
