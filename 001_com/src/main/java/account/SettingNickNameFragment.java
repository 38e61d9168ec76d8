package account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.qihoo.common.widget.ToastUtils2;
import com.qihoo.smarthome.sweeper.R;
import com.qihoo360.accounts.QihooAccount;
import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes the account's nickname. Its arguments carry the account ("account") and the keys the
 * account service is called with ("from", "sign", "crypt"); a saved name goes back to the caller
 * as the "nickName" extra of RESULT_OK.
 */
public class SettingNickNameFragment extends Fragment implements View.OnClickListener {

    private EditText nickNameInput;
    private QihooAccount account;
    private ClientAuthKey authKey;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_nick_name, container, false);
        ((TextView) view.findViewById(R.id.common_title_text)).setText(R.string.acc_nick_name_label);
        TextView saveButton = view.findViewById(R.id.btn_right_text);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText(R.string.save_text);
        saveButton.setOnClickListener(this);
        view.findViewById(R.id.back_zone).setOnClickListener(this);
        nickNameInput = view.findViewById(R.id.edit_nick_name);

        Bundle args = getArguments();
        if (args != null) {
            account = args.getParcelable("account");
            authKey = new ClientAuthKey(args.getString("from"), args.getString("sign"), args.getString("crypt"));
        }
        if (account != null) {
            nickNameInput.setText(account.getNickName());
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_zone) {
            getActivity().finish();
        } else if (v.getId() == R.id.btn_right_text) {
            String nickName = nickNameInput.getText().toString().trim();
            if (TextUtils.isEmpty(nickName)) {
                ToastUtils2.showRes(getActivity(), R.string.acc_input_nick_name_toast, Toast.LENGTH_SHORT);
            } else if (account == null) {
                getActivity().finish();
            } else if (TextUtils.equals(nickName, account.getNickName())) {
                ToastUtils2.showRes(getActivity(), R.string.nick_name_not_changed_prompt, Toast.LENGTH_SHORT);
            } else {
                saveNickName(nickName);
            }
        }
    }

    /** Saved as one of the account's custom fields, the way the account page saves sex and birthday. */
    private void saveNickName(final String nickName) {
        Map<String, String> cookies = new HashMap<>();
        cookies.put(CoreConstant.PARAM_Q, account.mQ);
        cookies.put(CoreConstant.PARAM_T, account.mT);
        Map<String, String> params = new HashMap<>();
        params.put("qid", account.mQID);
        try {
            params.put("fields_data", new JSONObject().put("nickname", nickName).toString());
        } catch (JSONException e) {
            return;
        }
        new QucRpc(getContext(), authKey != null ? authKey : ClientAuthKey.getInstance(), new IQucRpcListener() {
            @Override
            public void onRpcError(int code, int qErrno, String msg, RpcResponseInfo response) {
                if (isAdded()) {
                    ToastUtils2.showText(getActivity(), msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onRpcSuccess(RpcResponseInfo response) {
            }
        }).request("CommonAccount.modifyUserCustomInfo", params, cookies, null, new QucRpc.RpcParserListener() {
            @Override
            public RpcResponseInfo parser(String responseStr) {
                if (!TextUtils.isEmpty(responseStr) && isAdded()) {
                    try {
                        JSONObject response = new JSONObject(responseStr);
                        if (response.getInt("errno") == 0) {
                            ToastUtils2.showRes(getActivity(), R.string.acc_nick_name_save_success_toast, Toast.LENGTH_SHORT);
                            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("nickName", nickName));
                            getActivity().finish();
                        } else {
                            ToastUtils2.showText(getActivity(), response.optString("errmsg"), Toast.LENGTH_SHORT);
                        }
                    } catch (JSONException e) {
                        // An unreadable reply leaves the page open.
                    }
                }
                return null;
            }
        });
    }
}
