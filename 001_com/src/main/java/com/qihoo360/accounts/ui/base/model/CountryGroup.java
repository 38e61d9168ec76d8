package com.qihoo360.accounts.ui.base.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of the country list (such as "A"), read from the service's list or the bundled
 * countryinfo asset: {"name": "A", "list": [{"name", "code", "pattern", "short"}, ...]}.
 */
public class CountryGroup {
    private String name;
    private final List<Country> countries = new ArrayList<>();

    public void parse(JSONObject group) throws JSONException {
        name = group.getString("name");
        countries.clear();
        JSONArray list = group.optJSONArray("list");
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject countryJson = list.getJSONObject(i);
            Country country = new Country(countryJson.optString("name"), countryJson.optString("code"),
                    countryJson.optString("pattern", "\\s*[0-9]{5,15}"), countryJson.optString("short"));
            country.setGroupName(name);
            countries.add(country);
        }
    }

    public String getName() {
        return name;
    }

    public List<Country> getCountries() {
        return countries;
    }
}
