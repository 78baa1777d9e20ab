/*
 * Holds the latest global and per-player string variables on the client. Both start as empty maps,
 * and update replaces both at once with insertion-ordered copies that the getters return directly.
 */
package com.dalvatec.client;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClientVarData {
    private static Map<String, String> globalVars = Collections.emptyMap();
    private static Map<String, String> playerVars = Collections.emptyMap();

    public static void update(Map<String, String> g, Map<String, String> p) {
        globalVars = new LinkedHashMap<>(g);
        playerVars = new LinkedHashMap<>(p);
    }

    public static Map<String, String> getGlobal() { return globalVars; }
    public static Map<String, String> getPlayer() { return playerVars; }
}
