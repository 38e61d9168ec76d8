package login;

import android.app.Activity;
import android.content.Context;

import com.q360.common.module.api.bean.H5ActionInfo;
import com.q360.common.module.api.bean.NetConfParams;
import com.q360.lannonex.api.ActivityNavigator;

import app.services.NavigationService;
import app.services.ServiceHub;

/**
 * The navigation service that bootstrap.SdkInitializer hands to ServiceHub: opens the network
 * configuration guide of a product (and device) and, for the old LAN connect call, the LAN
 * device configuration screen.
 */
public class SocialLoginHelper implements NavigationService {

    @Override
    public void init(Context context, Object host) {
    }

    @Override
    public void openPairingPage(Activity host, String productId, String category) {
        H5ActionInfo info = new H5ActionInfo();
        info.userSelConnectionMode = "action_connect_device";
        info.data = new NetConfParams(productId, category, null);
        ActivityNavigator.openH5Action(host, info);
    }

    @Override
    public void openResultPage(Activity host, String outcome, String productId) {
        if (ServiceHub.getLauncherService() != null) {
            ServiceHub.getLauncherService().openDeviceConfig(host, null);
        }
    }
}
