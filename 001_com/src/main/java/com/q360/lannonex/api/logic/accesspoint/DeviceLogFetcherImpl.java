/*
 * Pulls an encrypted log off a device and uploads log files to the cloud logger, reporting every
 * step as ModelMsg ids on connectModel's live data. fetchDeviceLog asks the device for a public
 * key and derives a shared key through ECDH. It then opens a FileUploader on a temp file and
 * requests the log, decrypting, padding and forwarding each chunk until one is marked last.
 * uploadLogFile decrypts a local file in the background and hands the bytes to uploadBytes.
 * uploadBytes retries through UploadTask every 4 s until maxRetry failures. State shared across
 * callbacks: encryptKey, transferSize, lastNetLog, retryCount and uploadTask.
 */
package com.q360.lannonex.api.logic.accesspoint;

import android.app.Activity;
import android.os.AsyncTask;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.google.gson.reflect.TypeToken;
import com.q360.common.module.api.bean.ScanDeviceInfo;
import com.q360.common.module.gson.GsonHelper;
import com.q360.common.module.sender.bean.FCResData;
import com.q360.common.module.sender.bean.FCResNetLog;
import com.q360.common.module.sender.bean.FCResPublicKeyInfo;
import com.q360.common.module.socket.DeviceResult;
import com.q360.lannonex.api.SdkInitializer;
import com.q360.lannonex.api.bean.FCParameter;
import com.q360.lannonex.api.bean.ModelMsg;
import com.q360.lannonex.api.interfaces.IParameterProvider;
import com.q360.lannonex.api.logic.crypto.AesKeyProvider;
import com.q360.lannonex.api.logic.transfer.EncryptedFileWriter;
import com.q360.lannonex.api.logic.transfer.FileUploader;
import com.q360.lannonex.mvp.connect.WifiConnectPresenter;
import com.qihoo.cloud.logger.Config2;
import com.qihoo.cloud.logger.IUploadListener;
import com.qihoo.cloud.logger.QCloudLogger;
import com.qihoo.cloud.logger.bean.CLogResponse;
import com.qihoo.cloud.logger.bean.FileRequest;
import com.qihoo.cloud.logger.net.ErrorBundle;
import com.qihoo.cloud.logger.region.CLRegionInfo;
import com.qihoo.cloud.logger.utils.AndroidUtils;
import com.qihoo.local.utils.AESUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import app.services.ServiceHub;

import bootstrap.AppContextHolder;

import crypto.EcdhUtil;

import parser.ApEvent;
import parser.ApEventImpl;
import task.ResultCallback2;

import lannonex.LannoNexLogger;

import util2.FileUtils3;
import util2.IoUtils;

public class DeviceLogFetcherImpl implements DeviceLogFetcher {
    /**
     * Receives the temp file and listener in fetchDeviceLog. It is then fed through sendChunk and
     * closed by finish.
     */
    FileUploader fileTransfer = new FileUploader();
    /**
     * Every progress and result message in this class goes out through this model's live data, so
     * observers registered via observe see them all.
     */
    ApConnectModelImpl connectModel = new ApConnectModelImpl();
    /**
     * Builds the command objects and holds the key pair whose private half is used in the ECDH
     * derivation.
     */
    ApCommandBuilder requestBuilder = new ApCommandBuilder();
    /**
     * Set only by onDeviceFound; until then connectScanDevice does nothing.
     */
    private ScanDeviceInfo scanDeviceInfo;
    /**
     * The last chunk response accepted; reset to null at each fetch so only consecutive duplicates
     * are skipped.
     */
    FCResNetLog lastNetLog;
    /**
     * Reset only by uploadLogFile, not by uploadBytes, so failures across UploadTask retries
     * accumulate toward maxRetry.
     */
    private int retryCount;
    /**
     * Replaced on every uploadBytes call, including retries; onSuccess cancels whichever one is
     * current.
     */
    private UploadTask uploadTask;
    /**
     * Running sum of chunk deltas used for the fetch percentage; reset per fetch.
     */
    int transferSize;
    /**
     * Shared key from the ECDH exchange, used to decrypt chunks and passed into the log and close
     * commands.
     */
    String encryptKey;
    /**
     * Posts a ModelMsg carrying only an id; requestUpload uses it to post 100.
     */
    private void sendMessageId(int id) {
        if (connectModel != null) {
            ModelMsg model = ModelMsg.obtain();
            model.id = id;
            connectModel.getLiveData().postThrottled(model);
        }
    }
    /**
     * Always yields the same path under the logger directory, so consecutive fetches reuse one
     * file.
     */
    private File getTempLogFile() {
        File dir = new File(LannoNexLogger.getLogPath(), "device_log");
        File zipLogFile = new File(dir, "fc_device_log_temp.cipher");
        FileUtils3.prepareFile(zipLogFile);
        return zipLogFile;
    }

