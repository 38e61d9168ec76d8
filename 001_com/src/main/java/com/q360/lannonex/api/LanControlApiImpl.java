/*
 * Implements the LAN control interface by forwarding connect to
 * ActivityNavigator.launchGuideLegacy, with the serial as the name and the software version as the
 * id. One lazily created instance is shared.
 */
package com.q360.lannonex.api;

import androidx.fragment.app.FragmentActivity;

import com.q360.lannonex.api.interfaces.ILANControlApi;

@Deprecated
public class LanControlApiImpl implements ILANControlApi {

    public static LanControlApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void connect(FragmentActivity activity, String sn, String softVersion) {
        ActivityNavigator.launchGuideLegacy(activity, sn, softVersion);
    }

    private static class SingletonHolder {
        private static final LanControlApiImpl INSTANCE = new LanControlApiImpl();
    }
}
