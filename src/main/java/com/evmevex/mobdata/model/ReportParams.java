package com.evmevex.mobdata.model;

/**
 * What ReportManager.init stores for the reports.
 */
public class ReportParams {
    private final String reportMode;
    private final String gameId;
    private final String sdkChannel;
    private final String channelId;
    private final String appKey;
    private final String extraInitData;

    public ReportParams(String reportMode, String gameId, String sdkChannel, String channelId, String appKey,
                        String extraInitData) {
        this.reportMode = reportMode;
        this.gameId = gameId;
        this.sdkChannel = sdkChannel;
        this.channelId = channelId;
        this.appKey = appKey;
        this.extraInitData = extraInitData;
    }

    public String getReportMode() {
        return reportMode;
    }

    public String getGameId() {
        return gameId;
    }

    public String getSdkChannel() {
        return sdkChannel;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getExtraInitData() {
        return extraInitData;
    }
}
