/*
 * Uploads one log payload in two stages once the server clock has been checked. First, a signed
 * request to the log dispatch service returns a target bucket, endpoint, path and temporary
 * credentials; then the payload is sent by HTTP PUT straight to that object store. The store
 * request is signed by provider: with AWS Signature Version 4 when the provider is "aws", and with
 * the OSS header scheme built by buildOssCanonicalString and buildOssAuthorization for any other
 * provider. Timestamps come from CheckServerTime rather than the device clock. Results reach the
 * IUploadListener through nested callbacks, but a null config or request, an empty payload or an
 * empty dispatch response ends the call with no listener callback.
 */
package com.qihoo.cloud.logger;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.cloud.logger.api.ISdkFetchModel;
import com.qihoo.cloud.logger.api.SdkFetchModel;
import com.qihoo.cloud.logger.api.SdkFetchModelProvider;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.bean.UploadResponse;
import com.qihoo.cloud.logger.net.ApiCallback;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.net.HttpClientProvider;
import com.qihoo.cloud.logger.utils.HashUtils;
import com.qihoo.middle.servertime.CheckServerTime;
import com.qihoo.middle.servertime.HttpCallback;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Request;

public final class DefaultUploadService implements IUploadService {

    /**
     * Client for the dispatch call, taken from SdkFetchModelProvider once per service instance.
     * QCloudLogger.getUploadService makes a new instance on each call.
     */
    private ISdkFetchModel fetchModel;

    public DefaultUploadService() {
        fetchModel = SdkFetchModelProvider.get();
    }

    /**
     * Builds the OSS Authorization header value.
     *
     * @param ak              OSS AccessKeyId
     * @param sk              OSS AccessKeySecret
     * @param canonicalString The canonical string of requests.
     * @return The authorization string.
     */
    static String buildOssAuthorization(String ak, String sk, String canonicalString) {
        // Signs the canonical string with the secret through RequestSigner.computeSignature, trims
        // the result and returns "OSS <ak>:<signature>". For example, ak "id1" and signature "sig"
        // give "OSS id1:sig". Any signing error is rethrown as an IllegalStateException that keeps
        // the cause.
        String signature;
        try {
            new RequestSigner();
            signature = RequestSigner.computeSignature(sk, canonicalString).trim();
        } catch (Exception e) {
            throw new IllegalStateException("Compute signature failed!", e);
        }

        return new StringBuilder().append("OSS ").append(ak).append(":").append(signature).toString();
    }

    /**
     * The bucket's address, https://bucket.endpoint; the setting qcloud.logstore.url puts an object
     * store of its own in its place, with the bucket as the first part of the path.
     */
    private static String storeUrl(String bucket, String endpoint) {
        String store = System.getProperty("qcloud.logstore.url");
        return store != null ? store + "/" + bucket : "https://" + bucket + "." + endpoint;
    }

