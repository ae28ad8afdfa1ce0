/*
 * Stand-in for the Tencent COS Android SDK (object storage upload client): called members only.
 * Uploads go to the local store server named by the JVM property cos.store.url.
 */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public final String region;

    CosXmlServiceConfig(String region) {
        this.region = region;
    }

    public static class Builder {
        private String region;

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * The store is reached over plain HTTP on this machine whatever is asked here.
         */
        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(region);
        }
    }
}
