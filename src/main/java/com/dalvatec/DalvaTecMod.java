/*
 * Mod entry point that connects setup to game events. The constructor registers items and a setup
 * hook on the mod event bus, then registers this instance on the Forge event bus so its annotated
 * handlers fire. At the end of each server tick it fetches the managers for the overworld level.
 * It checks every online player against zones every fifth tick, and it runs scheduled actions and
 * cutscenes on every tick. A joining player receives zone, variable and cutscene data, while a
 * dimension change resends only zone data.
 */
package com.dalvatec;

import com.dalvatec.command.VarCommands;
import com.dalvatec.command.ZoneCommands;
import com.dalvatec.item.ModItems;
import com.dalvatec.network.ModNetwork;
import com.dalvatec.variable.VariableManager;
import com.dalvatec.zone.CutsceneManager;
import com.dalvatec.zone.ZoneManager;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(DalvaTecMod.MODID)
public class DalvaTecMod {
    public static final String MODID = "dalvatec";
    public static final Logger LOGGER = LoggerFactory.getLogger("DalvaTec");

    public DalvaTecMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        modBus.addListener(this::commonSetup);

        ModItems.register(modBus);
        // Without this registration, none of the annotated instance handlers below would receive
        // events.
        MinecraftForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread, after the parallel setup
        // work.
        event.enqueueWork(ModNetwork::register);
    }

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        ZoneCommands.register(event.getDispatcher());
        VarCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Server tick events fire in both a start and an end phase, so returning on start keeps
        // this work to once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        ServerLevel overworld = server.m_129880_(Level.f_46428_);
        if (overworld == null) return;

        ZoneManager mgr = ZoneManager.get(overworld);
        // If the server counter runs from 100 to 105, only 100 and 105 pass, so the per-player
        // zone checks cost a fifth of the tick rate.
        if (server.m_129921_() % 5 == 0) {
            for (ServerPlayer player : server.m_6846_().m_11314_()) {
                mgr.checkPlayerInZones(player, server);
            }
        }

        // Process scheduled actions always (outside the 5-tick gate)
        mgr.tickScheduled(server);

        CutsceneManager cmgr = CutsceneManager.get(overworld);
        cmgr.tickCutscenes(server);
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Lookups here go through the player's own level accessor rather than the overworld
            // used in the tick handler.
            ZoneManager.get(sp.m_284548_()).syncToPlayer(sp);
            VariableManager.get(sp.m_284548_()).syncToPlayer(sp);
            CutsceneManager.get(sp.m_284548_()).syncToPlayer(sp);
        }
    }

    @SubscribeEvent
    public void onPlayerChangeDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Only zone data is resent on a dimension change; variable and cutscene data are left
            // as they were sent at login.
            ZoneManager.get(sp.m_284548_()).syncToPlayer(sp);
        }
    }
}
