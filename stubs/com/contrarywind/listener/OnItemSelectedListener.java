// Stand-in for the contrarywind wheel view's OnItemSelectedListener (com.contrarywind:wheelview), which no
// registry serves here.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
