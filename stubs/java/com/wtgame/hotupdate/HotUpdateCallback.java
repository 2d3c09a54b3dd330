/*
 * Replacement for the maker's hot-update module: what the update screen reports to the game.
 */
package com.wtgame.hotupdate;

import org.json.JSONArray;

public interface HotUpdateCallback {

    void onComplete();

    void onRemoteData(String cmd, String message, JSONArray jsonArray);

    void onRemoteFinish(String type, boolean success);
}