    @Override
    public final void upload(Context context, Config2 config, FileRequest request, final IUploadListener listener) {
        // A null config or request makes the call return without contacting any server or calling
        // the listener.
        if (config != null && request != null) {
            String region = config.getRegionInfo().getRegion();
            int port = config.getRegionInfo().getPort();
            String regionPort;
            // Port 0 means the default port, so no suffix is added. Port 8443 gives ":8443", which
            // is appended to the dispatch host.
            if (port == 0) {
                regionPort = "";
            } else {
                regionPort = ":" + port;
            }
            String lower = region.trim().toLowerCase();
            // Region "cn" picks a fixed dispatch host; the match ignores case and surrounding
            // spaces. Any other region becomes a host prefixed with the lowercased region and a
            // dash.
            if (lower.equalsIgnoreCase("cn")) {
                lower = "https://logdispatch-api.iot.360.cn" + regionPort;
            } else {
                lower = "https://" + lower + "-logdispatch-api.botslab.com" + regionPort;
            }
            // The qcloud.logdispatch.url system property replaces the whole base, port included.
            // "/v2/log/dispatch" is appended either way.
            lower = System.getProperty("qcloud.logdispatch.url", lower);
            String url = lower + "/v2/log/dispatch";
            // Stored in the static field ApiConfig.Urls.dispatchUrl. This is shared state, and
            // each upload call overwrites it with the URL for its own region.
            ApiConfig.Urls.dispatchUrl = url;
            // Everything after this runs inside the time-check callback, so the signing timestamps
            // below come from CheckServerTime.getCurrentTime. A failed check goes to failure and
            // only reports to the listener.
            CheckServerTime.check(config.getRegionInfo().getRegion(), config.getRegionInfo().getPort(), new HttpCallback() {
                @Override
                public final void success(Object object) {
                    String appKey = config.getAppKey();
                    String appSecret = config.getAppSecret();
                    // A missing key or secret throws from inside the success callback instead of
                    // reaching listener.onFailure.
                    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                        throw new IllegalArgumentException("未设置APP业务线KEY，请设置！！");
                    }

                    // request was already checked for null above. isValid decides whether the
                    // upload goes ahead, and an invalid request throws in the else branch below.
                    if (request != null && request.isValid()) {
                        File file = request.getUploadFile();
                        byte[] fileData = request.getFileData();
                        UploadRequest requestBody = null;
                        // A non-null file takes priority. fileData is then ignored even when the
                        // file is missing or empty, and in that case requestBody stays null.
                        if (file != null) {
                            if (file.exists() && file.length() > 0) {
                                requestBody = new UploadRequest(file, listener);
                            }
                        } else {
                            if (fileData != null && fileData.length > 0) {
                                requestBody = new UploadRequest(fileData, listener);
                            }
                        }
                        // With no usable payload the method ends here and the listener is not
                        // called.
                        if (requestBody != null) {
                            final UploadRequest uploadRequest = requestBody;
                            // getCurrentTime is in seconds, since the date formatting below
                            // multiplies it by 1000. ns is a random integer from 0 to 999999.
                            long time = CheckServerTime.getCurrentTime();
                            int ns = (int) (Math.random() * 1000000);
                            // The sign input is the plain concatenation of key, time, ns and
                            // secret. For example, appKey "k", time 100, ns 42 and secret "s" give
                            // "k10042s" before hashing. The same time and ns values are also sent
                            // as headers next to the result.
                            String sign = HashUtils.hash(String.format("%s%d%d%s", appKey, time, ns, appSecret));
                            Map<String, String> header = new HashMap<>();
                            header.put("appkey", appKey);
                            header.put("time", String.valueOf(time));
                            header.put("ns", String.valueOf(ns));
                            header.put("sign", sign);
                            header.put("model", "android");
                            header.put("package", context.getApplicationContext().getPackageName());
                            header.put("ver", QCloudLogger.getInstance().getVersion());
                            // reqid is added only when the request carries a non-empty one. It is
                            // also echoed back in the final CLogResponse.
                            if (!TextUtils.isEmpty(request.getReqid())) {
                                header.put("reqid", request.getReqid());
                            }
                            // First stage: the dispatch call returns an UploadResponse with
                            // provider, bucket, endpoint, path and STS credentials. If it fails,
                            // the error goes straight to the listener.
                            fetchModel.sdkUpLoadLog(header, request, new SdkFetchModel.TaskCallback() {
                                @Override
                                public final void failure(ErrorBundle errorBundle) {
                                    if (uploadRequest.getUploadListener() != null) {
                                        uploadRequest.getUploadListener().onFailure(errorBundle);
                                    }
                                }

                                @Override
                                public final void success(Object object) {
                                    final UploadResponse response = (UploadResponse) object;
                                    // Both provider branches end in this callback. It passes the
                                    // CLogResponse to listener.onSuccess, or the ErrorBundle to
                                    // listener.onFailure, when a listener was given.
                                    SdkFetchModel.TaskCallback callback = new SdkFetchModel.TaskCallback() {
                                        @Override
                                        public final void failure(ErrorBundle errorBundle) {
                                            if (listener != null) {
                                                listener.onFailure(errorBundle);
                                            }
                                        }

                                        @Override
                                        public final void success(Object object) {
                                            CLogResponse cLogResponse = (CLogResponse) object;
                                            if (listener != null) {
                                                listener.onSuccess(cLogResponse);
                                            }
                                        }
                                    };
                                    // A null dispatch response is only logged, and the listener is
                                    // not notified.
                                    if (response != null) {
                                        // Provider "aws" gets an AWS Signature Version 4 request.
                                        // Any other value, null included, takes the OSS-style
                                        // branch below.
                                        if (TextUtils.equals(response.getProvider(), "aws")) {
                                            String bucket = response.getBucket();
                                            String endpoint = response.getEndpoint();
                                            String path = response.getPath();
                                            // The leading slash is dropped so the signed URI and
                                            // the URL each hold exactly one: "/a/b.log" becomes
                                            // "a/b.log" and is signed as "/a/b.log".
                                            if (path.startsWith("/")) {
                                                path = path.substring(1);
                                            }
                                            // amzdate is the compact UTC timestamp (date, "T",
                                            // time, "Z") used in x-amz-date and in the string to
                                            // sign. shortDate is its date part, used in the
                                            // credential scope.
                                            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
                                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            // Seconds from CheckServerTime are scaled to
                                            // milliseconds because SimpleDateFormat expects epoch
                                            // milliseconds.
                                            String amzdate = format.format(CheckServerTime.getCurrentTime() * 1000L);
                                            format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                                            format.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            String shortDate = format.format(CheckServerTime.getCurrentTime() * 1000L);
                                            Map<String, String> headers = new HashMap<>();
                                            String accesskey_id = response.getSts().getAccesskey_id();
                                            String accesskey_secret = response.getSts().getAccesskey_secret();
                                            String securityToken = response.getSts().getSecurity_token();
                                            // The region is the second dot-separated label of the
                                            // endpoint; for example, endpoint "s3.r1.host" gives
                                            // "r1". An endpoint without a dot throws
                                            // ArrayIndexOutOfBoundsException.
                                            String region = endpoint.split("\\.")[1];
                                            // The credential is the access key id followed by the
                                            // scope date/region/s3/aws4_request. This scope must
                                            // match the scope line in stringToSign.
                                            String credential = accesskey_id + "/" + shortDate + "/" + region + "/s3/aws4_request";

                                            //step1 组成cononical_reuqest
                                            String cononical_reuqest = "";
                                            // The canonical request lines, in order, are: method,
                                            // URI, an empty query string, the four headers in
                                            // lowercase sorted order (each ending in a newline),
                                            // an empty line, the signed-header list and the
                                            // payload hash.
                                            cononical_reuqest += "PUT" + "\n";
                                            cononical_reuqest += "/" + path + "\n";
                                            cononical_reuqest += "" + "\n";
                                            cononical_reuqest += "host:" + bucket + "." + endpoint + "\n";
                                            cononical_reuqest += "x-amz-content-sha256:" + "UNSIGNED-PAYLOAD" + "\n";
                                            cononical_reuqest += "x-amz-date:" + amzdate + "\n";
                                            cononical_reuqest += "x-amz-security-token:" + securityToken + "\n";
                                            cononical_reuqest += "\n";
                                            // The SignedHeaders list must name exactly the headers
                                            // above, in the same order. It is repeated word for
                                            // word in the Authorization value.
                                            cononical_reuqest += "host;x-amz-content-sha256;x-amz-date;x-amz-security-token" + "\n";
                                            // The payload hash field is UNSIGNED-PAYLOAD, matching
                                            // the x-amz-content-sha256 header sent, so the body is
                                            // not hashed before it is streamed.
                                            cononical_reuqest += "UNSIGNED-PAYLOAD";
                                            LogPrinter.d("原始cononical_reuqest:" + cononical_reuqest);

                                            //step2 生产stringToSign
                                            LogPrinter.d(String.format("secret:%s,date:%s,region:%s,service:%s",
                                                    "***", shortDate, region, "s3"));
                                            // The string to sign is the algorithm name, amzdate,
                                            // the credential scope, and the hex hash of the
                                            // canonical request from RequestSigner.hashHex, one
                                            // per line.
                                            String stringToSign = "";
                                            stringToSign += "AWS4-HMAC-SHA256" + "\n";
                                            stringToSign += amzdate + "\n";
                                            stringToSign += shortDate + "/";
                                            stringToSign += region + "/s3/aws4_request" + "\n";
                                            String cononical_reuqest_hex = RequestSigner.hashHex(cononical_reuqest);
                                            LogPrinter.d("cononical_reuqest convert stringToSign:" + cononical_reuqest_hex);
                                            stringToSign += cononical_reuqest_hex;


                                            //step3 计算signature
                                            String signature = "";
                                            try {
                                                // getSigningKey derives the key from the secret, the
                                                // date, the region and service "s3". The string to
                                                // sign is then HMACed with that key and hex-encoded.
                                                byte[] date = RequestSigner.getSigningKey(accesskey_secret, shortDate, region, "s3");
                                                byte[] signingKey = RequestSigner.hmac(date, stringToSign);
                                                signature = RequestSigner.toHex(signingKey);
                                            } catch (Exception e) {
                                            }
                                            //组合成Authorization
                                            String authorization = "AWS4-HMAC-SHA256" + " " + "Credential=" + credential +
                                                    "," + "SignedHeaders=host;x-amz-content-sha256;x-amz-date;x-amz-security-token" +
                                                    "," + "Signature=" + signature;
                                            // The headers map repeats the signed values. Host is
                                            // not added here because OkHttp sets it from the URL.
                                            headers.put("Authorization", authorization);
                                            headers.put("x-amz-content-sha256", "UNSIGNED-PAYLOAD");
                                            headers.put("x-amz-date", amzdate);
                                            headers.put("x-amz-security-token", securityToken);
                                            headers.put("Content-Type", "application/octet-stream");
                                            // URLEncoder form-encodes the path, and "%2F" is
                                            // turned back into "/" so path segments stay separate.
                                            // For example, "a b/c.log" becomes "a+b/c.log".
                                            String fullUrl = storeUrl(bucket, endpoint) + "/" + URLEncoder.encode(path).replace("%2F", "/");
                                            Request.Builder builder = new Request.Builder();
                                            for (Map.Entry<String, String> entry : headers.entrySet()) {
                                                builder.addHeader(entry.getKey(), entry.getValue());
                                            }
                                            // UploadRequestBody reports the payload length and
                                            // streams the payload through uploadRequest.writeTo,
                                            // which also drives listener.onProgress.
                                            UploadRequestBody uploadRequestBody = new UploadRequestBody(uploadRequest, "application/octet-stream");
                                            Request multiRequest = builder.url(fullUrl).put(uploadRequestBody).build();
                                            Call call = HttpClientProvider.Holder.getInstance().okHttpClient.newCall(multiRequest);
                                            // The store call is asynchronous. On success the
                                            // response body is ignored, and a CLogResponse with
                                            // errcode 0 and the request's reqid is built locally.
                                            call.enqueue(new ApiCallback() {
                                                @Override
                                                public final void onFailure(ErrorBundle bundle) {
                                                    if (callback != null) {
                                                        callback.failure(bundle);
                                                    }
                                                }

                                                @Override
                                                public final void onResponse(String body) {
                                                    if (callback != null) {
                                                        CLogResponse cLogResponse = new CLogResponse();
                                                        cLogResponse.errcode = 0;
                                                        cLogResponse.reqid = request.getReqid();
                                                        callback.success(cLogResponse);
                                                    }
                                                }
                                            });
                                        } else {
                                            // OSS-style branch. Path handling is the same as
                                            // above, and the request date uses the HTTP date form
                                            // (weekday, day, month, year, time, GMT), which
                                            // appears both in the Date header and in the signed
                                            // string.
                                            String bucket = response.getBucket();
                                            String endpoint = response.getEndpoint();
                                            String path = response.getPath();
                                            if (path.startsWith("/")) {
                                                path = path.substring(1);
                                            }
                                            String ak = response.getSts().getAccesskey_id();
                                            String sk = response.getSts().getAccesskey_secret();
                                            String token = response.getSts().getSecurity_token();
                                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                                    "EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                                            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                                            String datetime = dateFormat.format(CheckServerTime.getCurrentTime() * 1000L);
                                            // The signed resource is "/" + bucket + "/" + path;
                                            // bucket "logs" and path "a/b.log" give
                                            // "/logs/a/b.log". The URL, by contrast, puts the
                                            // bucket in the host name.
                                            String resourcePath = "/" + bucket + "/" + path;
                                            try {
                                                Map<String, String> headers = new HashMap<>();
                                                // Content-MD5 is left empty, and
                                                // "application/octet-stream;" with its trailing
                                                // semicolon must match the Content-Type header and
                                                // body type byte for byte. Only X-Oss-Security-Token
                                                // passes the x-oss filter, so the newline-separated
                                                // string is "PUT", an empty line, the type,
                                                // datetime, "x-oss-security-token:<token>", then the
                                                // resource.
                                                String canonicalString = buildOssCanonicalString("PUT", "", "application/octet-stream;", datetime,
                                                        new TreeMap<>(
                                                                new HashMap<String, String>() {
                                                                    {
                                                                        put("Date", datetime);
                                                                        put("X-Oss-Security-Token", token);
                                                                        put("Content-Type", "application/octet-stream;");
                                                                    }
                                                                }
                                                        ), resourcePath
                                                );

                                                String authorization = buildOssAuthorization(ak, sk, canonicalString);
                                                headers.put("Authorization", authorization);
                                                headers.put("Date", datetime);
                                                headers.put("X-Oss-Security-Token", token);
                                                headers.put("Content-Type", "application/octet-stream;");
                                                // Here the whole path is URL-encoded, so any "/" in
                                                // it is sent as "%2F".
                                                String fullUrl = storeUrl(bucket, endpoint) + "/" + URLEncoder.encode(path);
                                                Request.Builder builder = new Request.Builder();
                                                for (Map.Entry<String, String> entry : headers.entrySet()) {
                                                    builder.addHeader(entry.getKey(), entry.getValue());
                                                }

                                                UploadRequestBody uploadRequestBody = new UploadRequestBody(uploadRequest, "application/octet-stream;");
                                                Request multiRequest = builder.url(fullUrl).put(uploadRequestBody).build();
                                                Call call = HttpClientProvider.Holder.getInstance().okHttpClient.newCall(multiRequest);
                                                call.enqueue(new ApiCallback() {
                                                    @Override
                                                    public final void onFailure(ErrorBundle bundle) {
                                                        if (callback != null) {
                                                            callback.failure(bundle);
                                                        }
                                                    }

                                                    @Override
                                                    public final void onResponse(String body) {
                                                        if (callback != null) {
                                                            CLogResponse cLogResponse = new CLogResponse();
                                                            cLogResponse.errcode = 0;
                                                            cLogResponse.reqid = request.getReqid();
                                                            callback.success(cLogResponse);
                                                        }
                                                    }
                                                });
                                            } catch (Exception e) {

                                            }
                                        }
                                    } else {
                                        LogPrinter.e("UploadService", "日志Dispatch服务器异常 返回数据为空");
                                    }
                                }
                            });
                        }
                    } else {
                        throw new IllegalArgumentException("请设置上传文件的参数！！");
                    }
                }

                @Override
                public final void failure(com.qihoo.middle.servertime.net.ErrorBundle errorBundle) {
                    LogPrinter.e("ServerTimeApi", errorBundle.msg);
                    ErrorBundle bundle = ErrorBundle.create(errorBundle.error, errorBundle.msg);
                    if (listener != null) {
                        listener.onFailure(bundle);
                    }
                }
            });
        }
    }

    /**
     * Builds the OSS canonical string of a request.
     *
     * @param method         HTTP Method
     * @param contentMD5     Content MD5 Field
     * @param contentType    Content-Type field
     * @param date           Date field
     * @param canonicalizedOSSHeaders The canonicalized headers of OSS
     * @param canonicalizedResource The canonicalized resource of OSS
     * @return The canonical string
     */
    static String buildOssCanonicalString(String method, String contentMD5,
                                          String contentType, String date, Map<String, String> canonicalizedOSSHeaders,
                                          String canonicalizedResource) {

        // Joins method, Content-MD5, Content-Type and date, each followed by a newline. Then it
        // adds every x-oss header as "key:value" plus a newline, and ends with the resource.
        StringBuilder canonicalString = new StringBuilder();
        canonicalString.append(method).append("\n");
        canonicalString.append(contentMD5).append("\n");
        canonicalString.append(contentType).append("\n");
        canonicalString.append(date).append("\n");

        // Order follows the map's iteration, so callers pass a sorted map. A TreeMap sorts by the
        // original-case keys, before the lowercasing below.
        for (Map.Entry<String, String> entry : canonicalizedOSSHeaders.entrySet()) {
            String key = entry.getKey().toLowerCase();
            String value = entry.getValue();

            // Only keys that start with x-oss after lowercasing are signed. "X-Oss-Security-Token"
            // is kept, while "Date" and "Content-Type", which already sit in the fixed lines, are
            // skipped.
            if (key.startsWith("x-oss")) {
                canonicalString.append(key).append(":").append(value)
                        .append("\n");
            }
        }

        // The resource closes the string with no trailing newline, e.g.
        // "...x-oss-security-token:t\n/logs/a/b.log".
        canonicalString.append(canonicalizedResource);

        return canonicalString.toString();
    }
}
