/*
 * Loads the country list for a picker and returns the chosen country to the caller. onCreate first
 * shows a locally cached list, or a bundled asset chosen by language, then asks the server for a
 * fresh one. Every source goes through parseCountryJson, which refills the two lists in place and
 * tells the view to refresh. onStart hands those same list objects to the view, so they must be
 * cleared and refilled, never replaced. Tapping a real country finishes the activity with that
 * country in the "data" extra.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.ui.base.model.CountryGroup;
import dialog.CancelableDialog;
import app.accounts.util.AssetReader;
import app.accounts.util.CountryHelper;
import app.accounts.util.DialogManager;
import app.accounts.util.DialogUtils;
import app.accounts.util.ErrorMessages;
import app.accounts.util.MessageHelper;
import app.style.StyleResolver;

import com.qihoo360.accounts.api.CoreConstant;
import com.qihoo360.accounts.api.auth.QucRpc;
import com.qihoo360.accounts.api.auth.i.IQucRpcListener;
import com.qihoo360.accounts.api.auth.p.ApiMethodConstant;
import com.qihoo360.accounts.api.auth.p.ClientAuthKey;
import com.qihoo360.accounts.api.auth.p.model.RpcResponseInfo;
import com.qihoo360.accounts.ui.base.R;
import com.qihoo360.accounts.ui.base.model.Country;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import views.CountrySelectView;

public class CountrySelectPresenter extends BasePresenter<CountrySelectView> implements IQucRpcListener {
    private List<String> sidebarSections;
    private List<Country> countries;
    private CancelableDialog loadingDialog;

    /**
     * Prefers the cached server list. With none, "zh-rCN" picks the cn asset, any other value
     * containing "zh" picks the tw asset, and anything else picks the us asset.
     */
    private void loadCountryData() {
        try {
            String data = CountryHelper.loadCountryList(activity);
            if (TextUtils.isEmpty(data)) {
                String locale = StyleResolver.getText(activity, R.string.language);
                if (locale.equals("zh-rCN")) {
                    data = AssetReader.readAsset(activity, "countryinfo_cn");
                } else {
                    if (locale.contains("zh")) {
                        data = AssetReader.readAsset(activity, "countryinfo_tw");
                    } else {
                        data = AssetReader.readAsset(activity, "countryinfo_us");
                    }
                }
            }
            parseCountryJson(data);
        } catch (JSONException e) {
        }
    }


    /**
     * Ignores group header rows and null selections, so only a real country closes the picker.
     */
    private void finishWithCountry(Country country) {
        if (country == null) {
            return;
        }
        if (country.isGroup()) {
            return;
        }
        if (activity != null && view != null) {
            Intent intent = new Intent();
            intent.putExtra("data", country);
            activity.finishWithResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * Flattens the groups into one list: each group adds a header Country made from its name,
     * followed by its countries. Example: groups G1 (a, b) and G2 (c) give G1, a, b, G2, c, and
     * the sidebar gets only G2, because the first group's name is removed.
     */
    private void parseCountryJson(String data) throws JSONException {
        JSONArray array = new JSONArray(data);

        List<CountryGroup> countryGroups = new ArrayList<>();
        sidebarSections.clear();
        for (int i = 0; i < array.length(); i++) {
            JSONObject group = array.getJSONObject(i);
            CountryGroup countryGroup = new CountryGroup();
            countryGroup.parse(group);
            sidebarSections.add(countryGroup.getName());
            countryGroups.add(countryGroup);
        }

        sidebarSections.remove(0);

        countries.clear();

        for (CountryGroup countryGroup : countryGroups) {
            countries.add(new Country(countryGroup.getName()));
            countries.addAll(countryGroup.getCountries());
        }

        view.notifyCountryList();
        view.notifySidebarSections();
    }

    public void requestCountryList() {
        // The loading dialog appears only when no list is shown yet. The request is sent either
        // way, so the list is always refreshed from the server.
        if (countries == null || countries.size() <= 0) {
            loadingDialog = DialogManager.getInstance().showLoading(activity, 8, null);
            loadingDialog.show();
        }

        QucRpc rpc = new QucRpc(activity, ClientAuthKey.getInstance(), this);
        HashMap<String, String> params = new HashMap<>();
        rpc.request(ApiMethodConstant.SORT_STATE_LIST, params, null, null,
                CoreConstant.ResponseDataType.RESPONSE_STRING, "data");
    }

    @Override
    public void onRpcError(int errorType, int errorNo, String errorMsg, RpcResponseInfo response) {
        DialogUtils.dismissSafely(activity, loadingDialog);

        MessageHelper messageHelper = MessageHelper.getInstance();
        messageHelper.show(activity, ErrorMessages.getErrorMessage(activity, errorType, errorNo, errorMsg));
    }

    @Override
    public void onRpcSuccess(RpcResponseInfo response) {
        DialogUtils.dismissSafely(activity, loadingDialog);
        String data = response.getString();
        // The list is cached only after it parses, because a parse failure throws before the save.
        try {
            parseCountryJson(data);
            CountryHelper.saveCountryList(activity, data);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        // Both lists are created here and later passed to the view in onStart. Every parse must
        // mutate them rather than replace them.
        sidebarSections = new ArrayList<>();
        countries = new ArrayList<>();
        loadCountryData();
        requestCountryList();
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setSidebarSections(sidebarSections);
        view.setAdapterCountries(countries);
        view.setOnCountrySelectListener(new CountrySelectView.OnCountrySelectListener() {
            @Override
            public void onCountrySelected(Country country) {
                finishWithCountry(country);
            }
        });
    }


    @Override
    public void onDestroy() {
        DialogUtils.dismissSafely(activity, loadingDialog);
        super.onDestroy();
    }

}
