package net;

/**
 * A finished HTTP exchange of the statistics uploader: the status code and the body, read from the
 * response stream (output) or, for an error status, from the error stream (error).
 */
public class HttpResult2 {
    private final int responseCode;
    private final byte[] output;
    private final byte[] error;

    public HttpResult2(int responseCode, byte[] output, byte[] error) {
        this.responseCode = responseCode;
        this.output = output;
        this.error = error;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public byte[] getOutput() {
        return output;
    }

    public byte[] getError() {
        return error;
    }
}
