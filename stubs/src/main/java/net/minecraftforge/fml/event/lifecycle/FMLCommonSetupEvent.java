// Stand-in for the host: Minecraft Forge 47, as far as the mod calls it.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {}
