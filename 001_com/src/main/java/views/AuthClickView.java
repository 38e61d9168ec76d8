/*
 * Lets a view report an auth click as a tag plus the OauthHandler chosen for it.
 */
package views;

public interface AuthClickView {

    void setAuthClickListener(AuthCallback callback);

    interface AuthCallback {
        void onAuthResult(String tag, OauthHandler handler);
    }
}
