/*
 * Shows a dialog for renaming one sweeper, identified by the sn argument, with an optional title,
 * starting name and hint. onCreate reads the arguments and resolves the device. onCreateView wires
 * the buttons and the edit box, and onViewCreated queues a request to raise the keyboard. Pressing
 * OK either hands the raw text to an OnRenameListener, which then owns dismissing the dialog, or
 * runs saveName. saveName sends the name to the server and, on success, updates the in-memory
 * device and the cached device list in SharedPreferences, then closes the dialog.
 */
package app.sweeper.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.qihoo.smarthome.sweeper.net.clean.ErrorInfoObserver;

import api.SweeperApi;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

import app.common.StatReporter;

import app.settings.TextLengthWatcher;

import app.settings.UserInfoManager;

import app.sweeper.Logger;

import com.qihoo.smarthome.sweeper.control.SweeperManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.R;
import com.qihoo.smarthome.sweeper.common.BaseDialogFragment;
import com.qihoo.smarthome.sweeper.entity.SweeperBrief;
import com.qihoo.smarthome.sweeper.net.entity.ErrorInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 重命名名称弹框组件
 * 可定制标题、输入框内容等；可设置回调来自己定制重命名处理逻辑（回调
 * 中通过onRenameConfirm方法设置的名称，弹框不会再自动关闭）。
 */
