/** Stand-in for Forge's transforming class loader (ModLauncher), for running dragon_mca_compat off the game. */
package net.minecraftforge.fml.loading.standin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Used as the JVM's system class loader (-Djava.system.class.loader): game, host and mod classes are defined
 * here, each run through the real Mixin transformer; libraries, the JDK and this loader's own classes come
 * from the parent.
 */
public final class StandInClassLoader extends ClassLoader {
    private static final String[] PARENT_FIRST = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "org.objectweb.", "org.lwjgl.", "org.slf4j.", "com.google.", "org.joml.", "org.junit.", "junit.", "org.opentest4j.",
            "org.apiguardian.", "org.apache.", "org.codehaus.", "kotlin.", StandInClassLoader.class.getPackageName() + ".StandIn"};
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static volatile boolean booted;

    static {
        ClassLoader.registerAsParallelCapable();
    }

    public StandInClassLoader(ClassLoader parent) {
        super("standin", parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (isParentFirst(name)) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null) {
                byte[] bytes = readClass(name);
                if (bytes == null) {
                    return super.loadClass(name, resolve);
                }
                bootMixin();
                // ModLauncher passes each game class through every transformation service it has,
                // Mixin among them, while this loader applies only Mixin's transformer, so access
                // transformers and other coremod changes never take effect here.
                bytes = StandInMixinService.transformer().transformClassBytes(name, name, bytes);
                loaded = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) {
                resolveClass(loaded);
            }
            return loaded;
        }
    }

    static boolean isParentFirst(String name) {
        for (String prefix : PARENT_FIRST) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    byte[] readClass(String name) {
        try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
            return in == null ? null : in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    /** Mixin's start as Forge runs it: bootstrap, the configs named in mods.toml, then the DEFAULT phase. */
    private static synchronized void bootMixin() {
        if (booted) {
            return;
        }
        booted = true;
        MixinBootstrap.init();
        // One integrated client and server: the config's "client" mixins apply too.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : mixinConfigs()) {
            Mixins.addConfiguration(config);
        }
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            // Under ModLauncher, Mixin's own launch plugin moves through these phases; here the
            // non-public gotoPhase is called by reflection, once, when this loader defines its
            // first class.
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Mixin environment did not start", e);
        }
    }

    private static Set<String> mixinConfigs() {
        Set<String> configs = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = StandInClassLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                try (InputStream in = tomls.nextElement().openStream()) {
                    Matcher m = MIXIN_CONFIG.matcher(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
                    while (m.find()) {
                        configs.add(m.group(1));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("mods.toml unreadable", e);
        }
        return configs;
    }
}
