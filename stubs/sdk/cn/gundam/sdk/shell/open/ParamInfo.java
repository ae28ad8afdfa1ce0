/*
 * Stand-in for the UC channel SDK's game parameters, handed to initSdk.
 */
package cn.gundam.sdk.shell.open;

public class ParamInfo {
    private int cpId;
    private int gameId;
    private int serverId;
    private UCOrientation orientation = UCOrientation.LANDSCAPE;
    private boolean enablePayHistory;
    private boolean enableUserChange;

    public void setCpId(int cpId) {
        this.cpId = cpId;
    }

    public int getCpId() {
        return cpId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGameId() {
        return gameId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public void setOrientation(UCOrientation orientation) {
        this.orientation = orientation;
    }

    public void setEnablePayHistory(boolean enablePayHistory) {
        this.enablePayHistory = enablePayHistory;
    }

    public void setEnableUserChange(boolean enableUserChange) {
        this.enableUserChange = enableUserChange;
    }

    @Override
    public String toString() {
        return "{cpId=" + cpId + ", gameId=" + gameId + ", serverId=" + serverId + ", orientation=" + orientation
                + ", enablePayHistory=" + enablePayHistory + ", enableUserChange=" + enableUserChange + "}";
    }
}
