/*
 * Mutable bean for one game row of consume protection; the status int decides membership through
 * isInProtectList, and setConsumeProtectStatus can change it after a server call.
 */
package com.mirovik.box.business.model.consumeProtect;

import java.io.Serializable;

/**
 * One game of an account's consume protection list, with whether dianquan spending in it is
 * allowed.
 */
public class ConsumeGameInfo implements Serializable {

    /**
     * 游戏id
     */
    private String gameId;

    /**
     * 游戏名
     */
    private String gameName;

    /**
     * 1: the game is in the account's allowed list (点券消费已允许); 0: it is not
     */
    private int consumeProtectStatus = 0;

    /**
     * null until setGameId is called; unlike most models here, the strings have no "" default.
     */
    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public int getConsumeProtectStatus() {
        return consumeProtectStatus;
    }

    public void setConsumeProtectStatus(int consumeProtectStatus) {
        this.consumeProtectStatus = consumeProtectStatus;
    }

    /**
     * True when the game is in the account's allowed list, that is when its status is 1. The
     * list screens flip the status after each add or delete, so this follows the server state.
     */
    public boolean isInProtectList() {
        // Any value other than 1, whether 0, a negative number or 2, counts as not in the list.
        return consumeProtectStatus == 1;
    }

    @Override
    public String toString() {
        // Text for logging; a null name or id prints as "null".
        return "ConsumeGameInfo{" +
                "gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", consumeProtectStatus=" + consumeProtectStatus +
                '}';
    }
}
