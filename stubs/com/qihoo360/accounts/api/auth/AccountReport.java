// Stand-in for the account (sign-in) service's client library, which no registry serves: a report
// handed to the account SDK's statistics, as JSON text.
package com.qihoo360.accounts.api.auth;

public interface AccountReport {
    String toJson();
}
