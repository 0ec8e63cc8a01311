/*
 * Process-wide holder for JSON snapshots and a flag shared between screens, with one instance
 * created lazily under a lock. Setters replace whole objects, and getters return the stored
 * reference itself. So a caller that mutates a returned JSONObject changes it for every other
 * reader.
 */
package com.mireren.duoduo.tools;

import org.json.JSONObject;

/**
 * 游戏数据记录
 */
public class GameRecord {
    private static GameRecord instance;

    /**
     * The fields are volatile so that a value set on one thread, such as a network callback, is
     * seen by reads on another. This covers only the reference: edits made inside a shared
     * JSONObject get no such ordering.
     */
    private volatile JSONObject gameData;     // 用户信息
    private volatile JSONObject jsonObject;   // 当前题目
    private volatile JSONObject cashJson;     // 提现检测
    private volatile JSONObject cashDownJson; // 下载任务
    private volatile JSONObject cpaJson;      // CPA列表
    private volatile JSONObject funJson;      // 功能开关
    private volatile boolean isCount;

    public static synchronized GameRecord getInstance() {
        if (instance == null) {
            instance = new GameRecord();
        }
        return instance;
    }

    public JSONObject getGameData() {
        return gameData;
    }

    public void setGameData(JSONObject gameData) {
        this.gameData = gameData;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getCashJson() {
        return cashJson;
    }

    public void setCashJson(JSONObject cashJson) {
        this.cashJson = cashJson;
    }

    public JSONObject getCashDownJson() {
        return cashDownJson;
    }

    public void setCashDownJson(JSONObject cashDownJson) {
        this.cashDownJson = cashDownJson;
    }

    public JSONObject getCpaJson() {
        return cpaJson;
    }

    public void setCpaJson(JSONObject cpaJson) {
        this.cpaJson = cpaJson;
    }

    public JSONObject getFunJson() {
        return funJson;
    }

    public void setFunJson(JSONObject funJson) {
        this.funJson = funJson;
    }

    public boolean getIsCount() {
        return isCount;
    }

    public void setIsCount(boolean isCount) {
        this.isCount = isCount;
    }
}
