// Stand-in for the China Telecom one-tap sign-in SDK, which no registry serves.
package cn.com.chinatelecom.account.api;

/** The SDK's answer as JSON text: "result" 0 on success, with "data". */
public interface ResultListener {
    void onResult(String result);
}
