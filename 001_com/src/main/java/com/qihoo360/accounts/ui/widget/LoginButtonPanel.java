/*
 * Fills a login panel from a "|"-separated list of login-way names. The first name that resolves
 * to a provider drives the main button's icon, tint, text and click, and later names become items
 * in the other-methods layout. Lookups go through a per-panel cache in front of AuthRegistry.
 * Every click passes the provider name and OAuth handler to the AuthCallback from setListener; it
 * is read at click time, so it can be set before or after populate.
 */
package com.qihoo360.accounts.ui.widget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.BaseViewFragment;

import java.util.HashMap;
import java.util.Map;

import auth.AuthProvider;
import auth.AuthRegistry;
import app.style.StyleResolver;
import views.AuthClickView.AuthCallback;

public class LoginButtonPanel {
    private BaseViewFragment host;
    private View rootView;

    private View mainLoginButton;
    private ImageView mainLoginIcon;
    private TextView mainLoginName;

    private AuthCallback listener;

    private ViewGroup otherLoginLayout;

    /**
     * Registry lookups keyed by way name; null results are stored too, but a stored null still
     * triggers a fresh registry lookup on the next call.
     */
    private Map<String, AuthProvider> itemCache = new HashMap<>();

    public LoginButtonPanel(BaseViewFragment host, View rootView) {
        this.host = host;
        this.rootView = rootView;

        mainLoginButton = this.rootView.findViewById(R.id.qihoo_accounts_main_login_btn);
        mainLoginIcon = (ImageView) this.rootView.findViewById(R.id.qihoo_accounts_main_login_btn_img);
        mainLoginName = (TextView) this.rootView.findViewById(R.id.qihoo_accounts_main_login_btn_show_name);
        otherLoginLayout = (ViewGroup) this.rootView.findViewById(R.id.qihoo_accounts_other_login_methods_layout);
    }

    /**
     * A null provider adds no item.
     */
    private void addOtherItem(final AuthProvider provider) {
        if (provider == null) {
            return;
        }
        final View otherItem = LayoutInflater.from(host.getAppViewActivity()).inflate(R.layout.qihoo_accounts_other_login_item, otherLoginLayout, false);

        ImageView iconImg = (ImageView) otherItem.findViewById(R.id.qihoo_accounts_other_login_icon);
        iconImg.setImageDrawable(StyleResolver.getDrawable(host.getAppViewActivity(), provider.getAuthIconRes()));

        TextView showName = (TextView) otherItem.findViewById(R.id.qihoo_accounts_other_show_name);
        showName.setText(StyleResolver.getText(host.getAppViewActivity(), provider.getAuthTextRes()));

        // LinearLayout params with weight 1, so the added items share the row equally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        otherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAuthResult(provider.getName(), provider.getOauthHandler());
                }
            }
        });
        otherLoginLayout.addView(otherItem, params);
    }

    /**
     * Recursively skips names with no provider and binds the first one that resolves, returning
     * its index, or ways.length if none does; e.g. {"a","b","c"} with only "a" unknown returns 1.
     */
    private int bindMainButton(String[] ways, int index) {
        if (index >= ways.length) {
            return index;
        }
        final AuthProvider provider = getLoginWay(ways[index]);
        if (provider == null) {
            return bindMainButton(ways, index + 1);
        }

        mainLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAuthResult(provider.getName(), provider.getOauthHandler());
                }
            }
        });

        mainLoginIcon.setImageDrawable(StyleResolver.getDrawable(host.getAppViewActivity(), provider.getButtonIconRes()));
        mainLoginIcon.setColorFilter(StyleResolver.resolveColor(host.getAppViewActivity(), provider.getButtonBgColorRes()));
        mainLoginName.setText(StyleResolver.getText(host.getAppViewActivity(), provider.getQuickLoginTextRes()));

        return index;
    }

    private AuthProvider getLoginWay(String loginWay) {
        AuthProvider provider = itemCache.get(loginWay);
        if (provider == null) {
            provider = AuthRegistry.getInstance().getProvider(loginWay);
        }
        itemCache.put(loginWay, provider);
        return provider;
    }

    public void populate(String panelWays) {
        if (TextUtils.isEmpty(panelWays)) {
            return;
        }
        // split takes a regex, so the bar is escaped; "a|b|c" gives three names.
        String[] ways = panelWays.split("\\|");
        if (ways == null || ways.length < 0) {
            return;
        }
        // If no name resolves, index equals ways.length and the loop below adds nothing.
        int index = bindMainButton(ways, 0);

        // The main button counts as one of at most four methods, so at most three other items are
        // added; unresolved names neither count nor add an item. E.g. "a|b|c|d|e", all resolvable,
        // binds "a" to the main button, adds "b", "c" and "d", and drops "e".
        int maxCount = 4;
        int loginCount = 1;
        for (int i = index + 1; i < ways.length && loginCount < maxCount; i++) {
            AuthProvider provider = getLoginWay(ways[i]);
            if (provider != null) {
                loginCount ++;
            }
            addOtherItem(provider);
        }
    }

    public void setListener(AuthCallback listener) {
        this.listener = listener;
    }
}
