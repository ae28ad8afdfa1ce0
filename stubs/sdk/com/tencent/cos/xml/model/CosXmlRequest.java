/*
 * Stand-in for the Tencent COS Android SDK (object storage upload client): called members only.
 * Uploads go to the local store server named by the JVM property cos.store.url.
 */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
    public final String bucket;
    public final String cosPath;

    public CosXmlRequest(String bucket, String cosPath) {
        this.bucket = bucket;
        this.cosPath = cosPath;
    }
}
