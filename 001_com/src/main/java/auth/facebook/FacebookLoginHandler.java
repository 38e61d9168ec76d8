/*
 * Runs Facebook login through the SDK's LoginManager, asking only for the public_profile read
 * permission. onCreate must run before authorize, because it initializes the SDK, creates the
 * callback manager and registers a callback with LoginManager. The login result comes back to the
 * hosting activity, and onActivityResult passes it on to the callback manager and then to the
 * superclass.
 */
package auth.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import com.qihoo.socialize.handler.SocializeAuthHandler;

import com.qihoo.socialize.AuthListener;
import com.qihoo.socialize.Platform;

public class FacebookLoginHandler extends SocializeAuthHandler {
    private CallbackManager callbackManager;
    private AuthListener listener;

    @Override
    public void authorize(Activity activity, AuthListener listener) {
        this.listener = listener;
        // No result is returned here; the outcome arrives later through the host activity's
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    @Override
    public void onCreate(Context context, Platform support) {
        super.onCreate(context, support);
        // The SDK is set up here, so any LoginManager call in authorize needs this method to have
        // run first.
        FacebookSdk.sdkInitialize(context.getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers results that arrive before onCreate has built the callback
        // manager, and the superclass still receives every result.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void destroy() {
        // Only the listener reference is cleared; the registration made in onCreate is not
        // touched.
        listener = null;
    }
}
