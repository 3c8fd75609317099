/*
 * Describes one account's consume-protection state: an id, a display name, an integer status and a
 * list of games. The status starts unprotected, and isConsumeProtected reduces it to a boolean.
 * The game list is created once and is only filled through the list its getter returns.
 */
package com.mirovik.box.business.model.consumeProtect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AccountConsumeProtectInfo implements Serializable {

    /**
     * 消费保护未开启
     */
    public static final int PROTECT_STATUS_UNPROTECTED = 0;

    /**
     * 消费保护已开启
     */
    public static final int PROTECT_STATUS_PROTECTED = 1;

    /**
     * 通行证号
     */
    private String sndaId;

    /**
     * 显示名
     */
    private String displayName;

    /**
     * 消费保护开启状态
     */
    private int consumeProtectStatus = PROTECT_STATUS_UNPROTECTED;

    /**
     * 支持账户消费保护的游戏列表
     */
    private final List<ConsumeGameInfo> consumeGameList = new ArrayList<ConsumeGameInfo>(0);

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

    /**
     * Only the value 1 counts as protected; any other stored value, such as 2 or -1, reads as
     * unprotected.
     */
    public boolean isConsumeProtected() {
        return consumeProtectStatus == PROTECT_STATUS_PROTECTED;
    }

    public int getConsumeProtectStatus() {
        return consumeProtectStatus;
    }

    /**
     * Accepts any int without checking it against the two constants.
     */
    public void setConsumeProtectStatus(int consumeProtectStatus) {
        this.consumeProtectStatus = consumeProtectStatus;
    }

    /**
     * Returns the live list, not a copy, so callers add or clear games on it directly; the field
     * has no setter.
     */
    public List<ConsumeGameInfo> getConsumeGameList() {
        return consumeGameList;
    }

    @Override
    public String toString() {
        return "AccountConsumeProtectInfo{" +
                "sndaId='" + sndaId + '\'' +
                ", displayName='" + displayName + '\'' +
                ", consumeProtectStatus=" + consumeProtectStatus +
                ", consumeGameList=" + consumeGameList +
                '}';
    }
}
