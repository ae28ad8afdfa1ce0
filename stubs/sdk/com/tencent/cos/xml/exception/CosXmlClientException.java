/*
 * Stand-in for the Tencent COS Android SDK (object storage upload client): called members only.
 * Uploads go to the local store server named by the JVM property cos.store.url.
 */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
