// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on each mod bus when the registries take their entries. */
public class RegisterEvent extends Event {}
