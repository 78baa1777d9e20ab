// Stand-in for the host: Minecraft 1.20.1, as far as the mod calls it (SRG names).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the server console or a player, with a permission level. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Entity entity;
    private final int permission;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Entity entity, int permission, boolean silent) {
        this.server = server; this.level = level; this.entity = entity; this.permission = permission; this.silent = silent;
    }

    public boolean m_6761_(int level) { return permission >= level; }
    public Entity m_81373_() { return entity; }
    public MinecraftServer m_81377_() { return server; }
    public ServerLevel m_81372_() { return level; }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(server, level, entity, permission, true); }
    public CommandSourceStack m_81325_(int permission) { return new CommandSourceStack(server, level, entity, permission, silent); }

    /**
     * The broadcastToOps flag is ignored here, where Minecraft also relays the message to other
     * operators; failures are not coloured red either.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { tell(message.get()); }
    public void m_81352_(Component message) { tell(message); }

    private void tell(Component message) {
        if (silent) return;
        if (entity != null) entity.m_213846_(message);
        else System.out.println("[Server] " + message.getString());
    }
}
