/*
 * Presenter for phone-number-and-password login. onCreate picks the initial country and phone
 * prefill from several sources in turn, and each later source overrides the earlier ones. onStart
 * wires the country button to open a country-picker page with request code 17, and
 * onActivityResult applies the country it returns. On token success the phone and country are
 * saved to history and the login type "PhonePwd" is recorded, and a later onCreate checks both
 * before offering the last account.
 */
package com.qihoo360.accounts.ui.base.p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.accounts.api.auth.model.UserTokenInfo;
import com.qihoo360.accounts.api.util.QHStatManager;
import com.qihoo360.accounts.ui.base.model.Country;

import app.accounts.util.CountryHelper;
import storage.AccountStorage;

import storage.AccountHistory;
import storage.CountryCodeDetector;
import storage.AccountHistoryItem;

import views.PhoneLoginView;

public class PhonePasswordLoginPresenter extends BasePasswordLoginPresenter<PhoneLoginView> {
    private Country selectedCountry;
    private AccountHistory lastAccountStore;
    private CountryCodeDetector phoneHistory;

    /**
     * Uses the same keys that onCreate reads at the end to prefill the account, so these arguments
     * take priority over stored history.
     */
    public static Bundle createArguments(Country country, String phone, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("_quc_subpage_auto_login_phone", phone);
        bundle.putParcelable("_quc_subpage_phone_login_country", country);
        return bundle;
    }

    @Override
    protected void refreshCaptcha() {
        // The captcha page gets the currently selected country together with the phone and
        // password typed into the view.
        Bundle captchaBundle = PwdCaptchaVerifyPresenter.buildSmsBundle(selectedCountry, view.getPhoneNumber(), "", view.getPassword());
        // Also passes on the find-password options held by the base presenter.
        captchaBundle.putBoolean("qihoo_account_be_cover", false);
        captchaBundle.putBoolean("qihoo_account_find_password_enter_enable", findPwdEnterEnable);
        captchaBundle.putString("qihoo_accounts_account_find_pwd_first_way", findPwdFirstWay);
        view.showCaptchaView(captchaBundle);
    }

    @Override
    public void onTokenOk(UserTokenInfo userTokenInfo) {
        // The history store is only set once onCreate has run.
        if (lastAccountStore != null) {
            lastAccountStore.save(new AccountHistoryItem(view.getPhoneNumber(), selectedCountry));
        }
        AccountStorage storage = new AccountStorage(activity);
        storage.saveLastLoginType("PhonePwd");
        super.onTokenOk(userTokenInfo);
        new AccountStorage(activity).saveLastLoginType("PhonePwd");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 17 is the country selection request
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            // Stored so that later captcha requests and the history save use the picked country.
            Country country = data.getParcelableExtra("data");
            selectedCountry = country;
            view.updateSelectedCountryInfo(country.getName(), country.getCountryCode());
        }
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);

        final boolean isOversea = arguments.getBoolean("support_oversea_type", false);
        view.showCountrySelectView(isOversea);
        // Starting value; the branches below may replace it.
        selectedCountry = CountryHelper.defaultCountry(activity);
        lastAccountStore = new AccountHistory(activity);
        AccountHistoryItem phoneHistoryItem = (AccountHistoryItem) lastAccountStore.getLast();
        phoneHistory = new CountryCodeDetector(activity);
        AccountStorage storage = new AccountStorage(activity);
        boolean isLastTypeLogin = "PhonePwd".equals(storage.getLastLoginType());

        boolean showLastAccount = arguments.getBoolean("show_last_account");
        // The last account is shown only when the caller asks for it, the last login type was
        // "PhonePwd" and history holds an item.
        if (showLastAccount && isLastTypeLogin && phoneHistoryItem != null) {
            Country country = phoneHistoryItem.getCountry();
            selectedCountry = country;
            String phoneNumber = phoneHistoryItem.getPhone();
            if (country != null && !TextUtils.isEmpty(phoneNumber)) {
                view.setLastLoginPhone(country.getName(), country.getCountryCode(), phoneNumber);
            }
        } else if (!TextUtils.isEmpty(phoneHistory.getCountryCode())) {
            // With only a detected country code, a nameless country is built whose pattern accepts
            // optional leading whitespace plus 5 to 15 digits, and the phone field is left empty.
            selectedCountry = new Country("", phoneHistory.getCountryCode(),
                    "\\s*[0-9]{5,15}", "");
            view.setLastLoginPhone(selectedCountry.getName(), selectedCountry.getCountryCode(),
                    "");
        }

        // Applied last, so explicit arguments from createArguments override history; any exception
        // while reading them is swallowed.
        try {
            String lr = arguments.getString("_quc_subpage_auto_login_phone");
            Country country = arguments.getParcelable("_quc_subpage_phone_login_country");
            if (!TextUtils.isEmpty(lr) && country != null) {
                selectedCountry = country;
                view.setAccount(country.getName(), lr);
            }
        } catch (Exception e) {

        }
        QHStatManager.getInstance().onPageStart("login_mobile_page");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        QHStatManager.getInstance().onPageEnd("login_mobile_page");
    }

    @Override
    public void onStart() {
        super.onStart();
        view.setCountryAction(new ActionCallback() {
            @Override
            public void call() {
                // Request code 17 must match the check in onActivityResult; no arguments are
                // passed to the picker.
                navigateForResult("qihoo_account_select_country", null, 17);
                QHStatManager.getInstance().onEvent("mobileLogin_region_button");
            }
        });
    }
}
