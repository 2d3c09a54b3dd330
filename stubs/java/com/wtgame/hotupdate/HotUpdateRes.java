/*
 * Replacement for the maker's hot-update module: the ids of its screen, looked up by name when the
 * update screen starts.
 */
package com.wtgame.hotupdate;

public class HotUpdateRes {

    public static class layout {
        public static int first_view;
    }

    public static class id {
        public static int loading_layout;
        public static int tips_text;
    }

    public static class string {
        public static int loading_tips;
    }
}
