/*
 * Stand-in for the Tencent COS Android SDK (object storage upload client): called members only.
 * Uploads go to the local store server named by the JVM property cos.store.url.
 */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class COSXMLUploadTask {
    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String accessUrl;
    }

    private final CosXmlSimpleService service;
    private final CosXmlRequest request;
    private final String srcPath;
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlSimpleService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.request = new CosXmlRequest(bucket, cosPath);
        this.srcPath = srcPath;
    }

    void start() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload();
                    }
                }, "cos-upload").start();
            }
        });
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void upload() {
        state(TransferState.IN_PROGRESS);
        String store = System.getProperty("cos.store.url");
        try {
            if (store == null) {
                throw new IllegalStateException("no store: cos.store.url is not set");
            }
            SessionQCloudCredentials credentials = (SessionQCloudCredentials) service.credentialProvider.getCredentials();
            File file = new File(srcPath);
            String target = store + (store.endsWith("/") ? "" : "/") + request.bucket + "/" + request.cosPath;
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            connection.setRequestProperty("x-cos-security-token", String.valueOf(credentials.token));
            // Only the bare secretId goes into Authorization here, unlike the COS SDK, which signs
            // each request with the secret key.
            connection.setRequestProperty("Authorization", String.valueOf(credentials.secretId));
            long total = file.length();
            long sent = 0;
            // The whole file goes in one PUT here, while the COS SDK splits large files into a
            // multipart upload.
            try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    if (progressListener != null) {
                        progressListener.onProgress(sent, total);
                    }
                }
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                state(TransferState.FAILED);
                if (resultListener != null) {
                    resultListener.onFail(request, null, new CosXmlServiceException("store answered " + code));
                }
                return;
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = code;
            // The local store address is given here, not the bucket's domain as in the COS SDK.
            result.accessUrl = target;
            state(TransferState.COMPLETED);
            if (resultListener != null) {
                resultListener.onSuccess(request, result);
            }
        } catch (Exception e) {
            state(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, new CosXmlClientException(e.getMessage(), e), null);
            }
        }
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        this.progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        this.resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        this.stateListener = listener;
    }
}
