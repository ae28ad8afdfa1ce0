/*
 * Stand-in for the Tencent COS Android SDK (object storage upload client): called members only.
 * Uploads go to the local store server named by the JVM property cos.store.url.
 */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    /**
     * Takes no settings in this stub, unlike the COS SDK's builder.
     */
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
