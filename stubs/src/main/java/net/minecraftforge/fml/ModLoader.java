// Stand-in for the host: Minecraft Forge 47's mod loading, as far as the mod needs it.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Finds each META-INF/mods.toml on the class path, constructs the @Mod class of each mod id it names,
 * and registers the @Mod.EventBusSubscriber classes of the running side (the client, as in single-player).
 */
public class ModLoader {
    /**
     * Only a double-quoted modId at the start of a line is matched; Forge parses mods.toml as full
     * TOML.
     */
    private static final Pattern MOD_ID = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);

    /** Loads the mods; returns their ids. */
    public static List<String> loadMods(IEventBus modBus) {
        List<String> ids = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String toml;
                try (InputStream in = url.openStream()) { toml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
                Path root = Path.of(url.toURI()).getParent().getParent();
                List<Class<?>> classes = scan(root, loader);
                for (String section : toml.split("(?m)^(?=\\s*\\[)")) {
                    Matcher m = MOD_ID.matcher(section);
                    if (!section.strip().startsWith("[[mods]]") || !m.find()) continue;
                    ids.add(m.group(1));
                    load(m.group(1), classes, modBus);
                }
            }
        } catch (IOException | URISyntaxException | ReflectiveOperationException e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        return ids;
    }

    private static void load(String modId, List<Class<?>> classes, IEventBus modBus) throws ReflectiveOperationException {
        boolean found = false;
        for (Class<?> c : classes) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !mod.value().equals(modId)) continue;
            // All mods share the one modBus passed in; Forge gives each mod its own bus.
            FMLJavaModLoadingContext.set(new FMLJavaModLoadingContext(modBus));
            c.getDeclaredConstructor().newInstance();
            found = true;
        }
        if (!found) throw new IllegalStateException("No @Mod class for mod id " + modId);
        for (Class<?> c : classes) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId)) || !Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
            (sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** The mod's classes under root, without the host's own packages. */
    private static List<Class<?>> scan(Path root, ClassLoader loader) throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(p).toString().replace(p.getFileSystem().getSeparator(), ".").replaceAll("\\.class$", "");
                if (name.startsWith("net.minecraft.") || name.startsWith("net.minecraftforge.") || name.startsWith("com.mojang.")) continue;
                classes.add(Class.forName(name, false, loader));
            }
        }
        return classes;
    }
}
