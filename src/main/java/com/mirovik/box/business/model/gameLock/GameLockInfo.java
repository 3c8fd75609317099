/*
 * Describes the lock state of one game: its id, its name, its current protect status and a list of
 * key and value options. getCurProtectElementStr links these by finding the option whose key
 * matches the status and returning that option's value as display text.
 */
package com.mirovik.box.business.model.gameLock;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameLockInfo implements Serializable {

    private String gameId = "";

    private String gameName = "";

    private int protectStatus = 0;

    private List<GameLockStatus> protectElement = new ArrayList<GameLockStatus>();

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

    public int getProtectStatus() {
        return protectStatus;
    }

    public void setProtectStatus(int protectStatus) {
        this.protectStatus = protectStatus;
    }

    public List<GameLockStatus> getProtectElement() {
        return protectElement;
    }

    /**
     * Stores the given list reference in place of the default empty list.
     */
    public void setProtectElement(List<GameLockStatus> protectElement) {
        this.protectElement = protectElement;
    }

    /**
     * Scans in list order and stops at the first key equal to protectStatus. For example, status 2
     * with keys 1 and 2 returns the value of key 2. When no key matches, or the list is empty, it
     * returns an empty string.
     */
    public String getCurProtectElementStr() {
        String mChanUseName = "";
        for (GameLockStatus ts : protectElement) {
            if (ts.getKey() == protectStatus) {
                mChanUseName = ts.getValue();
                break;
            }
        }
        return mChanUseName;
    }

    @Override
    public String toString() {
        return "GameLockInfo{" +
                "gameId='" + gameId + '\'' +
                ", gameName='" + gameName + '\'' +
                ", protectElement='" + protectElement + '\'' +
                ", protectStatus=" + protectStatus +
                '}';
    }
}
