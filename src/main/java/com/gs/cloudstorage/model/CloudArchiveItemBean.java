/*
 * Immutable description of one archive row: the constructor sets all five fields once and the
 * getters only read them back.
 */
package com.gs.cloudstorage.model;

/**
 * One cloud archive as a list row shows it. state: 2000 stored, 2001 empty, 2002 loading (load
 * true = downloading, false = uploading), 2003 delete mode.
 */
public class CloudArchiveItemBean {
    private final String archiveTitle;
    private final long archiveSize;
    private final long archiveTime;
    /**
     * Holds one of 2000 to 2003 as the class comment lists; nothing here checks the range.
     */
    private final int state;
    /**
     * Means something only when state is 2002, where it tells downloading from uploading.
     */
    private final boolean load;

    /** archiveSize in bytes, archiveTime in milliseconds since the epoch. */
    public CloudArchiveItemBean(String archiveTitle, long archiveSize, long archiveTime, int state, boolean load) {
        this.archiveTitle = archiveTitle;
        this.archiveSize = archiveSize;
        this.archiveTime = archiveTime;
        this.state = state;
        this.load = load;
    }

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public long getArchiveSize() {
        return archiveSize;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public int getState() {
        return state;
    }

    public boolean isLoad() {
        return load;
    }
}
