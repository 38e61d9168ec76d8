/*
 * Describes the Google platform and carries the client id that GoogleLoginHandler requests ID
 * tokens for. isConfigured consults Play services only when a context was given.
 */
package com.qihoo.socialize.google;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.qihoo.socialize.Platform;

public class Google implements Platform {

    private String mClientId;
    private Context mContext ;

	public static final String NAME = "google";

    public Google(String mClientId) {
        this.mClientId = mClientId;
    }

    public Google(Context context,String mClientId) {
        this.mClientId = mClientId;
        this.mContext = context;
    }

    /**
     * Passed to requestIdToken when GoogleLoginHandler builds its sign-in options.
     */
    public String getClientId() {
        return mClientId;
    }

    @Override
	public boolean isConfigured() {
		// The single-argument constructor leaves the context null, and then no Play services check
		// is possible, so the platform counts as configured.
		if (mContext == null) {
		    return true ;
        }
		GoogleApiAvailability googleAPIAvailability = GoogleApiAvailability.getInstance();
		int status = googleAPIAvailability.isGooglePlayServicesAvailable(mContext.getApplicationContext());
		if (status != ConnectionResult.SUCCESS) {
			// Reports unconfigured only when the Play services status is an error the user can
			// resolve. SUCCESS and unresolvable errors both return true.
			if (googleAPIAvailability.isUserResolvableError(status)) {
				return false;
			} else {
				return true;
			}
		}
		return true;
	}

	@Override
	public String getName() {
		return NAME;
	}
}
