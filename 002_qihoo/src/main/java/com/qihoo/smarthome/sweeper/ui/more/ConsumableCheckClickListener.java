/*
 * Routes a click on one consumable's view to its view holder's onItemClick, passing along the item
 * this listener was built for. The private constructor leaves create as the only way to get one.
 */
package com.qihoo.smarthome.sweeper.ui.more;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.ConsumableInfo;

final class ConsumableCheckClickListener implements View.OnClickListener {
    public static View.OnClickListener create(ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner, ConsumableInfo consumable) {
        return new ConsumableCheckClickListener(owner, consumable);
    }

    @Override
    public void onClick(View v) {
        // The item is the one captured at creation, not one looked up at click time, so a reused
        // view needs a new listener when it is bound to a different item.
        owner.onItemClick(consumable, v);
    }

    private final ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner;
    private final ConsumableInfo consumable;

    private ConsumableCheckClickListener(ConsumableMaintenanceFragment.ConsumableAdapter.ConsumableViewHolder owner, ConsumableInfo consumable) {
        this.owner = owner;
        this.consumable = consumable;
    }
}
