/*
 * Holds named CutsceneData definitions as saved data on the Level.f_46428_ level, and tracks at
 * most one playback per player UUID in memory; m_7176_ writes only the definitions. startCutscene
 * records the player's state, and tickCutscenes has to run every server tick to fire each
 * keyframe's action once and move the player toward that keyframe. advanceKeyframe chains segments
 * by making each finished keyframe the origin of the next. Playback ends through stopCutscene or
 * after the last keyframe, and both paths restore the player through restorePlayer.
 */
package com.dalvatec.zone;

import com.dalvatec.DalvaTecMod;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.network.SyncCutscenesPacket;
import com.dalvatec.variable.VariableManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Cutscene system — stores named keyframe paths and plays them for a player:
 * the player is switched to spectator mode, moved along the keyframes by
 * server-side teleports, and afterwards restored to the original position
 * and game mode.
 */
public class CutsceneManager extends SavedData {
	private static final String DATA_NAME = "dalvatec_cutscenes";
	public static class Keyframe {
		public final double x, y, z; public final float pitch, yaw; public final int durationTicks;
		/**
		 * Any value other than 1 is played by the SMOOTH branch in tickCutscenes.
		 */
		public final int transition; // 0=SMOOTH, 1=CUT
		public final String action; // action to execute when this keyframe is reached (cutscene scope)
		public Keyframe(double x, double y, double z, float pitch, float yaw, int durationTicks, int transition, String action) {
			this.x = x; this.y = y; this.z = z; this.pitch = pitch; this.yaw = yaw;
			// Clamping the duration to at least 1 tick keeps the SMOOTH division by durationTicks
			// nonzero. A null action becomes "" so that tickCutscenes can test isEmpty.
			this.durationTicks = Math.max(1, durationTicks); this.transition = transition; this.action = action != null ? action : "";
		}
		public CompoundTag save() {
			CompoundTag t = new CompoundTag();
			t.m_128347_("x", x); t.m_128347_("y", y); t.m_128347_("z", z);
			t.m_128350_("pitch", pitch); t.m_128350_("yaw", yaw);
			t.m_128405_("duration", durationTicks); t.m_128405_("transition", transition);
			t.m_128359_("action", action); return t;
		}
		public static Keyframe load(CompoundTag t) {
			return new Keyframe(t.m_128459_("x"), t.m_128459_("y"), t.m_128459_("z"),
				t.m_128457_("pitch"), t.m_128457_("yaw"), t.m_128451_("duration"), t.m_128451_("transition"), t.m_128461_("action"));
		}
	}
	public static class CutsceneData {
		private final String name; private final List<Keyframe> keyframes;
		/**
		 * The constructor copies the given list, but getKeyframes returns the internal list, so
		 * edits made through it change the stored cutscene.
		 */
		public CutsceneData(String name, List<Keyframe> keyframes) { this.name = name; this.keyframes = new ArrayList<>(keyframes); }
		public String getName() { return name; }
		public List<Keyframe> getKeyframes() { return keyframes; }
		/**
		 * Playback lasts one tick longer than this sum, because the restore happens on the tick
		 * after the last keyframe completes.
		 */
		public int totalDuration() { int t = 0; for (Keyframe kf : keyframes) t += kf.durationTicks; return t; }
		public CompoundTag save() {
			CompoundTag tag = new CompoundTag(); tag.m_128359_("name", name);
			ListTag list = new ListTag();
			for (Keyframe kf : keyframes) list.add(kf.save());
			tag.m_128365_("keyframes", list); return tag;
		}
		public static CutsceneData load(CompoundTag tag) {
			String n = tag.m_128461_("name"); ListTag list = tag.m_128437_("keyframes", 10);
			List<Keyframe> kfs = new ArrayList<>();
			for (int i = 0; i < list.size(); i++) kfs.add(Keyframe.load(list.m_128728_(i)));
			return new CutsceneData(n, kfs);
		}
	}
	private static class ActiveCutscene {
		final String cutsceneName; int currentKeyframe; int elapsed;
		/**
		 * Origin of the segment being played: the player's position at start, then each finished
		 * keyframe through advanceKeyframe.
		 */
		double startX,startY,startZ; float startPitch,startYaw;
		/**
		 * Captured once at start and never changed, so the restore returns the player to where the
		 * cutscene began.
		 */
		final double restX,restY,restZ; final float restPitch,restYaw; final int restGameMode;
		boolean actionFired;
		ActiveCutscene(String name,ServerPlayer player) {
			cutsceneName=name;currentKeyframe=0;elapsed=0;
			startX=player.m_20185_();startY=player.m_20186_();startZ=player.m_20189_();
			startPitch=player.m_146909_();startYaw=player.m_146908_();
			restX=player.m_20185_();restY=player.m_20186_();restZ=player.m_20189_();
			restPitch=player.m_146909_();restYaw=player.m_146908_();
			restGameMode=player.f_8941_.m_9290_().m_46392_();
			actionFired=false;
		}
	}
	private final Map<String, CutsceneData> cutscenes = new LinkedHashMap<>();
	private final Map<UUID, ActiveCutscene> active = new HashMap<>();
	public static CutsceneManager get(ServerLevel level){ServerLevel o=level.m_7654_().m_129880_(Level.f_46428_);return o.m_8895_().m_164861_(CutsceneManager::load,CutsceneManager::new,DATA_NAME);}
	public static CutsceneManager load(CompoundTag tag){CutsceneManager m=new CutsceneManager();ListTag list=tag.m_128437_("cutscenes",10);for(int i=0;i<list.size();i++){CutsceneData cs=CutsceneData.load(list.m_128728_(i));m.cutscenes.put(cs.getName(),cs);}return m;}
	@Override public CompoundTag m_7176_(CompoundTag tag){ListTag list=new ListTag();for(CutsceneData cs:cutscenes.values())list.add(cs.save());tag.m_128365_("cutscenes",list);return tag;}
	public void addOrUpdate(String name,CutsceneData data){cutscenes.put(name,data);m_77762_();}
	/**
	 * Removing a cutscene that is playing does not stop it here; on the next tickCutscenes the
	 * data is missing and the player is restored.
	 */
	public boolean remove(String name){if(cutscenes.remove(name)!=null){m_77762_();return true;}return false;}
	public CutsceneData get(String name){return cutscenes.get(name);}
	public Collection<CutsceneData> getAll(){return cutscenes.values();}
	public List<String> getNames(){return new ArrayList<>(cutscenes.keySet());}
	public boolean isInCutscene(UUID uuid){return active.containsKey(uuid);}
	public void startCutscene(ServerPlayer player,String name,MinecraftServer server){
		CutsceneData cs=cutscenes.get(name);
		// Unknown names and cutscenes without keyframes are ignored without any error.
		if(cs==null||cs.keyframes.isEmpty())return;
		// Stopping first restores the original position and game mode, so the new ActiveCutscene
		// captures the pre-cutscene state and not the spectator state of the old run.
		if(active.containsKey(player.m_20148_()))stopCutscene(player,server);
		ActiveCutscene ac=new ActiveCutscene(name,player);active.put(player.m_20148_(),ac);
		// Play cutscene in spectator mode
		player.m_143403_(GameType.SPECTATOR);
	}
	public void stopCutscene(ServerPlayer player,MinecraftServer server){
		ActiveCutscene ac=active.remove(player.m_20148_());if(ac==null)return;restorePlayer(player,ac);
	}
	private void restorePlayer(ServerPlayer p,ActiveCutscene ac){
		// Restore original position and game mode
		p.m_143403_(GameType.m_46393_(ac.restGameMode));
		// Player teleport ensures server sends position to client
		p.f_8906_.m_9780_(ac.restX,ac.restY,ac.restZ,ac.restYaw,ac.restPitch,Collections.emptySet());
	}
	public void tickCutscenes(MinecraftServer server){
		if(active.isEmpty())return;
		Iterator<Map.Entry<UUID,ActiveCutscene>> it=active.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<UUID,ActiveCutscene> entry=it.next();
			ServerPlayer p=server.m_6846_().m_11259_(entry.getKey());
			if(p==null)continue; // kept until the player is back, to be restored
			ActiveCutscene ac=entry.getValue();
			CutsceneData cs=cutscenes.get(ac.cutsceneName);
			// Covers both a cutscene deleted during playback and a playback whose last keyframe
			// finished on the previous tick. it.remove() keeps the iteration valid.
			if(cs==null||ac.currentKeyframe>=cs.keyframes.size()){
				restorePlayer(p,ac);it.remove();continue;
			}
			Keyframe kf=cs.keyframes.get(ac.currentKeyframe);
			// Fire keyframe action once when reached
			if(!ac.actionFired&&!kf.action.isEmpty()){
				// The flag is set before the action runs, so an action that throws is not retried.
				// The exception is logged, and the loop goes on to the other players.
				ac.actionFired=true;
				try{ZoneManager mgr=ZoneManager.get(p.m_284548_());VariableManager vars=VariableManager.get(p.m_284548_());mgr.executeSingleAction(p,kf.action,"cutscene",server,vars);}catch(Exception e){DalvaTecMod.LOGGER.warn("Keyframe action error in cutscene '{}': {} - {}",ac.cutsceneName,kf.action,e.getMessage());}
			}
			if(kf.transition==1){
				// CUT: instant teleport to the keyframe
				p.f_8906_.m_9780_(kf.x,kf.y,kf.z,kf.yaw,kf.pitch,Collections.emptySet());
				ac.elapsed++;
				if(ac.elapsed>=kf.durationTicks)advanceKeyframe(ac,kf);
			}else{
				// SMOOTH: smoothstep interpolation, teleported every tick
				float t=kf.durationTicks>0?(float)(ac.elapsed+1)/kf.durationTicks:1f;
				t=Math.min(1f,t);t=t*t*(3f-2f*t);
				double ix=ac.startX+(kf.x-ac.startX)*t;
				double iy=ac.startY+(kf.y-ac.startY)*t;
				double iz=ac.startZ+(kf.z-ac.startZ)*t;
				float ipitch=ac.startPitch+(kf.pitch-ac.startPitch)*t;
				float iyaw=lerpAngle(ac.startYaw,kf.yaw,t);
				p.f_8906_.m_9780_(ix,iy,iz,iyaw,ipitch,Collections.emptySet());
				ac.elapsed++;
				if(ac.elapsed>=kf.durationTicks)advanceKeyframe(ac,kf);
			}
		}
	}
	/**
	 * Resetting elapsed and actionFired starts the next keyframe's timing and lets its action
	 * fire.
	 */
	private void advanceKeyframe(ActiveCutscene ac,Keyframe kf){ac.startX=kf.x;ac.startY=kf.y;ac.startZ=kf.z;ac.startPitch=kf.pitch;ac.startYaw=kf.yaw;ac.currentKeyframe++;ac.elapsed=0;ac.actionFired=false;}
	/**
	 * Wraps the difference into -180..180 so the yaw turns the short way. From 170 to -170 gives
	 * diff 20, so the halfway point is 180 and not 0.
	 */
	private static float lerpAngle(float from,float to,float t){float diff=to-from;while(diff>180)diff-=360;while(diff<-180)diff+=360;return from+diff*t;}
	public void syncToPlayer(ServerPlayer player){ModNetwork.sendToPlayer(new SyncCutscenesPacket(new ArrayList<>(cutscenes.values())),player);}
	public void syncToAll(MinecraftServer server){SyncCutscenesPacket pkt=new SyncCutscenesPacket(new ArrayList<>(cutscenes.values()));for(ServerPlayer p:server.m_6846_().m_11314_())ModNetwork.sendToPlayer(pkt,p);}
}
