package com.qihoo.cloud.logger;

/**
 * Addresses of the cloud log service.
 */
public class ApiConfig {
    public static class Urls {
        /** Set by each upload from its region; the dispatch request goes here. */
        public static String dispatchUrl;
    }
}
