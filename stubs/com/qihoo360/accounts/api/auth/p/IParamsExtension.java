// Stand-in for the account (sign-in) service's client library, which no registry serves. The
// sign-in service is not rebuilt here: these classes keep the app's account pages running.
package com.qihoo360.accounts.api.auth.p;

import java.util.Map;

/** Extra parameters that the app adds to the account requests of a tag. */
public interface IParamsExtension {
    Map<String, String> getExtensions(String tag);
}
