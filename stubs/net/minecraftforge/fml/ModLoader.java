/** Stand-in for Forge's mod loading (FML's ModLoader), for running dragon_mca_compat off the game. */
package net.minecraftforge.fml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.jar.JarEntry;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads a mod as FML does: scans the class path's class files with ASM (without loading them; the mixin
 * package is never touched), constructs the @Mod class (loaded host mods' ones first), registers every @Mod.EventBusSubscriber class on its
 * bus, then fires on the mod bus a RegisterEvent per registry, EntityAttributeCreationEvent,
 * EntityRenderersEvent.RegisterRenderers and RegisterKeyMappingsEvent. What they collected is kept below.
 */
public final class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";
    private static final String MIXIN_PACKAGE = "com/eldanor/dragonmca/mixin/";

    /** Mod instances by mod id. */
    public static final Map<String, Object> MODS = new LinkedHashMap<>();
    /** Registered subscriber classes (binary names) with the bus they went on. */
    public static final Map<String, Mod.EventBusSubscriber.Bus> SUBSCRIBERS = new LinkedHashMap<>();
    public static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> ATTRIBUTES = new LinkedHashMap<>();
    public static final Map<EntityType<?>, EntityRendererProvider<?>> ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> BLOCK_ENTITY_RENDERERS = new LinkedHashMap<>();
    public static final List<KeyMapping> KEY_MAPPINGS = new CopyOnWriteArrayList<>();

    private ModLoader() {
    }

    private static final class Scanned {
        String modId;
        boolean subscriber;
        String subscriberModId = "";
        boolean modBus;
    }

    public static synchronized void load(ClassLoader loader, String modId) {
        if (MODS.containsKey(modId)) return;
        if (delegate(loader, modId)) return;
        Map<String, Scanned> scanned = scan(loader);
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModList.get().addLoaded(modId);
        try {
            // Host mods' @Mod classes (mca, dragonminez... as ModList has them) first, then the mod's own.
            for (int pass = 0; pass < 2; pass++) {
                for (Map.Entry<String, Scanned> e : scanned.entrySet()) {
                    String id = e.getValue().modId;
                    if (id == null || MODS.containsKey(id) || (pass == 0 ? id.equals(modId) || !ModList.get().isLoaded(id) : !id.equals(modId))) continue;
                    // Built from any @Mod class the scan found, with or without a mods.toml entry,
                    // whereas FML constructs only mods that a mods.toml file declares.
                    MODS.put(id, Class.forName(e.getKey(), true, loader).getDeclaredConstructor().newInstance());
                }
            }
            if (!MODS.containsKey(modId)) throw new IllegalStateException("No @Mod(\"" + modId + "\") class on the class path");
            for (Map.Entry<String, Scanned> e : scanned.entrySet()) {
                Scanned s = e.getValue();
                // Registered when its modid is blank or names any loaded mod, whereas FML
                // registers a subscriber only with the mod whose id it names.
                if (!s.subscriber || !(s.subscriberModId.isEmpty() || ModList.get().isLoaded(s.subscriberModId))) continue;
                Class<?> type = Class.forName(e.getKey(), true, loader);
                (s.modBus ? modBus : MinecraftForge.EVENT_BUS).register(type);
                SUBSCRIBERS.put(e.getKey(), s.modBus ? Mod.EventBusSubscriber.Bus.MOD : Mod.EventBusSubscriber.Bus.FORGE);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Loading mod " + modId + " failed", e);
        }
        for (IForgeRegistry<?> registry : ForgeRegistries.ALL) {
            modBus.post(new RegisterEvent(registry.getRegistryKey(), ((ForgeRegistry<?>) registry).vanilla()));
        }
        modBus.post(new EntityAttributeCreationEvent(ATTRIBUTES));
        // Posted unconditionally in this same call, whereas Forge fires renderer and key mapping
        // registration only on a physical client.
        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        ENTITY_RENDERERS.putAll(renderers.getEntityRenderers());
        BLOCK_ENTITY_RENDERERS.putAll(renderers.getBlockEntityRenderers());
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        modBus.post(keys);
        KEY_MAPPINGS.addAll(keys.getKeyMappings());
    }

    /** When called on a copy of this class from another loader than the mod's, run the mod loader's copy. */
    private static boolean delegate(ClassLoader loader, String modId) {
        try {
            Class<?> own = Class.forName(ModLoader.class.getName(), true, loader);
            if (own == ModLoader.class) return false;
            Method load = own.getMethod("load", ClassLoader.class, String.class);
            load.invoke(null, loader, modId);
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Loading mod " + modId + " failed", e);
        }
    }

    private static Map<String, Scanned> scan(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                String s = url.toString();
                if (s.startsWith("jar:")) s = s.substring(4, s.indexOf("!/"));
                else s = s.substring(0, s.length() - "META-INF/mods.toml".length());
                roots.add(Paths.get(new URL(s).toURI()));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Class path unreadable", e);
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) addRoot(roots, Paths.get(entry).toAbsolutePath());
        }
        Map<String, Scanned> found = new TreeMap<>();
        for (Path root : roots) {
            try {
                if (Files.isDirectory(root)) {
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                            read(Files.readAllBytes(p), found);
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    try (JarFile jar = new JarFile(root.toFile())) {
                        for (JarEntry z : (Iterable<JarEntry>) jar.stream()::iterator) {
                            if (!z.getName().endsWith(".class") || z.getName().startsWith(MIXIN_PACKAGE)) continue;
                            try (InputStream in = jar.getInputStream(z)) {
                                read(in.readAllBytes(), found);
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Class path entry unreadable: " + root, e);
            }
        }
        return found;
    }

    /** Class path directories, and jars outside the Maven repository (following a manifest Class-Path). */
    private static void addRoot(Set<Path> roots, Path entry) {
        if (Files.isDirectory(entry)) {
            roots.add(entry);
        } else if (Files.isRegularFile(entry) && entry.toString().endsWith(".jar") && !entry.toString().contains(File.separator + ".m2" + File.separator)
                && roots.add(entry)) {
            try (JarFile jar = new JarFile(entry.toFile())) {
                String cp = jar.getManifest() == null ? null : jar.getManifest().getMainAttributes().getValue("Class-Path");
                if (cp == null) return;
                for (String ref : cp.trim().split("\\s+")) {
                    try {
                        addRoot(roots, Paths.get(new URL(entry.toUri().toURL(), ref).toURI()));
                    } catch (IOException | URISyntaxException | IllegalArgumentException ignored) {
                        // not a local file
                    }
                }
            } catch (IOException ignored) {
                // not a jar
            }
        }
    }

    private static void read(byte[] bytes, Map<String, Scanned> found) {
        ClassReader reader = new ClassReader(bytes);
        String internal = reader.getClassName();
        if (internal.startsWith(MIXIN_PACKAGE)) return;
        Scanned s = new Scanned();
        reader.accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_DESC.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("value".equals(name)) s.modId = (String) value;
                        }
                    };
                }
                // Only modid and bus are read from this annotation, not the value that names its
                // dists, so every subscriber is registered whatever the dist, whereas FML skips
                // one whose dists exclude the running one.
                if (SUBSCRIBER_DESC.equals(descriptor)) {
                    s.subscriber = true;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            if ("modid".equals(name)) s.subscriberModId = (String) value;
                        }

                        @Override
                        public void visitEnum(String name, String desc, String value) {
                            if ("bus".equals(name)) s.modBus = "MOD".equals(value);
                        }
                    };
                }
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        if (s.modId != null || s.subscriber) found.putIfAbsent(internal.replace('/', '.'), s);
    }
}
