/*
 * Holds one shared OkHttpClient in a singleton that the nested Holder class creates on the first
 * getInstance call. The default client checks host names with the platform's default
 * HttpsURLConnection verifier, but only while verifyHostnames is true. setClient replaces the
 * client and setHostWhitelist replaces the list.
 */
package app.sweeper2;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class HttpClientHolder {
    private boolean verifyHostnames = true;
    private List<String> hostWhitelist = new ArrayList();
    private OkHttpClient client;

    private static class Holder {
        static HttpClientHolder instance = new HttpClientHolder();
    }

    public static HttpClientHolder getInstance() {
        return Holder.instance;
    }

    public void setHostWhitelist(List<String> hostWhitelist){
        this.hostWhitelist=hostWhitelist;
    }

    public void setClient(OkHttpClient client){
        this.client=client;
    }

    public HttpClientHolder(){
        client = new OkHttpClient.Builder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        // Both conditions must hold, so with verifyHostnames false this returns
                        // false and every host fails verification.
                        return verifyHostnames && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                }).build();
    }
}
