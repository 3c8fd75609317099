/*
 * Describes one account's game-lock state: an id, a display name, an integer lock status, a count
 * of games that support locking, and a list of per-game lock entries. The status starts unlocked,
 * and isGameLocked reduces it to a boolean. The list is created once and filled through its
 * getter. Unlike the consume-protection model, this class is not Serializable.
 */
package com.mirovik.box.business.model.gameLock;

import java.util.ArrayList;
import java.util.List;

public class AccountGameLockInfo {

    /**
     * 游戏锁未开启
     */
    public static final int LOCK_STATUS_UNLOCKED = 0;

    /**
     * 游戏锁已开启
     */
    public static final int LOCK_STATUS_LOCKED = 1;

    /**
     * 通行证号
     */
    private String sndaId;

    /**
     * 显示名
     */
    private String displayName;

    /**
     * 支持游戏锁的游戏个数
     */
    private int protectGameCount = 0;

    /**
     * 游戏锁开启状态
     */
    private int accountProtectStatus = LOCK_STATUS_UNLOCKED;

    /**
     * 支持账户游戏锁的游戏列表
     */
    private final List<GameLockInfo> gameLockList = new ArrayList<GameLockInfo>();

    public String getSndaId() {
        return sndaId;
    }

    public void setSndaId(String sndaId) {
        this.sndaId = sndaId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getAccountProtectStatus() {
        return accountProtectStatus;
    }

    public void setAccountProtectStatus(int accountProtectStatus) {
        this.accountProtectStatus = accountProtectStatus;
    }

    /**
     * Returns the live list itself, so callers add entries to it directly; the field is final and
     * has no setter.
     */
    public List<GameLockInfo> getGameLockList() {
        return gameLockList;
    }

    /**
     * True only for the value 1; any other value counts as unlocked.
     */
    public boolean isGameLocked() {
        return accountProtectStatus == LOCK_STATUS_LOCKED;
    }

    public int getProtectGameCount() {
        return protectGameCount;
    }

    /**
     * Stored apart from gameLockList, so setting it does not change the list, and adding to the
     * list does not change it.
     */
    public void setProtectGameCount(int protectGameCount) {
        this.protectGameCount = protectGameCount;
    }

    @Override
    public String toString() {
        return "AccountGameLockInfo{" +
                "sndaId='" + sndaId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", protectGameCount=" + protectGameCount +
                ", accountProtectStatus=" + accountProtectStatus +
                ", gameLockList=" + gameLockList +
                '}';
    }
}
