/*
 * Runs Google sign-in through Play services and reports the outcome to an AuthListener. onCreate
 * builds a GoogleSignInClient that asks for an ID token for the platform's client id and for the
 * email, then signs out any earlier account. authorize checks the network and Play services, then
 * launches the sign-in activity. onActivityResult, which the host must forward, reads the account
 * and gives the listener a signed "code" built from the ID token. A missing network arrives as
 * onError. Unavailable Play services and failed or cancelled sign-ins all arrive as onCancel.
 */
package com.qihoo.socialize.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;
import com.qihoo.socialize.SocializeException;
import com.qihoo.socialize.handler.SocializeAuthHandler;
import com.qihoo360.accounts.base.utils.MD5Util;
import com.qihoo360.accounts.api.util.NetCheckUtil;
import com.qihoo360.accounts.ui.R;
import com.qihoo360.accounts.ui.base.factory.ResourceReadUtils;

import java.util.HashMap;

public class GoogleLoginHandler extends SocializeAuthHandler {

    public static final int ERROR_TYPE_PLANTFORM_GOOGLE = 30007;

    public static final int USER_CENTER_ERROR_GMS_NOT_INSTALL = 35007 ;
    public static final String GOOGLE_SECRET= "YOUR_GOOGLE_SECRET";
    /**
     * Request code used to launch the sign-in activity and to recognize its result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 0xAC;
    //登录
    private GoogleSignInOptions gso;

    private AuthListener mAuthListener;
    private GoogleApiClient mGoogleApiClient;
    private GoogleSignInClient mGoogleSignInClient;
    private Google google ;

    @Override
    public void onCreate(Context context, Platform platform) {
        super.onCreate(context, platform);
        // The platform must be a Google instance, and any other Platform makes this cast throw.
        google = (Google) platform ;

        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(google.getClientId())
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
        mGoogleSignInClient.signOut();
    }


    @Override
    public void destroy() {
        mAuthListener = null;
    }

    @Override
    public void authorize(Activity context, AuthListener listener) {
        mAuthListener = listener;
        // The network is checked before Play services. Without a network, onError gets type 3 and
        // ERROR_TYPE_PLANTFORM_GOOGLE with a localized message, and no sign-in starts.
        if (!NetCheckUtil.isNetworkAvailable(mContext) && mAuthListener!=null) {
            String errorMessage = ResourceReadUtils.getString(mContext, R.string.qihoo_accounts_google_http_err);
            mAuthListener.onError(Google.NAME, 3, new SocializeException(
                    ERROR_TYPE_PLANTFORM_GOOGLE,
                    3,
                    errorMessage));
            return;
        }
        GoogleApiAvailability googleAPIAvailability = GoogleApiAvailability.getInstance();
        int status = googleAPIAvailability.isGooglePlayServicesAvailable(context);
        if (status != ConnectionResult.SUCCESS) {
            if (googleAPIAvailability.isUserResolvableError(status)) {
                // A resolvable status shows a dialog. In every non-SUCCESS case the listener gets
                // onCancel rather than onError, and sign-in does not start.
                googleAPIAvailability.getErrorDialog(context, status, 2404).show();
            }
            mAuthListener.onCancel(Google.NAME, 2);
            return;
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // The result comes back through the activity, which must pass it on, through AuthApi, to
        // onActivityResult here.
        context.startActivityForResult(signInIntent, REQUEST_CODE_GOOGLE_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes are left to super alone.
        if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws when sign-in failed or was cancelled. The catch turns that into
                // onCancel, not onError.
                GoogleSignInAccount account = task.getResult();
                String idToken = account.getIdToken();
                requestQUC(idToken);

            } catch (Exception e) {
                if(mAuthListener !=null){
                    mAuthListener.onCancel(Google.NAME,2);
                }
            }
        }
    }

    private void requestQUC(String idToken) {
        // The result is dropped when destroy has already cleared the listener.
        if (mAuthListener != null) {
            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put("code",buildCode(idToken));
            mAuthListener.onComplete(Google.NAME, 1, resultMap);
        }
    }

    private String buildCode(String idToken) {
        // Example: ID token T gives "idtoken=T&timestamp=<ms>&token=<hash>". The millisecond
        // timestamp makes each code different.
        String timestamp = String.valueOf(System.currentTimeMillis());
        StringBuilder sb = new StringBuilder();
        sb.append("idtoken=").append(idToken);
        sb.append("&timestamp=").append(timestamp);
        sb.append("&token=").append(calculateToken(idToken, timestamp));
        return sb.toString();
    }

    private String calculateToken(String idToken, String timestamp) {
        // The parts are joined with no separators and hashed with MD5 twice.
        String token = idToken + timestamp + GOOGLE_SECRET;
        return MD5Util.getMD5code(MD5Util.getMD5code(token));
    }
}
