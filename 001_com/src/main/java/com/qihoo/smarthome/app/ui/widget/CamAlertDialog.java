/*
 * Builds and shows the app's standard alert dialog from one inflated layout. Most Builder setters
 * only record text, listeners and flags. setView, setBackgroundNull, hideLine,
 * setContentViewPadding and setShowButtons change the default inflated view at once. create()
 * reads the recorded state and wires either that default view or a view passed to
 * replaceContentView. It fills or hides the title, message, tip, check box and up to three
 * buttons, and attaches click handlers that call the caller's listeners with the dialog and then
 * dismiss it. show() runs create() and displays the result only on a live Activity.
 */
package com.qihoo.smarthome.app.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.smarthome.R;
import com.qihoo.smarthome.app.util.Utils;

public class CamAlertDialog extends Dialog {

	public CamAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * When isFullscreen is true the context must be an Activity, because it is cast to set the
	 * owner activity; a plain Context there throws ClassCastException. create() always uses this
	 * constructor and passes the builder's fullscreen flag.
	 */
	public CamAlertDialog(Context context, int theme, boolean isFullscreen) {
		super(context, theme);
		if (isFullscreen) {
			setOwnerActivity((Activity) context);
		}
	}

	public CamAlertDialog(Context context) {
		super(context);
	}
	

	/**
	 * Fields are read only inside create(), so setters that just store a value must run before
	 * create() to affect that dialog. The default layout is inflated in the constructor, so the
	 * view-editing methods can be called right after new Builder(context).
	 */
	public static class Builder {

		private Context mContext;
		private String mMessage;
		private String mCheckBoxText;
		private String tipMessage;

		private TextView tipMessageView;
		private CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
		private String mTitle;
		private String mPositiveBtnText;
		private String mNeutralBtnText;
		private String mNegativeBtnText;
		private View mContentView;
		private boolean mCancelable = true;
		private boolean mIsError = false;
		private boolean mIsCenter = false;
		private boolean mIsChange = false;
		private boolean mIsFullscreen = false;
		private boolean mPositiveIsDismiss = true;// 按钮点击后是否关闭对话框

		private OnClickListener mPositiveBtnListener;
		private OnClickListener mNeutralBtnListener;
		private OnClickListener mNegativeBtnListener;

		/**
		 * Height in pixels for the message scroll area; 0 keeps the layout's own height.
		 */
		private int mViewHeight;

		private TextView mesageView;

		public boolean isIsFullscreen() {
			return mIsFullscreen;
		}

		public void setIsFullscreen(boolean mIsFullscreen) {
			this.mIsFullscreen = mIsFullscreen;
		}

		/**
		 * When non-null, create() builds the dialog from this view instead of the default inflated
		 * one.
		 */
		private View mContentViewCustom = null;

		private boolean mCheckable = false;

		/**
		 * With false, a positive click still calls its listener but leaves the dialog open; the
		 * neutral and negative buttons dismiss in every case.
		 */
		public void setPositiveIsDismiss(boolean isDismiss) {
			mPositiveIsDismiss = isDismiss;
		}

		public Builder setIsError(boolean isError) {
			mIsError = isError;
			return this;
		}

		public Builder setIsCenter(boolean isCenter) {
			mIsCenter = isCenter;
			return this;
		}

