/*
 * Caches a country row's name and code text views so recycled rows skip lookups.
 */
package app.accountui;

import android.widget.TextView;

class CountryViewHolder {
    TextView nameView;
    TextView codeView;
}