public class RenameDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Serial number from the arguments; used to look up the device, sent with the rename request,
     * and matched against entries in the local cache.
     */
    private String sn;
    /**
     * 标题
     */
    private String title;
    /**
     * 原始的名称
     */
    private String originalName;
    /**
     * 编辑框的提示
     */
    private String hint;
    private TextView titleView;
    private EditText nameEdit;
    private Button cancelButton;
    private Button okButton;
    private ImageView clearButton;
    /**
     * Resolved from sn in onCreate; the success path of saveName pushes the new title into it.
     */
    private SweeperManager device;
    /**
     * When set, it replaces saveName entirely; it is read in onCreate and again at each OK click.
     */
    private OnRenameListener listener;

    public interface OnRenameListener {
        /**
         * 点击确定按钮时回调
         */
        void onRenameConfirm(DialogFragment dialog, String inputName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.image_edit_del:
                // 清空编辑框内文字
                nameEdit.setText("");
                break;
            case R.id.btn_ok:
                // The listener receives the raw edit text, not the hint fallback of getInputName,
                // so an empty box reaches it as an empty string.
                if (listener == null) {
                    // 默认重命名逻辑，代码见saveName方法
                    saveName();
                } else {
                    // 回调重命名逻辑处理，需要保证成功后手动关闭弹框
                    listener.onRenameConfirm(this, nameEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sn = args.getString("sn");
            title = args.getString("title");
            originalName = args.getString("name");
            hint = args.getString("hint");
        }
        device = SweeperManager.get(sn);
        // Falls back to the device's current title only in default mode; with a listener set and
        // no name argument, the box starts empty.
        if (TextUtils.isEmpty(originalName) && listener == null) {
            originalName = device.getSweeper().getTitle();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 去掉标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_rename_dialog, container, false);
        titleView = view.findViewById(R.id.text_title);
        nameEdit = view.findViewById(R.id.edit_name);
        clearButton = view.findViewById(R.id.image_edit_del);
        cancelButton = view.findViewById(R.id.btn_cancel);
        okButton = view.findViewById(R.id.btn_ok);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        nameEdit.setHint(hint);
        nameEdit.addTextChangedListener(new TextLengthWatcher(getContext(), nameEdit, 16));
        // Added before the setText call below, so setting the initial name already runs
        // afterTextChanged and the clear button starts shown or hidden to match the text.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        nameEdit.setText(originalName);
        // 设置完成之后将光标移动到EditText的最后面输入
        nameEdit.setSelection(nameEdit.length());
        // Focus is taken here so the keyboard requested from onViewCreated targets this box.
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatReporter.onEventSimple(getContext(), "1019");
        //绑定界面后自动弹出输入键盘
        nameEdit.post(() -> showKeyboardDelayed());
    }

    /**
     * Called through nameEdit.post from onViewCreated, so the request runs on a later main-thread
     * pass once the box is attached and focused.
     */
    public void showKeyboardDelayed() {
        showKeyboard(getContext(), nameEdit);
    }

    /**
     * 显示输入键盘
     */
    public static void showKeyboard(Context context, View view) {
        // A null context, as getContext returns once the fragment is detached, makes this a no-op.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * 默认的重命名逻辑处理
     */
    private void saveName() {
        // Example: box empty, hint "Robot", originalName "Kitchen" gives inputName "Robot", which
        // differs, so a request is sent; typing "Kitchen" again only shows the unmodified toast.
        String inputName = getInputName();
        // 判断设备name是否有变化,有变化才提交修改name给服务器
        if (!TextUtils.equals(originalName, inputName)) {
            // The request runs on the io scheduler and its callbacks on the main thread, so the
            // toast, keyboard and dismiss calls below touch views on the UI thread.
            SweeperApi.getInstance().renameDevice(sn, inputName)
                .compose(observeEvent(Event.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorInfoObserver<ErrorInfo>() {
                    @Override
                    public void onSuccess(ErrorInfo data) {
                        // In-memory device first, then the cached list, then the UI; originalName
                        // is left unchanged because the dialog closes right after.
                        device.updateTitle(inputName);
                        updateLocalName(getContext(), sn, inputName);
                        // 修改名字成功,就隐藏键盘并显示成功的提示
                        ToastUtils2.show(getContext(), R.string.set_ok, Toast.LENGTH_SHORT);
                        hideKeyboard(getContext(), nameEdit);
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onFailed(ErrorInfo error) {
                        // On failure the dialog stays open with the typed text, so the user can
                        // press OK again.
                        ToastUtils2.show(getContext(), R.string.set_sweeper_title_failed, Toast.LENGTH_SHORT);
                    }
                });
        } else {
            // 用户本次修改的名字没变
            ToastUtils2.show(getContext(), R.string.unmodified_name, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 修改云端数据后更新本地的名称数据
     */
    private void updateLocalName(Context context, String sn, String name) {
        // The cache is per user: prefs file smart_home_user_ plus qid, key sweeper_messagelist,
        // holding a JSON array of SweeperBrief. Nothing is written when context is null, qid or
        // the JSON is empty, parsing yields null, or no entry has this sn.
        if (context != null) {
            String qid = UserInfoManager.getInstance(context).getUserInfo().getQid();
            if (!TextUtils.isEmpty(qid)) {
                // 获取本地保存的值
                SharedPreferences sweeperSP = context.getSharedPreferences("smart_home_user_" + qid, Context.MODE_PRIVATE);
                String json = sweeperSP.getString("sweeper_messagelist", "");
                Logger.error("notifyHost -> json=" + json);
                if (!TextUtils.isEmpty(json)) {
                    Gson gson = new Gson();
                    List<SweeperBrief> sweeperBriefs = gson.fromJson(json, new TypeToken<ArrayList<SweeperBrief>>(){}.getType());
                    Logger.error("notifyHost -> sweeperBriefs=" + sweeperBriefs);
                    if (sweeperBriefs != null) {
                        for (SweeperBrief brief : sweeperBriefs) {
                            // Only the first entry with a matching sn is renamed; the whole list
                            // is then serialized back, saved with apply, which writes to disk
                            // asynchronously, and the method returns.
                            if (TextUtils.equals(sn, brief.getSn())) {
                                brief.setName(name);
                                Logger.error("notifyHost -> brief=" + brief);
                                SharedPreferences.Editor editor = sweeperSP.edit();
                                editor.putString("sweeper_messagelist", gson.toJson(sweeperBriefs));
                                editor.apply();
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void hideKeyboard(Context context, View view) {
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // As in showKeyboard, a null context is a no-op; the edit box supplies the window
                // token whose keyboard is closed.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns the typed text, or the hint when the box is empty and a hint exists; with neither it
     * returns an empty string.
     */
    private String getInputName() {
        String inputName = nameEdit.getText().toString();
        if (TextUtils.isEmpty(inputName)) {
            // 为空时使用hint的值
            CharSequence hint = nameEdit.getHint();
            if (!TextUtils.isEmpty(hint)) {
                inputName = hint.toString();
            }
        }
        return inputName;
    }

    /**
     * 设置重命名回调处理
     */
    public void setOnRenameListener(OnRenameListener listener) {
        // Call before the dialog is created: onCreate checks this listener to decide whether to
        // fill the box from the device title.
        this.listener = listener;
    }
}