		public Builder setIsChangeColor(boolean isChange) {
			mIsChange = isChange;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		private boolean msgLeft = false;

		private boolean titleLeft = false;
		private boolean showTitlDriver = false;

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * The resource is resolved at once through the builder's context, as in the other int
		 * overloads.
		 */
		public Builder setMessage(int messageId) {
			mMessage = mContext.getString(messageId);
			return this;
		}

		public Builder setTitle(String title) {
			mTitle = title;
			return this;
		}

		public Builder setTitle(int titleId) {
			mTitle = mContext.getString(titleId);
			return this;

		}
		public Builder setTipMessage(String message) {
			tipMessage = message;
			return this;
		}
		public Builder setTipMessage(int messageId) {
			tipMessage = mContext.getString(messageId);
			return this;
		}

		/**
		 * When true, create() left-aligns the title; in default mode it also gets 30 pixels of
		 * left padding, otherwise the title is centered.
		 */
		public Builder setTilteLeft(boolean titleLeft) {
			this.titleLeft = titleLeft;
			return this;
		}
		
		/**
		 * The argument is stored in showTitlDriver, which create() uses to show or hide the
		 * title_line view.
		 */
		public Builder setTitleDriver(boolean titleLeft) {
			this.showTitlDriver = titleLeft;
			return this;
		}

		public Builder setMessageLeft(boolean msgLeft) {
			this.msgLeft = msgLeft;
			return this;
		}

		public Builder setContentViewHeight(int viewHeight) {
			mViewHeight = viewHeight;
			return this;
		}

		public Builder setPositiveButton(int btnTextId,
				OnClickListener listener) {
			mPositiveBtnText = mContext.getString(btnTextId);
			mPositiveBtnListener = listener;
			return this;
		}

		public Builder setPositiveButton(String btnText, OnClickListener listener) {
			mPositiveBtnText = btnText;
			mPositiveBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(int btnTextId,
				OnClickListener listener) {
			mNegativeBtnText = mContext.getString(btnTextId);
			mNegativeBtnListener = listener;
			return this;
		}

		public Builder setNegativeButton(String btnText, OnClickListener listener) {
			mNegativeBtnText = btnText;
			mNegativeBtnListener = listener;
			return this;
		}

		public Builder setNeutralButton(int btnTextId, OnClickListener listener) {
			mNeutralBtnText = mContext.getString(btnTextId);
			mNeutralBtnListener = listener;
			return this;
		}

		public Builder setNeutralButton(String btnText, OnClickListener listener) {
			mNeutralBtnText = btnText;
			mNeutralBtnListener = listener;
			return this;
		}

		/**
		 * Non-null text makes create() show the check box. With isCheckedNessesary left true, the
		 * positive button starts disabled until the box is checked. In default mode the listener
		 * receives every change after the dialog's own handling.
		 */
		public Builder setCheckBox(String mCheckBoxText,
				CompoundButton.OnCheckedChangeListener l) {
			this.mCheckBoxText = mCheckBoxText;
			onCheckedChangeListener = l;
			return this;
		}

		/**
		 * Defaults to true, so the positive button is gated on the check box unless turned off.
		 */
		private boolean isCheckedNessesary = true;

		// 自定义View,相当于setCustomView
		public Builder setView(View view) {
			// Adds the view to the custom_view container of the default layout, so it appears only
			// when no replacement content view is set; each call appends another child.
			ViewGroup layout = (ViewGroup) mContentView
					.findViewById(R.id.custom_view);
			layout.addView(view);
			return this;
		}

		// isCheckedNessesary：点按钮是否对勾
		public Builder setIsCheckedNessesary(boolean isCheckedNessesary) {
			this.isCheckedNessesary = isCheckedNessesary;
			return this;
		}

		// 取消背景色
		public void setBackgroundNull() {
			// Like hideLine, setContentViewPadding and setShowButtons, this edits the default
			// layout directly and has no effect on a dialog built from replaceContentView.
			mContentView.findViewById(R.id.dialog_bg_ll).setBackgroundResource(
					R.color.transparent);
		}

		public void hideLine() {
			mContentView.findViewById(R.id.having_line).setVisibility(
					View.GONE);
		}

		public void setContentViewPadding(int left, int top, int right,
				int bottom) {
			mContentView.findViewById(R.id.content_view_layout).setPadding(
					left, top, right, bottom);
		}

		// 是否显示底部按钮
		public Builder setShowButtons(boolean isShow) {
			View buttonBar = mContentView.findViewById(R.id.button_bar);
			if (isShow) {
				buttonBar.setVisibility(View.VISIBLE);
			} else {
				buttonBar.setVisibility(View.GONE);
			}
			return this;
		}

		// 是否直接替换content view
		public Builder replaceContentView(View view) {
			// create() then uses this view as the whole dialog. title_bar, title and message are
			// looked up on it with no fallback, so it must contain them. The button containers and
			// check box fall back to the default layout.
			mContentViewCustom = view;
			return this;
		}

		public Builder(Context context) {
			// Inflating here, before any setter, is what lets setView and the other view-editing
			// methods find their target views.
			mContext = context;
			LayoutInflater inflater = LayoutInflater.from(mContext);
			mContentView = inflater
					.inflate(R.layout.dialog_alert_general, null);
		}

		/**
		 * Create the custom dialog
		 */
		@SuppressLint("ResourceAsColor")
		public CamAlertDialog create() {
			Builder that = this;

			if (mContentViewCustom == null) {
				// default dialog
				final CamAlertDialog dialog = new CamAlertDialog(mContext,
						R.style.Dialog_General, mIsFullscreen);
				dialog.setContentView(mContentView);
				dialog.setCancelable(mCancelable);
				// Touching outside never cancels, even with mCancelable true; only the back key
				// follows mCancelable.
				dialog.setCanceledOnTouchOutside(false);

				// A non-zero height overrides scrollView1's layout height, and the cast assumes
				// its parent is a LinearLayout. Example: 400 gives a fixed message area 400 pixels
				// tall.
				if (mViewHeight != 0) {
					View scrollView = mContentView
							.findViewById(R.id.scrollView1);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView
							.getLayoutParams();
					params.height = mViewHeight;
				}

				View titleBar = mContentView.findViewById(R.id.title_bar);
				TextView titleView = ((TextView) mContentView
						.findViewById(R.id.title));
				boolean isError = that.mIsError;
				if (isError) {
					titleView.setTextColor(0xff222222);
				} else {
					titleView.setTextColor(0xff222222);
				}

				// A null title hides the whole title bar; an empty string still shows it.
				if (mTitle != null) {
					titleBar.setVisibility(View.VISIBLE);
					titleView.setText(mTitle);
				} else {
					titleBar.setVisibility(View.GONE);
				}
				if(titleLeft){
					titleView.setGravity(Gravity.LEFT);
					titleView.setPadding(30, 0, 0, 0);
				}else{
					titleView.setGravity(Gravity.CENTER);
				}

				if (true == showTitlDriver) {
					mContentView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				} else {
					mContentView.findViewById(R.id.title_line).setVisibility(View.GONE);
				}
				
				// Center is applied after left, so when both msgLeft and mIsCenter are set the
				// message ends up centered.
				if (mMessage != null) {
					mesageView = (TextView) mContentView
							.findViewById(R.id.message);
					mesageView.setVisibility(View.VISIBLE);
					if (msgLeft) {
						mesageView.setGravity(Gravity.LEFT);
					}

					if (mIsCenter) {
						mesageView.setGravity(Gravity.CENTER);
					}
					setTextMessage((TextView) mContentView.findViewById(R.id.message));
				} else {
					mContentView.findViewById(R.id.message).setVisibility(
							View.GONE);
				}
				
				// The tip is shown only for non-empty text. The title and message are tested only
				// for null.
				if(!TextUtils.isEmpty(tipMessage)){
					// tip Message
					tipMessageView = (TextView) mContentView.findViewById(R.id.message_tip);
					tipMessageView.setVisibility(View.VISIBLE);
					tipMessageView.setTextColor(0xFF6C4BF0);
					((TextView) mContentView.findViewById(R.id.message_tip)).setText(tipMessage);
				}else {
					mContentView.findViewById(R.id.message_tip).setVisibility(
							View.GONE);
				}

				TextView btn_alert_dg_posi = ((TextView) mContentView.findViewById(R.id.positive_btn));
				TextView btn_alert_dg_neut = ((TextView) mContentView.findViewById(R.id.Neutral_btn));
				TextView btn_alert_dg_negat = ((TextView) mContentView.findViewById(R.id.negative_btn));

				// Only the positive and negative labels are recolored from resources; the neutral
				// label keeps its layout color.
				if (that.mIsChange) {
					btn_alert_dg_posi.setTextColor(mContext.getResources().getColor(R.color.color_dia_btn_text));
					btn_alert_dg_negat.setTextColor(mContext.getResources().getColor(R.color.color_dia_btn_text_right));
				}

				final RelativeLayout layout_positive_btn = (RelativeLayout) mContentView.findViewById(R.id.layout_dialog_positive_btn);
				final RelativeLayout layout_neutral_btn = (RelativeLayout) mContentView.findViewById(R.id.layout_dialog_neutral_btn);
				final RelativeLayout layout_negative_btn = (RelativeLayout) mContentView.findViewById(R.id.layout_dialog_negative_btn);

				final CheckBox box_custom = (CheckBox) mContentView.findViewById(R.id.custom_checkbox);
				
				// Both checks apply only while the check box has text: this one sets clickability,
				// the next sets the enabled state and the listener. When isCheckedNessesary is
				// false the positive container keeps its layout state.
				if (mCheckBoxText != null) {
					box_custom.setVisibility(View.VISIBLE);
					if (isCheckedNessesary)
						layout_positive_btn.setClickable(false);
				} else {
					box_custom.setVisibility(View.GONE);
					layout_positive_btn.setClickable(true);
				}

				if (mCheckBoxText != null) {
					box_custom.setVisibility(View.VISIBLE);
			        box_custom.setText(mCheckBoxText);
			        if(isCheckedNessesary)
			        	layout_positive_btn.setEnabled(false);
			        // Checking enables the positive container and colors its label, and unchecking
			        // disables and greys it; either way the caller's listener then receives the
			        // same change.
			        box_custom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	                @Override
	                	public void onCheckedChanged(CompoundButton button,
	                    	boolean isChecked) {
							if (isCheckedNessesary) {
								if(isChecked){
			                		layout_positive_btn.setEnabled(true);
			                		btn_alert_dg_posi.setTextColor(0xFF6692F7);
			                	} else {
			                		btn_alert_dg_posi.setTextColor(
				                		mContext.getResources().getColor(R.color.unable_dialog_button));
			                		layout_positive_btn.setEnabled(false);
			                	}
							}
							onCheckedChangeListener.onCheckedChanged(button,
									isChecked);
						}
			        });
				}
				// Click handlers go on the RelativeLayout containers, so the whole button area
				// responds. A disabled container ignores clicks, which is how the check box gate
				// holds back the positive action.
				if (mPositiveBtnText != null) {
					layout_positive_btn.setVisibility(View.VISIBLE);
					btn_alert_dg_posi.setText(mPositiveBtnText);

					layout_positive_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mPositiveBtnListener != null) {
										mPositiveBtnListener.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
									}
									if (mPositiveIsDismiss) {
										dialog.dismiss();
									}
								}
							});
				} else {
					layout_positive_btn.setVisibility(View.GONE);
				}

				// After calling its listener, this button always dismisses, unlike the positive
				// button, which checks mPositiveIsDismiss.
				if (mNeutralBtnText != null) {
					layout_neutral_btn.setVisibility(View.VISIBLE);
					btn_alert_dg_neut.setText(mNeutralBtnText);

					layout_neutral_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mNeutralBtnListener != null) {
										mNeutralBtnListener
												.onClick(
														dialog,
														DialogInterface.BUTTON_NEGATIVE);
									}
									dialog.dismiss();
								}
							});
				} else {
					layout_neutral_btn.setVisibility(View.GONE);
				}

				if (mNegativeBtnText != null) {
					layout_negative_btn.setVisibility(View.VISIBLE);
					btn_alert_dg_negat.setText(mNegativeBtnText);

					layout_negative_btn
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mNegativeBtnListener != null) {
										mNegativeBtnListener
												.onClick(
														dialog,
														DialogInterface.BUTTON_NEGATIVE);
									}
									dialog.dismiss();
								}
							});
				} else {
					layout_negative_btn.setVisibility(View.GONE);
				}
				// Spacing depends on which buttons exist. Positive with negative gives the
				// positive 14 dp on its right, all three give the neutral 14 dp on both sides, and
				// any positive gives the negative 14 dp on its left. Example: positive plus
				// negative only sets this padding and the negative's.
				if (mPositiveBtnText != null && mNegativeBtnText != null) {
					layout_positive_btn.setPadding(0, 0,Utils.convertDpToPixel(mContext, 14), 0);
				}

				if (mPositiveBtnText != null && mNeutralBtnText != null && mNegativeBtnText != null) {
					layout_neutral_btn.setPadding(Utils.convertDpToPixel(mContext, 14),
							0, Utils.convertDpToPixel(mContext, 14), 0);
				}

				if (mPositiveBtnText != null) {
					layout_negative_btn.setPadding(Utils.convertDpToPixel(mContext, 14),
							0, 0, 0);
				}

				// A lone positive button gets its own background drawable.
				if (mPositiveBtnText != null && mNeutralBtnText == null
						&& mNegativeBtnText == null) {
					layout_positive_btn.setBackgroundResource(R.drawable.btn_alert_dialog_right);
				}
				return dialog;
			} else {
				// custom dialog
				final CamAlertDialog dialog = new CamAlertDialog(mContext,
						R.style.Dialog_General, mIsFullscreen);
				dialog.setContentView(mContentViewCustom);
				dialog.setCancelable(mCancelable);
				dialog.setCanceledOnTouchOutside(false);

				View titleBar = mContentViewCustom.findViewById(R.id.title_bar);
				TextView titleView = ((TextView) mContentViewCustom
						.findViewById(R.id.title));
				boolean isError = that.mIsError;

				if (mTitle != null) {
					titleBar.setVisibility(View.VISIBLE);
					titleView.setText(mTitle);
				} else {
					titleBar.setVisibility(View.GONE);
				}
				// No padding is added here and there is no else branch, so without titleLeft the
				// gravity stays as the custom layout sets it.
				if (titleLeft) {
					titleView.setGravity(Gravity.LEFT);
				}

				if (true == showTitlDriver) {
					// Title line and tip are still looked up in the default inflated view, which
					// is not shown in custom mode.
					mContentView.findViewById(R.id.title_line).setVisibility(View.VISIBLE);
				} else {
					mContentView.findViewById(R.id.title_line).setVisibility(View.GONE);
				}
				
				if (mMessage != null) {
					mesageView = (TextView) mContentViewCustom
							.findViewById(R.id.message);
					mesageView.setVisibility(View.VISIBLE);
					if (msgLeft) {
						mesageView.setGravity(Gravity.LEFT);
					}
					if (mIsCenter) {
						mesageView.setGravity(Gravity.CENTER);
					}
					setTextMessage(mesageView);
				} else {
					mContentViewCustom.findViewById(R.id.message).setVisibility(
							View.GONE);
				}
				
				// tip message
				if(!TextUtils.isEmpty(tipMessage)){
					// tip Message
					tipMessageView = (TextView) mContentView.findViewById(R.id.message_tip);
					tipMessageView.setVisibility(View.VISIBLE);
					tipMessageView.setTextColor(0xFF718BCA);
					((TextView) mContentView.findViewById(R.id.message_tip)).setText(tipMessage);
				}else {
					mContentView.findViewById(R.id.message_tip).setVisibility(
							View.GONE);
				}

				TextView btn_alert_dg_posi = ((TextView) mContentViewCustom
						.findViewById(R.id.positive_btn));
				TextView btn_alert_dg_neut = ((TextView) mContentViewCustom
						.findViewById(R.id.Neutral_btn));
				TextView btn_alert_dg_negat = ((TextView) mContentViewCustom
						.findViewById(R.id.negative_btn));

				// When the replacement view lacks these ids, the lookups return the default
				// layout's views, which are not on screen in this mode.
				final RelativeLayout layout_positive_btn = (RelativeLayout) findCustomOrDefault(R.id.layout_dialog_positive_btn);
				final RelativeLayout layout_neutral_btn = (RelativeLayout) findCustomOrDefault(R.id.layout_dialog_neutral_btn);
				final RelativeLayout layout_negative_btn = (RelativeLayout) findCustomOrDefault(R.id.layout_dialog_negative_btn);
				final CheckBox box_custom = (CheckBox) findCustomOrDefault(R.id.custom_checkbox);

				// Here the positive container is made unclickable whenever a check box text
				// exists, regardless of isCheckedNessesary.
				if (mCheckBoxText != null) {
					box_custom.setVisibility(View.VISIBLE);
					layout_positive_btn.setClickable(false);
				} else {
					box_custom.setVisibility(View.GONE);
					layout_positive_btn.setClickable(true);
				}

				// In custom mode the listeners go on the text views, not on the layouts, so the
				// positive click checks the check box itself.
				if (mPositiveBtnText != null) {
					btn_alert_dg_posi.setVisibility(View.VISIBLE);
					btn_alert_dg_posi.setText(mPositiveBtnText);
					btn_alert_dg_posi
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mCheckBoxText != null && !box_custom.isChecked()) {
										return;
									}
									if (mPositiveBtnListener != null) {
										mPositiveBtnListener.onClick(dialog,
												DialogInterface.BUTTON_POSITIVE);
									}
									if (mPositiveIsDismiss) {
										dialog.dismiss();
									}
								}
							});
				} else {
					layout_positive_btn.setVisibility(View.GONE);
				}

				// The positive container starts disabled with a greyed label; checking restores
				// the enabled color. This listener does not forward changes to the caller's
				// onCheckedChangeListener.
				if (mCheckBoxText != null) {
					layout_positive_btn.setEnabled(false);
					btn_alert_dg_posi.setTextColor(mContext.getResources().getColor(
							R.color.unable_dialog_button));

					box_custom.setVisibility(View.VISIBLE);
					box_custom.setText(mCheckBoxText);
					box_custom
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								public void onCheckedChanged(
										CompoundButton button, boolean isChecked) {
									if (isChecked) {
										btn_alert_dg_posi.invalidate();
										btn_alert_dg_posi.setTextColor(mContext.getResources().getColor(R.color.dialog_button_enable));
										layout_positive_btn.setEnabled(true);
									} else {
										layout_positive_btn.setEnabled(false);
										btn_alert_dg_posi.invalidate();
										btn_alert_dg_posi.setTextColor(mContext.getResources().getColor(R.color.unable_dialog_button));
									}
								}
							});
				}

				if (mNeutralBtnText != null) {

					btn_alert_dg_neut.setVisibility(View.VISIBLE);
					btn_alert_dg_neut.setText(mNeutralBtnText);
					btn_alert_dg_neut.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									if (mNeutralBtnListener != null) {
										mNeutralBtnListener.onClick(dialog,
												DialogInterface.BUTTON_NEGATIVE);
									}
									dialog.dismiss();
								}
							});
				} else {
					layout_neutral_btn.setVisibility(View.GONE);
				}

				if (mNegativeBtnText != null) {
					btn_alert_dg_negat.setVisibility(View.VISIBLE);
					btn_alert_dg_negat.setText(mNegativeBtnText);
					btn_alert_dg_negat.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (mNegativeBtnListener != null) {
								mNegativeBtnListener.onClick(dialog,
										DialogInterface.BUTTON_NEGATIVE);
							}
							dialog.dismiss();
						}
					});
				} else {
					layout_negative_btn.setVisibility(View.GONE);
				}

				if (mPositiveBtnText != null && mNegativeBtnText != null) {
					layout_positive_btn.setPadding(0, 0, Utils.convertDpToPixel(mContext, 14), 0);
				}

				if (mPositiveBtnText != null && mNeutralBtnText != null && mNegativeBtnText != null) {
					layout_neutral_btn.setPadding(Utils.convertDpToPixel(mContext, 14),
							0, Utils.convertDpToPixel(mContext, 14), 0);
				}

				if (mPositiveBtnText != null) {
					layout_negative_btn.setPadding(Utils.convertDpToPixel(mContext, 14),
							0, 0, 0);
				}

				// A lone positive button uses a different drawable than in default mode.
				if (mPositiveBtnText != null && mNeutralBtnText == null
						&& mNegativeBtnText == null) {
					layout_positive_btn.setBackgroundResource(R.drawable.style_dialog_middle);
				}
				return dialog;
			}

		}

		/**
		 * The dialog is always created and returned, but shown only when the context is an
		 * Activity that is not finishing; with any other context the caller must show it.
		 */
		public CamAlertDialog show() {
			CamAlertDialog dialog = create();
			if (mContext instanceof Activity
					&& !((Activity) mContext).isFinishing()) {
				dialog.show();
			}
			return dialog;
		}

		/**
		 * Requires mContentViewCustom to be set. The replacement view is searched first, then the
		 * default inflated layout.
		 */
		private View findCustomOrDefault(int id) {
			View view = mContentViewCustom.findViewById(id);
			return view != null ? view : mContentView.findViewById(id);
		}

		/**
		 * Called only when mMessage is non-null. Text containing a closing font tag is parsed with
		 * Html.fromHtml so its markup renders styled; anything else is set as plain text and other
		 * tags appear literally. Example: "<font color='#ff0000'>Off</font>" shows red text, while
		 * "<b>Off</b>" shows the tags.
		 */
		private void setTextMessage(TextView tview) {
			if (mMessage.contains("</font>")) {
				Spanned spanned = Html.fromHtml(mMessage);
				tview.setText(spanned);
			} else {
				tview.setText(mMessage);
			}
		}

	}

}
