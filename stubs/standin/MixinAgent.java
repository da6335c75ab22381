// Stand-in host for this project's tests: the java agent (Premain-Class) that boots the real Mixin
// library with StandinMixinService and hands every application class to Mixin's transformer.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class MixinAgent {

    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static final Pattern CONFIG_LINE = Pattern.compile("^config\\s*=\\s*\"([^\"]+)\"");

    /** Packages (internal names) never handed to Mixin: JDK, Mixin and its libraries, test runners, this agent. */
    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/",
        "org/spongepowered/", "org/objectweb/asm/", "com/google/gson/",
        "org/junit/", "junit/", "org/opentest4j/", "org/apiguardian/",
        "org/apache/maven/", "standin/",
    };

    /** The real stderr, kept before Surefire swaps System.err for its own channel. */
    private static final PrintStream ERR = System.err;

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        System.setProperty("mixin.service", StandinMixinService.class.getName());
        MixinBootstrap.init();
        // The side is set to CLIENT unconditionally, whatever classes are on the class path.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);

        Set<String> configs = readMixinConfigs(ClassLoader.getSystemClassLoader());
        Mixins.addConfigurations(configs.toArray(new String[0]));

        StandinMixinService service = (StandinMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        inst.addTransformer(new WeavingTransformer(transformer));
        ERR.println("[standin] Mixin agent ready, configs " + configs);
    }

    /** The {@code config} values of every {@code [[mixins]]} table in every mods.toml on the class path. */
    static Set<String> readMixinConfigs(ClassLoader loader) {
        Set<String> configs = new LinkedHashSet<>();
        try {
            Enumeration<URL> tomls = loader.getResources(MODS_TOML);
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
                    boolean inMixins = false;
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.startsWith("[")) {
                            // Any table header ends the mixins section. Only a double-quoted
                            // config value at the start of a trimmed line is picked up, so
                            // single-quoted TOML strings or inline tables are not read.
                            inMixins = line.replace(" ", "").equals("[[mixins]]");
                        } else if (inMixins) {
                            Matcher m = CONFIG_LINE.matcher(line);
                            if (m.find()) {
                                configs.add(m.group(1));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + MODS_TOML, e);
        }
        return configs;
    }

    private record WeavingTransformer(IMixinTransformer mixin) implements ClassFileTransformer {

        @Override
        public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                ProtectionDomain domain, byte[] bytes) {
            // Bootstrap-loader classes (null loader) and redefinitions or retransformations
            // (non-null redefined) pass through unwoven.
            if (loader == null || className == null || redefined != null || skipped(className)) {
                return null;
            }
            String name = className.replace('/', '.');
            try {
                byte[] woven = this.mixin.transformClassBytes(name, name, bytes);
                return woven == bytes ? null : woven;
            } catch (Throwable t) {
                // The JVM would swallow this and load the class unwoven, so stop the whole JVM.
                ERR.println("[standin] FATAL: Mixin failed to weave " + name + "; halting the JVM");
                t.printStackTrace(ERR);
                ERR.flush();
                Runtime.getRuntime().halt(1);
                return null;
            }
        }

        private static boolean skipped(String className) {
            for (String prefix : SKIPPED) {
                if (className.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }
}
