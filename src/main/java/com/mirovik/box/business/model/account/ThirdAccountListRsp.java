/*
 * Holds a response that groups third-party accounts by channel. The top object carries an error
 * hint and a list of channels. Each channel carries its icon URLs, its name and its own account
 * list, and each account carries an alias, a game name and an id. All fields are public so they
 * can be filled directly, and each toString nests the lists' own toString output.
 */
package com.mirovik.box.business.model.account;

import java.util.List;

public class ThirdAccountListRsp {

    public String ErrHint;

    public List<ThirdChannel> thirdList;

    @Override
    public String toString() {
        return "ThirdAccountListRsp{" +
                "thirdList=" + thirdList +
                ", ErrHint='" + ErrHint + '\'' +
                '}';
    }

    public static class ThirdChannel {

        public String thirdSmallUrl;
        public String thirdIconUrl;
        public List<ThirdAccount> thirdAccountList;
        public String thirdName;

        @Override
        public String toString() {
            return "ThirdChannel{" +
                    "thirdIconUrl='" + thirdIconUrl + '\'' +
                    ", thirdAccountList=" + thirdAccountList +
                    ", thirdName='" + thirdName + '\'' +
                    '}';
        }
    }

    public static class ThirdAccount {

        public String accountAlias;
        public String gameName;
        public String sndaId;

        /**
         * The no-argument constructor leaves all three fields null.
         */
        public ThirdAccount() {}

        /**
         * Leaves sndaId null; set it afterwards through setSndaId.
         */
        public ThirdAccount(String accountAlias, String gameName) {
            this.accountAlias = accountAlias;
            this.gameName = gameName;
        }

        public String getSndaId() {
            return sndaId;
        }

        public void setSndaId(String sndaId) {
            this.sndaId = sndaId;
        }

        @Override
        public String toString() {
            return "ThirdAccount{" +
                    "accountAlias='" + accountAlias + '\'' +
                    ", gameName='" + gameName + '\'' +
                    ", sndaId='" + sndaId + '\'' +
                    '}';
        }
    }
}
