/*
 * Routes a click on one consumable's view to its view holder's onBuyClick, passing along the item
 * this listener was built for. The private constructor leaves create as the only way to get one.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;

final class ConsumableResetClickListener implements View.OnClickListener {
    public static View.OnClickListener create(ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner, ConsumableInfo consumable) {
        return new ConsumableResetClickListener(owner, consumable);
    }

    @Override
    public void onClick(View v) {
        // The holder receives both the captured item and the clicked view, so it can act on the
        // item and still know which control fired.
        owner.onBuyClick(consumable, v);
    }

    private final ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner;
    private final ConsumableInfo consumable;

    private ConsumableResetClickListener(ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner, ConsumableInfo consumable) {
        this.owner = owner;
        this.consumable = consumable;
    }
}
