/*
 * Keeps the client's list of zones, each defined by two corner block positions plus flags,
 * counters and action and condition lists. The geometry methods rebuild box bounds, size, center
 * and radius from the corners. update swaps in a copy of a whole new list, and byName and getNames
 * scan it in list order.
 */
package com.dalvatec.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;

public class ClientZoneData {
    public record ZoneInfo(String name, BlockPos pos1, BlockPos pos2, 
                           boolean enabled, boolean oneTime, boolean silent, int stayInterval, int triggeredCount,
                           String shape, int cooldown,
                           List<String> enterActions, List<String> exitActions, 
                           List<String> stayActions, List<String> conditions) {
        
        public int minX() { return Math.min(pos1.m_123341_(), pos2.m_123341_()); }
        public int minY() { return Math.min(pos1.m_123342_(), pos2.m_123342_()); }
        public int minZ() { return Math.min(pos1.m_123343_(), pos2.m_123343_()); }
        public int maxX() { return Math.max(pos1.m_123341_(), pos2.m_123341_()); }
        public int maxY() { return Math.max(pos1.m_123342_(), pos2.m_123342_()); }
        public int maxZ() { return Math.max(pos1.m_123343_(), pos2.m_123343_()); }
        
        /**
         * Bounds are inclusive block coordinates, hence the +1: corners at x 3 and 5 give a size
         * of 3.
         */
        public int sizeX() { return maxX() - minX() + 1; }
        public int sizeY() { return maxY() - minY() + 1; }
        public int sizeZ() { return maxZ() - minZ() + 1; }
        public int volume() { return sizeX() * sizeY() * sizeZ(); }
        public int totalActions() { return enterActions.size() + exitActions.size() + stayActions.size(); }
        
        /**
         * Center of the box in world space, where block 5 spans 5.0 to 6.0: for min 3 and max 5,
         * (3+5+1)/2 = 4.5.
         */
        public double[] getCenter() {
            return new double[]{
                (minX()+maxX()+1)/2.0, (minY()+maxY()+1)/2.0, (minZ()+maxZ()+1)/2.0
            };
        }
        /**
         * Distance from pos1's block center to the box center. For x 3 to 5, pos1 at 3 gives
         * 3-4.5+0.5 = -1, so a 3x3x3 box has radius sqrt(3).
         */
        public double getRadius() {
            double[] c = getCenter();
            double dx = pos1.m_123341_() - c[0] + 0.5;
            double dy = pos1.m_123342_() - c[1] + 0.5;
            double dz = pos1.m_123343_() - c[2] + 0.5;
            return Math.sqrt(dx*dx + dy*dy + dz*dz);
        }
    }

    private static List<ZoneInfo> zones = Collections.emptyList();

    public static void update(List<ZoneInfo> z) {
        // The list is copied, so later edits to the caller's list do not show here. getZones
        // returns this stored copy itself.
        zones = new ArrayList<>(z);
    }

    public static List<ZoneInfo> getZones() { return zones; }

    /**
     * Returns the first zone whose name matches, or null when none does.
     */
    public static ZoneInfo byName(String name) {
        for (ZoneInfo z : zones) {
            if (z.name().equals(name)) return z;
        }
        return null;
    }

    public static List<String> getNames() {
        List<String> n = new ArrayList<>();
        for (ZoneInfo z : zones) n.add(z.name());
        return n;
    }
}
