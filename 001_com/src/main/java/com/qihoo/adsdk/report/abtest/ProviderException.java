package com.qihoo.adsdk.report.abtest;

/**
 * A failure that the A/B test provider (ABTestProvider) sent back to ABTestProviderClient under "ex".
 */
public class ProviderException extends RuntimeException {
    public ProviderException(Throwable cause) {
        super(cause);
    }
}
