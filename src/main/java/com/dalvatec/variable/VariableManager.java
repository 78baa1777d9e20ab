/*
 * Keeps string variables in two scopes, one global map and one map per player UUID, held as saved
 * data on the server's Level.f_46428_ level so every dimension shares one instance. Missing values
 * read back as "", the numeric helpers parse and rewrite values as text, resolve substitutes
 * values into strings, and the sync methods send the maps to clients through ModNetwork. Each
 * method that changes a map calls m_77762_ afterwards.
 */
package com.dalvatec.variable;

import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SyncVarsPacket;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class VariableManager extends SavedData {
	private static final String DATA_NAME = "dalvatec_vars";
	private final Map<String, String> globalVars = new LinkedHashMap<>();
	private final Map<UUID, Map<String, String>> playerVars = new LinkedHashMap<>();
	/**
	 * Whatever level is passed in, the lookup goes through the server's Level.f_46428_ level,
	 * handing load and the no-arg constructor to its storage under DATA_NAME.
	 */
	public static VariableManager get(ServerLevel level) {
		ServerLevel overworld = level.m_7654_().m_129880_(Level.f_46428_);
		return overworld.m_8895_().m_164861_(VariableManager::load, VariableManager::new, DATA_NAME);
	}
	public static VariableManager load(CompoundTag tag) {
		VariableManager mgr = new VariableManager();
		CompoundTag globalTag = tag.m_128469_("global");
		for (String k : globalTag.m_128431_()) mgr.globalVars.put(k, globalTag.m_128461_(k));
		CompoundTag playersTag = tag.m_128469_("players");
		for (String uuidStr : playersTag.m_128431_()) {
			Map<String, String> vars = new LinkedHashMap<>();
			CompoundTag pt = playersTag.m_128469_(uuidStr);
			for (String k : pt.m_128431_()) vars.put(k, pt.m_128461_(k));
			// A key that is not a valid UUID makes UUID.fromString throw, so only that player's
			// variables are skipped and the rest of the load continues.
			try { mgr.playerVars.put(UUID.fromString(uuidStr), vars); } catch (Exception ignored) {}
		}
		return mgr;
	}
	/**
	 * Mirrors load: a "global" compound of key to string, and a "players" compound keyed by UUID
	 * text holding one such compound per player.
	 */
	@Override public CompoundTag m_7176_(CompoundTag tag) {
		CompoundTag g = new CompoundTag();
		globalVars.forEach(g::m_128359_); tag.m_128365_("global", g);
		CompoundTag p = new CompoundTag();
		playerVars.forEach((uuid, vars) -> { CompoundTag pt = new CompoundTag(); vars.forEach(pt::m_128359_); p.m_128365_(uuid.toString(), pt); });
		tag.m_128365_("players", p); return tag;
	}
	public String getGlobal(String key) { return globalVars.getOrDefault(key, ""); }
	public void setGlobal(String key, String value) { globalVars.put(key, value); m_77762_(); }
	public void removeGlobal(String key) { globalVars.remove(key); m_77762_(); }
	public Map<String, String> getAllGlobal() { return Collections.unmodifiableMap(globalVars); }
	public String getPlayer(UUID uuid, String key) { Map<String, String> m = playerVars.get(uuid); return m != null ? m.getOrDefault(key, "") : ""; }
	public void setPlayer(UUID uuid, String key, String value) { playerVars.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(key, value); m_77762_(); }
	/**
	 * The player's inner map is dropped once its last key is gone, and m_77762_ is called even
	 * when nothing was removed.
	 */
	public void removePlayer(UUID uuid, String key) { Map<String, String> m = playerVars.get(uuid); if (m != null) { m.remove(key); if (m.isEmpty()) playerVars.remove(uuid); } m_77762_(); }
	public Map<String, String> getAllPlayer(UUID uuid) { return playerVars.containsKey(uuid) ? Collections.unmodifiableMap(playerVars.get(uuid)) : Collections.emptyMap(); }
	/**
	 * Any scope other than "global" reads the player's map; a missing key yields "", which fails
	 * to parse, so missing and non-numeric values both count as 0.
	 */
	public double getNumeric(String scope, UUID uuid, String key) {
		String val = scope.equals("global") ? getGlobal(key) : getPlayer(uuid, key);
		try { return Double.parseDouble(val); } catch (Exception e) { return 0; }
	}
	/**
	 * Example: stored "2" plus 1 gives 3.0, written as "3"; stored "2" plus 0.5 gives "2.5"; a
	 * missing key starts from 0.
	 */
	public void addNumeric(String scope, UUID uuid, String key, double amount) {
		double cur = getNumeric(scope, uuid, key);
		String result = formatNum(cur + amount);
		if (scope.equals("global")) setGlobal(key, result); else setPlayer(uuid, key, result);
	}
	private String formatNum(double d) {
		if (d == (long) d) return String.valueOf((long) d);
		return String.valueOf(d);
	}
	// Replaces {var:global.key} and {var:player.key} placeholders with their values
	public String resolve(String input, UUID playerUUID) {
		String text = input;
		int start, from = 0;
		// Both prefixes are 12 characters long, so start + 12 is the first key character. The
		// player pass restarts at 0 on the rewritten text, so a player placeholder produced by a
		// global value still gets expanded.
		while ((start = text.indexOf("{var:global.", from)) >= 0) {
			int end = text.indexOf("}", start);
			if (end < 0) break;
			String key = text.substring(start + 12, end), value = getGlobal(key);
			text = text.substring(0, start) + value + text.substring(end + 1);
			from = start + value.length(); // a value is not scanned again for placeholders
		}
		from = 0;
		while ((start = text.indexOf("{var:player.", from)) >= 0) {
			int end = text.indexOf("}", start);
			if (end < 0) break;
			// Example: "Hi {var:player.name}!" with name Bob: start 3, key "name", text becomes
			// "Hi Bob!", and scanning resumes at index 6.
			String key = text.substring(start + 12, end), value = getPlayer(playerUUID, key);
			text = text.substring(0, start) + value + text.substring(end + 1);
			from = start + value.length();
		}
		return text;
	}
	public void syncToPlayer(ServerPlayer player) {
		ModNetwork.sendToPlayer(new SyncVarsPacket(globalVars, getAllPlayer(player.m_20148_())), player);
	}
	public void syncToAll(MinecraftServer server) {
		for (ServerPlayer p : server.m_6846_().m_11314_()) syncToPlayer(p);
	}
}
