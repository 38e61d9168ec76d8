/*
 * Binds one BroadCasetMessage to a view, so that a click calls SystemMessageAdapter.openLink with
 * that message and the clicked view. The message is fixed at creation, so each message needs its
 * own instance.
 */
package com.qihoo.smarthome.sweeper.ui.main;

import android.view.View;

import com.qihoo.smarthome.sweeper.entity.BroadCasetMessage;

final class SystemMessageItemClickListener implements View.OnClickListener {
    private final SystemMessageAdapter adapter;
    private final BroadCasetMessage message;

    private SystemMessageItemClickListener(SystemMessageAdapter systemMessageAdapter, BroadCasetMessage broadCasetMessage) {
        this.adapter = systemMessageAdapter;
        this.message = broadCasetMessage;
    }

    public static View.OnClickListener create(SystemMessageAdapter adapter, BroadCasetMessage message) {
        return new SystemMessageItemClickListener(adapter, message);
    }

    @Override
    public void onClick(View v) {
        adapter.openLink(message, v);
    }
}
