package com.qihoo.cloud.logger.bean;

/**
 * The dispatch answer: where to put the log (storage provider, bucket, endpoint, object path) and
 * the temporary credentials for it.
 */
public class UploadResponse {
    private String provider;
    private String bucket;
    private String endpoint;
    private String path;
    private Sts sts;

    public String getProvider() {
        return provider;
    }

    public String getBucket() {
        return bucket;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getPath() {
        return path;
    }

    public Sts getSts() {
        return sts;
    }

    /** Temporary storage credentials. */
    public static class Sts {
        private String accesskey_id;
        private String accesskey_secret;
        private String security_token;

        public String getAccesskey_id() {
            return accesskey_id;
        }

        public String getAccesskey_secret() {
            return accesskey_secret;
        }

        public String getSecurity_token() {
            return security_token;
        }
    }
}
