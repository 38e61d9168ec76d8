/*
 * Caches a group header row's name text view so recycled rows skip lookups.
 */
package app.accountui;

import android.widget.TextView;

class GroupViewHolder{
    TextView groupNameView;
}
