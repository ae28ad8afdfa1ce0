/*
 * Reply with short-lived object-store credentials. Region, bucket and key prefix say where an
 * upload goes, and the temporary id, key and session token sign it between startTime and
 * expiredTime.
 */
package com.prirotor.cs.sdk.bean;

/**
 * Temporary upload credentials of the object store, and where uploads go.
 */
public class CosStsBean extends BaseResultBean {
    public String region;
    public String bucketName;
    public String prefixes;
    public String tmpSecretId;
    public String tmpSecretKey;
    public String sessionToken;
    public long startTime;
    /**
     * Together with startTime, bounds how long the credentials hold; both values are kept exactly
     * as the reply gives them.
     */
    public long expiredTime;

    public String getRegion() {
        return region;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPrefixes() {
        return prefixes;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
