/*
 * Country list view with a sidebar. The presenter sets the country list and the section labels,
 * each followed by its notify method so the view redraws. A pick comes back through
 * OnCountrySelectListener as a Country.
 */
package views;

import com.qihoo360.accounts.ui.base.model.Country;

import java.util.List;

public interface CountrySelectView
{

    void setAdapterCountries(List<Country> countryList);

    void notifyCountryList();

    void setSidebarSections(List<String> countrySectionList);

    void notifySidebarSections();

    void setOnCountrySelectListener(OnCountrySelectListener listener);

    interface OnCountrySelectListener
    {

        void onCountrySelected(Country country);
    }
}
