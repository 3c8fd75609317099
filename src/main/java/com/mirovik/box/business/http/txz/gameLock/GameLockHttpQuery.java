/*
 * Talks to the game-protection server operations for an account: listing accounts, reading one
 * account, listing its games, switching account-level protection and setting protection for a
 * single game. Requests whose answer is a list use requestByGetWithJsonArrayData and the rest use
 * requestByGet, all with the same URL and the value 940, while the "method" map entry picks the
 * server operation. Two private parsers turn response objects into models. The account parser
 * calls the game parser for each entry of an account's protectGameList, so both paths build
 * GameLockInfo the same way. The add and delete helpers are thin wrappers over
 * requestSetAccountGame that fix the status to 1 or 0.
 */
package com.mirovik.box.business.http.txz.gameLock;

import android.content.Context;
import android.util.Log;

import com.mirovik.box.business.http.BaseHttpQuery;
import com.mirovik.box.business.http.txz.BaseTxzHttpQuery;
import com.mirovik.box.business.model.gameLock.AccountGameLockInfo;
import com.mirovik.box.business.model.gameLock.GameLockInfo;
import com.mirovik.box.business.model.gameLock.GameLockStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameLockHttpQuery extends BaseTxzHttpQuery {
    /**
     * Log tag for parse failures and the account-detail trace.
     */
    private static final String TAG = "GameLockHttpQuery";

    public GameLockHttpQuery(Context context) {
        super(context);
    }

    /**
     * Fetches the account list; the response data arrives as a JSON array, one object per account.
     */
    public void requestGetAccountList(final BaseHttpQuery.BaseListHttpQueryCallback<AccountGameLockInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "txz_bs_gameProtect.getAccountList");

        super.requestByGetWithJsonArrayData("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonArrayHttpQueryResult(int httpStatusCode, String responseData, JSONArray data) {
                        // The list exists before parsing, so the callback always gets a non-null
                        // list; if data is null the length call throws, the exception is caught
                        // and an empty list is reported.
                        List<AccountGameLockInfo> list = new ArrayList<>();
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                // optJSONObject yields null for an element that is not an object,
                                // and the parser returns null only for null input, so such
                                // elements are skipped. Every object element still adds an entry,
                                // even a partly parsed one, because the parser catches its own
                                // errors.
                                AccountGameLockInfo accountGameLockInfo = parseOneAccountGameLockInfoJson(json);
                                if (null != accountGameLockInfo) {
                                    list.add(accountGameLockInfo);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + list + "] exception:", e);
                        }
                        // The status code is passed on as received; parsing runs whatever the code
                        // was.
                        if (null != callback) {
                            callback.handleBaseListHttpQueryResult(httpStatusCode, responseData, list);
                        }
                    }
                });
    }

    public void requestGetAccountDetail(String sndaId,
                                        final BaseHttpQuery.BaseObjectHttpQueryCallback<AccountGameLockInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "txz_bs_gameProtect.getAccountDetail");
        map.put("sndaId", sndaId);

        super.requestByGet("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                        // The parser runs regardless of status code; with null data it returns
                        // null and the caller receives null instead of an empty object.
                        AccountGameLockInfo accountGameLockInfo = parseOneAccountGameLockInfoJson(data);
                        if (null != accountGameLockInfo)
                            Log.e(TAG, "requestGetAccountDetail=> " + accountGameLockInfo.toString());
                        if (null != callback) {
                            callback.handleBaseObjectHttpQueryResult(httpStatusCode, responseData, accountGameLockInfo);
                        }
                    }
                });
    }

    public void requestGetGameList(final String sndaId,
                                   final BaseHttpQuery.BaseListHttpQueryCallback<GameLockInfo> callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "txz_bs_gameProtect.getAccountGameList");
        map.put("sndaId", sndaId);

        super.requestByGetWithJsonArrayData("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonArrayHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonArrayHttpQueryResult(int httpStatusCode, String responseData, JSONArray data) {
                        // Same shape as the account list: non-object elements are skipped and
                        // entries parsed before any exception are kept.
                        List<GameLockInfo> list = new ArrayList<>();
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject json = data.optJSONObject(i);
                                GameLockInfo gameLockInfo = pareOneGameLockInfoJson(json);
                                if (null != gameLockInfo) {
                                    list.add(gameLockInfo);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "parse json[" + data + "] exception: ", e);
                        }
                        if (null != callback) {
                            callback.handleBaseListHttpQueryResult(httpStatusCode, responseData, list);
                        }
                    }
                });
    }

    public void requestClearAccountGameList(String sndaId,
                                            final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> map = new HashMap<>();
        // Uses the same server operation as requestSwitchAccountGameList with a fixed "0", so it
        // matches calling that method with isOpened false.
        map.put("method", "txz_bs_gameProtect.setAccountProtectStatus");
        map.put("sndaId", sndaId);
        map.put("protectStatus", "0");

        super.requestByGet("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                        if (null != callback) {
                            callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                        }
                    }
                });
    }

    public void requestSwitchAccountGameList(String sndaId, boolean isOpened,
                                             final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "txz_bs_gameProtect.setAccountProtectStatus");
        map.put("sndaId", sndaId);
        // true is sent as "1" and false as "0".
        map.put("protectStatus", isOpened ? "1" : "0");

        super.requestByGet("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                        if (null != callback) {
                            callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                        }
                    }
                });
    }

    public void requestSetAccountGame(String sndaId, String gameId, int protectStatus,
                                      final BaseHttpQuery.SimpleHttpQueryCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "txz_bs_gameProtect.setAccountGame");
        map.put("sndaId", sndaId);
        map.put("gameId", gameId);
        // Any int is sent as its decimal text; the add and delete helpers below pass 1 and 0.
        map.put("protectStatus", String.valueOf(protectStatus));

        super.requestByGet("https://api.example/apipool", 940, map,
                new BaseHttpQuery.BaseJsonObjectHttpQueryCallback() {
                    @Override
                    public void handleBaseJsonObjectHttpQueryResult(int httpStatusCode, String responseData, JSONObject data) {
                        if (null != callback) {
                            callback.handleSimpleHttpQueryResult(httpStatusCode, responseData);
                        }
                    }
                });
    }

    public void requestAddAccountGameId(String sndaId, String gameId,
                                        BaseHttpQuery.SimpleHttpQueryCallback callback) {
        // Adding a game means setting its protectStatus to 1.
        requestSetAccountGame(sndaId, gameId, 1, callback);
    }

    public void requestDelAccountGameId(String sndaId, String gameId,
                                        BaseHttpQuery.SimpleHttpQueryCallback callback) {
        // Removing a game means setting its protectStatus to 0.
        requestSetAccountGame(sndaId, gameId, 0, callback);
    }

    /**
     * Returns null only when json is null; otherwise it returns an object even if parsing failed,
     * filled up to the first field that threw.
     */
    private AccountGameLockInfo parseOneAccountGameLockInfoJson(JSONObject json) {
        AccountGameLockInfo accountGameLockInfo = null;
        if (null != json) {
            accountGameLockInfo = new AccountGameLockInfo();
            try {
                // sndaId is read without an isNull guard, so a missing sndaId throws at once and
                // the returned object has no fields set.
                String sndaId = json.getString("sndaId");
                accountGameLockInfo.setSndaId(sndaId);

                if (!json.isNull("accountProtectStatus")) {
                    int accountProtectStatus = json.getInt("accountProtectStatus");
                    accountGameLockInfo.setAccountProtectStatus(accountProtectStatus);
                }
                if (!json.isNull("displayName")) {
                    String displayName = json.getString("displayName");
                    accountGameLockInfo.setDisplayName(displayName);
                }
                if (!json.isNull("protectGameCount")) {
                    int protectGameCount = json.getInt("protectGameCount");
                    accountGameLockInfo.setProtectGameCount(protectGameCount);
                }

                // Nested games reuse the game parser; if, say, the third element is not an object,
                // getJSONObject throws, the first two games stay in the list and the rest are
                // dropped.
                if (!json.isNull("protectGameList")) {
                    JSONArray protectGameArray = json.getJSONArray("protectGameList");
                    for (int i = 0; i < protectGameArray.length(); i++) {
                        JSONObject jsonObject = protectGameArray.getJSONObject(i);
                        GameLockInfo gameLockInfo = pareOneGameLockInfoJson(jsonObject);
                        if (null != gameLockInfo) {
                            // Entries are appended to the list returned by getGameLockList rather
                            // than set as a new list.
                            accountGameLockInfo.getGameLockList().add(gameLockInfo);
                        }
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "parse json[" + json + "] exception:", e);
            }
        }
        return accountGameLockInfo;
    }

    /**
     * Returns null only for null input; otherwise a GameLockInfo filled in the order gameId,
     * gameName, protectElement, protectStatus until a read throws.
     */
    private GameLockInfo pareOneGameLockInfoJson(JSONObject json) {
        GameLockInfo gameLockInfo = null;
        if (null != json) {
            gameLockInfo = new GameLockInfo();
            try {
                // gameId has no isNull guard, so a missing gameId leaves every field unset.
                String gameId = json.getString("gameId");  //游戏ID
                gameLockInfo.setGameId(gameId);

                if (!json.isNull("gameName")) {
                    String gameName = json.getString("gameName"); //游戏名称
                    gameLockInfo.setGameName(gameName);
                }

                if (!json.isNull("protectElement")) {
                    JSONArray jsonArray = json.getJSONArray("protectElement"); //游戏元祖
                    // The element list is built locally and set only after the loop. An entry
                    // missing its key or value throws, so the whole list is lost, and
                    // protectStatus, read afterwards, is left unset too.
                    List<GameLockStatus> list = new ArrayList<>();
                    if (null != jsonArray) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (null != object) {
                                GameLockStatus lockStatus = new GameLockStatus();
                                // Both key and value are required in every element; getInt and
                                // getString throw when either is missing.
                                lockStatus.setKey(object.getInt("key"));  //类别
                                lockStatus.setValue(object.getString("value")); //状态
                                list.add(lockStatus); //添加一条数据
                            }
                        }
                    }
                    gameLockInfo.setProtectElement(list);  //设置支持锁
                }

                if (!json.isNull("protectStatus")) {
                    int protectStatus = json.getInt("protectStatus");
                    gameLockInfo.setProtectStatus(protectStatus);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse json[" + json + "] exception:", e);
            }
        }
        return gameLockInfo;
    }
}
