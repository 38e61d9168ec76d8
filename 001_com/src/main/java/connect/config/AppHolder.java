/*
 * Process-wide singleton holding the label, sound format, app key and a parameter provider. User
 * token, Q value and region are not stored here: each getter asks the provider again on every
 * call, so results follow whatever the provider currently returns. The getters give an empty
 * string, or null for the region, when no provider is set or its user or region info is absent.
 * The last three methods are aliases of the provider, region and Q-value getters.
 */
package connect.config;

import android.text.TextUtils;

import com.q360.lannonex.api.SoundFormat;
import com.q360.lannonex.api.bean.RegionInfo;
import com.q360.lannonex.api.interfaces.IParameterProvider;

public class AppHolder {
    private static volatile AppHolder instance;
    private String label;
    private SoundFormat soundFormat;
    private IParameterProvider mParameterProvider;

    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check inside the lock stops two racing threads from each creating an instance.
     */
    public static AppHolder getInstance() {
        if (instance == null) {
            synchronized (AppHolder.class) {
                if (instance == null) {
                    instance = new AppHolder();
                }
            }
        }
        return instance;
    }


    /**
     * Yields an empty string, never null from this method's own branch, when there is no provider
     * or no user info; the value comes from the provider on each call.
     */
    public String getUserToken() {
        if (getParameterProvider() != null && getParameterProvider().getParameter().getUserInfo() != null)
            return getParameterProvider().getParameter().getUserInfo().getUserT();
        return "";
    }

    public String getUserQq() {
        if (getParameterProvider() != null && getParameterProvider().getParameter().getUserInfo() != null)
            return getParameterProvider().getParameter().getUserInfo().getUserQ();
        return "";
    }

    public RegionInfo getRegion() {
        if (getParameterProvider() != null && getParameterProvider().getParameter().getRegionInfo() != null)
            return getParameterProvider().getParameter().getRegionInfo();
        return null;
    }

    public void setSoundFormat(SoundFormat soundFormat) {
        this.soundFormat = soundFormat;
    }

    public void setParameterProvider(IParameterProvider parameterProvider) {
        this.mParameterProvider = parameterProvider;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Never returns null, so callers can concatenate or compare the label without a check.
     */
    public String getLabel() {
        return label == null ? "" : label;
    }

    public SoundFormat getSoundFormat() {
        return soundFormat;
    }

    public IParameterProvider getParameterProvider() {
        return mParameterProvider;
    }

	/**
	 * True when either the Q value or the token is null or empty, which includes the case where no
	 * provider has been set yet.
	 */
	public boolean isUserInfoMissing() {
		if (TextUtils.isEmpty(getUserQq())
				|| TextUtils.isEmpty(getUserToken())) {
			return true;
		} else {
			return false;
		}
	}

    private String appKey;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * The provider of the user's and region's parameters the connect flow reads.
     */
    public IParameterProvider getConnectConfig() {
        return getParameterProvider();
    }

    public RegionInfo getRegionInfo() {
        return getRegion();
    }

    /**
     * Keys per-account caches: the signed-in user's Q value, empty when nobody is signed in.
     */
    public String getAccountId() {
        return getUserQq();
    }
}
