/*
 * Account summary that Gson builds from the account endpoint. Counts missing from the response are
 * 0. companionModules() hides the nested features object behind a list that is never null.
 */
package com.velnelix.api;

import java.util.ArrayList;
import java.util.List;

/** Account summary returned by GET /me. */
public class Me {
    public String id;
    public String username;
    public String email;
    /**
     * The account's own language (see {@code AfkBotClient.setLanguage} to override).
     */
    public String language;
    /** Number of bots this account has */
    public int botCount;
    /** Bot limit */
    public int maxBots;
    /** Number of currently running bots */
    public int running;
    /** Available feature set. */
    public Features features;

    /** Available feature set. */
    public static class Features {
        /** Companion modules */
        public List<String> companionModules = new ArrayList<>();
    }

    /** Companion modules; never null. */
    public List<String> companionModules() {
        // Otherwise it returns the field's own list, not a copy, so changes to it change this
        // object.
        return features != null && features.companionModules != null ? features.companionModules : List.of();
    }
}
