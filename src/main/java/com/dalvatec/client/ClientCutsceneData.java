/*
 * Client-side store of the most recently received cutscene list, with lookup by name and a list of
 * names. update replaces the whole list with a new copy, and before any update the list is empty.
 */
package com.dalvatec.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Client-side cutscene data.
 */
public class ClientCutsceneData {

    public record KeyframeInfo(double x, double y, double z, float pitch, float yaw,
                                int durationTicks, int transition, String action) {}

    public record CutsceneInfo(String name, List<KeyframeInfo> keyframes) {
        /**
         * Sums the durations of all keyframes, so keyframes of 20 and 40 ticks give 60.
         */
        public int totalDuration() {
            int t = 0; for (var kf : keyframes) t += kf.durationTicks(); return t;
        }
    }

    private static List<CutsceneInfo> cutscenes = Collections.emptyList();

    public static void update(List<CutsceneInfo> list) {
        cutscenes = new ArrayList<>(list);
    }

    public static List<CutsceneInfo> getCutscenes() { return cutscenes; }

    /**
     * Returns the first cutscene whose name matches exactly, or null if none does.
     */
    public static CutsceneInfo byName(String name) {
        for (CutsceneInfo cs : cutscenes) if (cs.name().equals(name)) return cs;
        return null;
    }

    public static List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (CutsceneInfo cs : cutscenes) names.add(cs.name());
        return names;
    }
}
