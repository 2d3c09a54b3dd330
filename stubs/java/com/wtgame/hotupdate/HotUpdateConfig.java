/*
 * Replacement for the maker's hot-update module: the settings the game hands to WthuActivity.start.
 */
package com.wtgame.hotupdate;

import java.util.List;

public class HotUpdateConfig {
    public String logTag;
    public String gameId;
    public String hostUrl;
    public String backupHostUrl;
    public String channel;
    public String clientUrl;
    public String configUrl;
    public String resVersion;
    public String version;
    public int background;
    public int startProgress;
    public List<String> keepFiles;
}
