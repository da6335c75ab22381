// Stand-in host for this project: plays NeoForge's loader and a singleplayer game (the client with
// its integrated server) around the stand-in classes, so that the mod starts as NeoForge starts it.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.annotation.Annotation;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.language.IModInfo;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public final class Game {
    public static final String PLAYER_NAME = "Player";
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";

    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer modContainer;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerSubLevelContainer subLevels;
    public final ServerPlayer serverPlayer;
    public final Minecraft minecraft;
    public final LocalPlayer player;
    public final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    /** Every message shown in chat or on the console, in order. */
    public final List<Component> messages = new ArrayList<>();
    private final Consumer<Component> output;

    private Game(Path gameDir, Consumer<Component> output, List<String> otherMods) throws ReflectiveOperationException, IOException {
        this.output = output;
        // The loader: paths, vanilla content, the mod list and the language before any mod class.
        FMLPaths.loadAbsolutePaths(gameDir);
        // Always the client side, so subscribers limited to the dedicated server are never
        // registered here.
        FMLEnvironment.dist = Dist.CLIENT;
        Bootstrap.bootStrap();
        Path modRoot = modRoot();
        String modId = readModId();
        // These ids count as loaded whether or not their code is present; NeoForge's mod list
        // holds only mods it found.
        Stream.concat(Stream.of("minecraft", "neoforge", "sable", "simulated", modId), otherMods.stream()).forEach(ModList.get()::addLoaded);
        Language.inject(Language.loadFrom(ModList.get().getModIds()));

        modContainer = new ModContainer(new ModInfo(modId));
        List<Class<?>> modClasses = annotatedClasses(modRoot, Mod.class);
        for (Class<?> modClass : modClasses) {
            // Needs exactly an (IEventBus, ModContainer) constructor; FML also accepts other
            // parameter sets, such as Dist or none, but any other here fails as
            // IllegalStateException.
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, modContainer);
        }
        for (Class<?> subscriber : annotatedClasses(modRoot, EventBusSubscriber.class)) {
            EventBusSubscriber info = subscriber.getAnnotation(EventBusSubscriber.class);
            // The annotation's modid is not checked, unlike FML, which registers only subscribers
            // for the mod being loaded.
            if (Arrays.asList(info.value()).contains(FMLEnvironment.dist)) {
                (info.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
            }
        }
        for (var registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterCapabilitiesEvent());
        // Only these mod-bus events are posted; NeoForge also posts others, such as
        // FMLCommonSetupEvent, which listeners here never receive.
        modBus.post(new FMLClientSetupEvent());

        // The integrated server, its level with Sable's sub-levels, and the local player as operator.
        server = new MinecraftServer(this::show, this::show);
        level = server.overworld();
        subLevels = new ServerSubLevelContainer(level);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands));
        serverPlayer = new ServerPlayer(server, level, PLAYER_NAME);
        server.setOperator(PLAYER_NAME, 4);

        minecraft = Minecraft.reset();
        minecraft.level = new ClientLevel(level);
        player = new LocalPlayer(minecraft.level, new ClientPacketListener(command ->
                server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), command)));
        minecraft.player = player;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
    }

    /** Starts the game in gameDir; other mod ids count as loaded (as if installed). One game a JVM. */
    public static Game start(Path gameDir, Consumer<Component> output, String... otherMods) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            return new Game(gameDir, output, List.of(otherMods));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct the mod", e);
        }
    }

    private void show(Component message) {
        messages.add(message);
        output.accept(message);
    }

    /**
     * Runs a line typed into chat: on the client's dispatcher when it parses the whole line there,
     * else on the server as the player. Returns the messages it produced.
     */
    public List<Component> chat(String line) {
        int before = messages.size();
        String command = line.startsWith("/") ? line.substring(1) : line;
        CommandSourceStack clientSource = new CommandSourceStack(this::show, null, 4, null, null);
        ParseResults<CommandSourceStack> parse = clientCommands.parse(command, clientSource);
        if (!parse.getReader().canRead() && parse.getContext().getCommand() != null) {
            try {
                clientCommands.execute(parse);
            } catch (CommandSyntaxException e) {
                clientSource.sendFailure(Component.literal(e.getMessage()));
            }
        } else {
            player.connection.sendCommand(command);
        }
        return List.copyOf(messages.subList(before, messages.size()));
    }

    /** One game tick: the server's levels, then the client. */
    public void tick() {
        server.tickServer(() -> true);
        minecraft.tick();
    }

    /** Moves both sides of the player to stand two blocks above pos, looking down at it. */
    public void lookAt(BlockPos pos) {
        for (var p : List.of(serverPlayer, player)) {
            p.moveTo(pos.getX() + 0.5, pos.getY() + 2.5 - p.getEyeHeight(), pos.getZ() + 0.5, 0F, 90F);
        }
        minecraft.tick();
    }

    /** Puts the stack in the main hand of both sides of the player. */
    public void hold(ItemStack stack) {
        serverPlayer.setItemInHand(InteractionHand.MAIN_HAND, stack);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack.copy());
    }

    // ---- Loader helpers: the mod's file is the class path root that holds its mods.toml ----

    private static Path modRoot() {
        URL url = Game.class.getClassLoader().getResource(MODS_TOML);
        if (url == null) throw new IllegalStateException("No " + MODS_TOML + " on the class path");
        return toPath(url).getParent().getParent();
    }

    private static String readModId() throws IOException {
        try (InputStream in = Game.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            for (String line : new String(in.readAllBytes()).split("\n")) {
                // Takes the first line starting with modId and the text between its outer quotes,
                // not a full TOML parse as the loader does.
                if (line.strip().startsWith("modId")) return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
            }
        }
        throw new IllegalStateException("No modId in " + MODS_TOML);
    }

    static Path toPath(URL url) {
        try {
            try {
                return Path.of(url.toURI());
            } catch (FileSystemNotFoundException e) {
                FileSystems.newFileSystem(url.toURI(), Map.of());
                return Path.of(url.toURI());
            }
        } catch (URISyntaxException | IOException e) {
            throw new IllegalStateException("Cannot open " + url, e);
        }
    }

    /** The classes under root that carry the annotation, found by reading class files (as FML scans). */
    private static List<Class<?>> annotatedClasses(Path root, Class<? extends Annotation> annotation) throws IOException, ClassNotFoundException {
        String descriptor = "L" + annotation.getName().replace('.', '/') + ";";
        List<Class<?>> found = new ArrayList<>();
        List<Path> classFiles;
        try (Stream<Path> files = Files.walk(root)) {
            classFiles = files.filter(p -> p.toString().endsWith(".class")).sorted().toList();
        }
        for (Path file : classFiles) {
            boolean[] annotated = {false};
            new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    annotated[0] |= desc.equals(descriptor);
                    return null;
                }
            }, ClassReader.SKIP_CODE);
            if (annotated[0]) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Game.class.getClassLoader()));
            }
        }
        return found;
    }

    /** The mod's info from its mods.toml, with its file answering resources from the class path. */
    private record ModInfo(String getModId) implements IModInfo {
        @Override
        public IModFileInfo getOwningFile() {
            return () -> names -> {
                // Searches every class path root, not only the mod's own file as NeoForge's mod
                // file does.
                URL url = Game.class.getClassLoader().getResource(String.join("/", names));
                return url != null ? toPath(url) : null;
            };
        }
    }
}
