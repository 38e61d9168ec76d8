package storage;

import com.qihoo360.accounts.ui.base.model.Country;

/** A phone number that signed in, with its country. */
public class AccountHistoryItem {
    private final String phone;
    private final Country country;

    public AccountHistoryItem(String phone, Country country) {
        this.phone = phone;
        this.country = country;
    }

    public String getPhone() {
        return phone;
    }

    public Country getCountry() {
        return country;
    }
}