    @Override
    public void cancel() {
        if (connectModel != null) {
            connectModel.cancel();
        }
    }

    @Override
    public void requestUpload() {
        if (connectModel != null) {
            // Sends the close command as message 206 with the current encryptKey; 100 is posted
            // whatever the result holds.
            Object reportRequest = requestBuilder.buildCloseCommand(encryptKey);
            String requestInfo = GsonHelper.getInstance().toJson(reportRequest);
            connectModel.sendSocketMessage(206, null, requestInfo, new ResultCallback2() {
                @Override
                public void onResult(DeviceResult result) {
                    sendMessageId(100);
                }
            });
        }
    }

    @Override
    public void connectScanDevice() {
        if (connectModel != null && scanDeviceInfo != null) {
            connectModel.releaseHotspot(scanDeviceInfo.getProductScanName(), "", "");
        }
    }

    @Override
    public void fetchDeviceLog() {
        if (connectModel == null) return;
        // A file left by an earlier fetch is deleted before the new transfer starts.
        File dfile = getTempLogFile();
        if (dfile.exists()) {
            dfile.delete();
        }
        // 请求公钥
        Object publicKeyRequest = requestBuilder.buildPublicKeyRequest();
        String reqData = GsonHelper.getInstance().toJson(publicKeyRequest);
        // Step one of the fetch: the reply carries the device public key, and everything else runs
        // inside this callback.
        connectModel.sendSocketMessage("QSVA", null, reqData, new ResultCallback2() {
            @Override
            public void onResult(DeviceResult data) {
                // 请求公钥返回
                Type mDataClass = new TypeToken<FCResData<FCResPublicKeyInfo>>() {
                }.getType();
                // The reply payload is a JSON string wrapping FCResPublicKeyInfo; if parsing
                // yields null, encryptKey keeps its previous value, which is null on a first
                // fetch.
                FCResData<FCResPublicKeyInfo> resData = GsonHelper.getInstance().fromJson((String) data.data, mDataClass);
                if (resData != null) {
                    FCResPublicKeyInfo keyInfo = resData.data;
                    String stringPublicKey = keyInfo.code;
                    // Combines this side's key pair with the device key from the code field into
                    // the AES key used for every chunk below.
                    encryptKey = EcdhUtil.deriveSharedKey(requestBuilder.getKeyPair(), stringPublicKey);
                }
                // Both resets happen before the upload and log request, so progress and duplicate
                // detection start fresh for this fetch.
                transferSize = 0;
                lastNetLog = null;
                // The upload is set up before the log request goes out, so it exists when the
                // first sendChunk call arrives.
                fileTransfer.upload(dfile, new EncryptedFileWriter.Listener() {
                    @Override
                    public void onProgress(int total, int delta) {
                        transferSize += delta;
                        LannoNexLogger.infoWithTag("FetchDLog", " Desc 日志文件传输中...contentLen " + total + " mTransferSize " + transferSize);
                        // Float division keeps fractions, e.g. total 2000 with deltas 500 and 500
                        // gives transferSize 1000 and percent 50.
                        int percent = (int) (transferSize / (float) total * 100);
                        ModelMsg modelMsg= ModelMsg.obtain();
                        // Fetch messages use id 1000 for percent, 1001 when flushed and 1002 on
                        // error, the last two carrying the temp file.
                        modelMsg.id = 1000;
                        modelMsg.data=percent;
                        connectModel.getLiveData().postThrottled(modelMsg);
                    }

                    @Override
                    public void onFlushed() {
                        ModelMsg modelMsg= ModelMsg.obtain();
                        modelMsg.id = 1001;
                        modelMsg.data=dfile;
                        connectModel.getLiveData().postThrottled(modelMsg);
                    }

                    @Override
                    public void onError() {
                        ModelMsg modelMsg= ModelMsg.obtain();
                        modelMsg.id = 1002;
                        modelMsg.data=dfile;
                        connectModel.getLiveData().postThrottled(modelMsg);
                    }
                });
                // 请求加密后的日志
                Object reportRequest = requestBuilder.buildLogCommand(encryptKey);
                String requestInfo = GsonHelper.getInstance().toJson(reportRequest);
                // Step two: sends the log command as 205; this callback handles each chunk the
                // device returns.
                connectModel.sendSocketMessage(205, null, requestInfo, new ResultCallback2() {
                    @Override
                    public void onResult(DeviceResult data) {
                        // 请求日志返回
                        FCResNetLog fcResNetLog = (FCResNetLog) data.data;
                        // Relies on FCResNetLog.equals to drop a chunk identical to the one just
                        // handled.
                        if (lastNetLog != null && lastNetLog.equals(fcResNetLog)) {
                            return;
                        }
                        // Recorded before decryption, so a chunk that fails to decrypt is still
                        // treated as seen.
                        lastNetLog = fcResNetLog;
                        // Base64-decodes and AES-decrypts with encryptKey; a null result drops the
                        // chunk without writing or finishing.
                        byte[] decryptData = AESUtils.base64DecryptByteArray(fcResNetLog.getEncrypt(), encryptKey);
                        if (decryptData != null) {
                            // The chunk is topped up to seq_size with '0' characters.
                            // padBytes returns a new array, which replaces decryptData.
                            int padCount = fcResNetLog.getSeq_size() - decryptData.length;
                            // E.g. seq_size 1024 with 1000 decrypted bytes gives padCount 24 and a
                            // 1024-byte array; zero or negative counts leave the data as is.
                            decryptData = padBytes(padCount, decryptData);
                            LannoNexLogger.errorWithTag("FetchDLog", " FCResNetLog：" + fcResNetLog.toString());
                            int len = fcResNetLog.getLog_size();
                            // sendChunk gets log_size from the response, not the padded array
                            // length.
                            fileTransfer.sendChunk(len, decryptData);
                            // finish is called only here, so the transfer stays open until a
                            // decryptable chunk with last == 1 arrives.
                            if (fcResNetLog.getLast() == 1) {
                                //最后一片
                                fileTransfer.finish();
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {
        if (connectModel != null) {
            connectModel.destroy();
        }
        if (fileTransfer != null) {
            fileTransfer.destroy();
        }
    }

    @Override
    public void onDeviceFound(ScanDeviceInfo device) {
        // Kept for connectScanDevice, then forwarded so the connection model also knows the
        // device.
        scanDeviceInfo = device;
        connectModel.onDeviceFound(device);
    }

    @Override
    public void onActivityReady(Activity activity) {
        if (connectModel != null) {
            connectModel.onActivityReady(activity);
        }
    }

    @Override
    public void observe(LifecycleOwner owner, Observer observer) {
        if (connectModel != null) {
            connectModel.getLiveData().observe(owner, observer);
        }
    }

    @Override
    public void removeObserver(LifecycleOwner owner) {
        if (connectModel != null) {
            connectModel.getLiveData().removeObservers(owner);
        }
    }


    @Override
    public void uploadLogFile(File logFile, int maxRetry) {
        // Reset before the null check, so even an ignored call clears the retry count.
        retryCount = 0;
        if (logFile == null) return;
        // An empty existing file is deleted without upload. A missing file goes on and fails in
        // FileInputStream; that is caught, null is returned and nothing is uploaded.
        if (logFile.exists() && logFile.length() == 0) {
            deleteLogFile(logFile);
            return;
        }
        // Reading and decrypting run off the main thread; onPostExecute runs back on it and starts
        // the upload.
        AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
            @Override
            protected byte[] doInBackground(Void... voids) {
                FileInputStream is = null;
                try {
                    is = new FileInputStream(logFile);
                    byte[] originData = IoUtils.readStream(is);
                    // Local files are decrypted with the key from AesKeyProvider, not the ECDH
                    // key; a null result ends the flow without any message.
                    final byte[] decryptData = AESUtils.decryptByteArray(originData, AesKeyProvider.getInstance().getKey());
                    if (decryptData == null) {
                        LannoNexLogger.infoWithTag("FileTest", "解密后 decryptData is null");
                    } else {
                        LannoNexLogger.infoWithTag("FileTest", "解密后:" + decryptData.length);
                    }
                    return decryptData;
                } catch (FileNotFoundException e) {
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] decryptData) {
                if (decryptData != null) {
                    uploadBytes(logFile, decryptData, maxRetry);
                }
            }
        };
        task.execute();
    }


    /**
     * Builds the retry task, the listener, a FileRequest for module fc_device and a Config2 with
     * the SDK app key and secret, then submits the upload.
     */
    public void uploadBytes(File logFile, byte[] fileData, int maxRetry) {
        byte[] tmpData = fileData;
        // Captured once so every onProgress call divides by the full payload size.
        long size = tmpData.length;
        uploadTask = new UploadTask(logFile, tmpData, maxRetry);
        IUploadListener uploadListener = new IUploadListener() {
            @Override
            public void onSuccess(CLogResponse response) {
                LannoNexLogger.infoWithTag("FetchDLog", " 日志上传成功 code " + response.errcode + " uniqueId:" + response.reqid);
                // A pending delayed retry is cancelled first, then 2000 is posted with the
                // response and the local file is deleted.
                ServiceHub.getSessionStore().cancel(uploadTask);
                ModelMsg modelMsg= ModelMsg.obtain();
                modelMsg.id = 2000;
                modelMsg.data=response;
                if (connectModel != null) {
                    connectModel.getLiveData().postThrottled(modelMsg);
                }
                deleteLogFile(logFile);
                new WifiConnectPresenter().startLogUpload();
            }

            @Override
            public void onFailure(ErrorBundle errorBundle) {
                ++retryCount;

                // E.g. maxRetry 3: failures one and two schedule retries 4 s apart, failure three
                // posts 2002, so three attempts in all; maxRetry 1 or less reports on the first
                // failure.
                if (retryCount >= maxRetry) {
                    LannoNexLogger.infoWithTag("FetchDLog", "重试结束 返回上层结果 cur count " + retryCount + " retry " + maxRetry + " error " + errorBundle.msg);
                    ModelMsg modelMsg= ModelMsg.obtain();
                    modelMsg.id = 2002;
                    modelMsg.data=errorBundle;
                    connectModel.getLiveData().postThrottled(modelMsg);
                } else {
                    LannoNexLogger.infoWithTag("FetchDLog", "4s后开始重试 uploadLog errcode:" + errorBundle.error + " errmsg:" + errorBundle.msg);
                    ServiceHub.getSessionStore().postDelayed(uploadTask,4000L);
                }
            }

            @Override
            public void onProgress(long cur) {
                LannoNexLogger.infoWithTag("FetchDLog", " 日志上传中... cur progress " + cur + " total " + size);
                // E.g. cur 512 of size 2048 gives 25; upload messages use 2001 for progress.
                int progress = (int) ((float) cur / size * 100);
                ModelMsg modelMsg= ModelMsg.obtain();
                modelMsg.id = 2001;
                modelMsg.data=progress;
                if (connectModel != null) {
                    connectModel.getLiveData().postThrottled(modelMsg);
                }
            }
        };
        FileRequest request = new FileRequest();
        // The upload is tagged with the value AndroidUtils.getDeviceM2 returns for the app
        // context.
        String userUniqId = AndroidUtils.getDeviceM2(AppContextHolder.getContext());
        request.setUniqid(userUniqId);
        request.setModule("fc_device");
        request.setFileData(tmpData);
        Config2 cfg = new Config2();
        cfg.setAppKey(SdkInitializer.sConfig.getAppKey());
        cfg.setAppSecret(SdkInitializer.sConfig.getAppSecret());
        CLRegionInfo regionInfo = new CLRegionInfo();
        IParameterProvider provider = SdkInitializer.sConfig.getUserInfoProvider();
        // With no provider, parameter or region info, the CLRegionInfo is passed on with nothing
        // set.
        if (provider != null) {
            FCParameter parameter = provider.getParameter();
            if (parameter != null && parameter.getRegionInfo() != null) {
                regionInfo.setPort(parameter.getRegionInfo().getFc_port());
                regionInfo.setRegion(parameter.getRegionInfo().getRegion());
            }
        }
        cfg.setRegionInfo(regionInfo);
        QCloudLogger.getInstance().getUploadService().upload(AppContextHolder.getContext(), cfg, request, uploadListener);
    }


    private void deleteLogFile(File logFile) {
        FileUtils3.deleteFile(logFile);
    }


    /**
     * Appends padCount ASCII '0' bytes; each encodes to one UTF-8 byte, so the result is
     * data.length + padCount long. UTF-8 is always supported, so the catch path keeps the original
     * array.
     */
    private byte[] padBytes(int padCount, byte[] data) {
        if (padCount <= 0) {
            return data;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < padCount; i++) {
            builder.append("0");
        }
        try {
            byte[] bytes = builder.toString().getBytes("UTF-8");
            byte[] padded = new byte[data.length + bytes.length];
            System.arraycopy(data, 0, padded, 0, data.length);
            System.arraycopy(bytes, 0, padded, data.length, bytes.length);
            return padded;
        } catch (UnsupportedEncodingException e) {
        }
        return data;
    }


    @Override
    public void onStatus(ApEvent eventListener) {
        if (connectModel != null) {
            // Installs the given listener, or a new ApEventImpl when none is passed.
            connectModel.onStatus(eventListener != null ? eventListener : new ApEventImpl());
        }
    }

    /**
     * Posted through the session store's postDelayed for retries. It captures the same file, bytes
     * and limit, so each retry repeats the identical upload.
     */
    private class UploadTask implements Runnable {
        private File logFile;
        private byte[] logBytes;
        private int maxRetry;

        public UploadTask(File logFile, byte[] logBytes, int maxRetry) {
            this.logFile = logFile;
            this.logBytes = logBytes;
            this.maxRetry = maxRetry;
        }

        @Override
        public void run() {
            // Re-enters uploadBytes, which creates a fresh UploadTask and listener while
            // retryCount carries over.
            uploadBytes(logFile, logBytes, maxRetry);
        }
    }
}
