package config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sign-in ways the account pages offer, in display order: the app's own pages (account and
 * password, phone and password, SMS code, email code), the carrier one-tap login, then the social
 * platforms.
 */
public class LoginWayConfig {
    private static final LoginWayConfig INSTANCE = new LoginWayConfig();

    private final List<String> loginWays = new ArrayList<>(Arrays.asList(
            "default_360", "PhonePwd", "SMS", "EMS", "umc_login", "weixin", "qq", "Sina"));

    public static LoginWayConfig getInstance() {
        return INSTANCE;
    }

    /**
     * A fresh copy each call, which the caller may edit; currentPage is the page asking (its own
     * way is removed by the caller).
     */
    public ArrayList<String> getLoginWays(String currentPage) {
        return new ArrayList<>(loginWays);
    }
}
