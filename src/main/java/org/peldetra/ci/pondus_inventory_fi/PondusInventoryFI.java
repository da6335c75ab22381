/*
 * Sets up the mod on load and keeps the mass of block-entity containers in step with their
 * contents while they sit inside a Sable server sub-level. Two paths feed InventoryChangeListener.
 * Closing a chest menu triggers an immediate recompute. A server level tick every 10 game ticks
 * rescans the containers registered in LAST_CHECKED_TICK. That weak map is shared static state
 * filled by registerContainerForTracking; the tick handler reads it for throttling and prunes
 * entries whose level is null or client-side.
 */
package org.peldetra.ci.pondus_inventory_fi;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerContainerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.peldetra.ci.pondus_inventory_fi.client.PondusClientConfig;
import org.peldetra.ci.pondus_inventory_fi.command.AddMassCommand;
import org.peldetra.ci.pondus_inventory_fi.command.ImportSableMassCommand;
import org.peldetra.ci.pondus_inventory_fi.command.PopulateCommand;
import org.peldetra.ci.pondus_inventory_fi.command.ReloadConfigCommand;
import org.peldetra.ci.pondus_inventory_fi.component.PondusComponents;
import org.peldetra.ci.pondus_inventory_fi.config.ModConfig;
import org.peldetra.ci.pondus_inventory_fi.listener.InventoryChangeListener;

@Mod(PondusInventoryFI.MODID)
public class PondusInventoryFI {

    public static final String MODID = "pondus_inventory_fi";
    public static final Logger LOGGER = LogManager.getLogger(MODID);
    public static ModConfig CONFIG;

    /**
     * Maps each tracked container to the game tick of its last rescan. Weak keys let an entry
     * vanish once the container is otherwise unreachable, so a dropped block entity does not stay
     * pinned here.
     */
    private static final Map<Container, Long> LAST_CHECKED_TICK = new WeakHashMap<>();

    public PondusInventoryFI(IEventBus modEventBus, ModContainer modContainer) {

        CONFIG = new ModConfig(modContainer);
        CONFIG.load();

        PondusComponents.register(modEventBus);

        // The client config spec is registered only on the physical client, because only the
        // client-side tooltip and command classes read it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modContainer.registerConfig(net.neoforged.fml.config.ModConfig.Type.CLIENT, PondusClientConfig.SPEC);
        }

        // Client setup goes on the mod bus passed in, while the command, container-close and
        // level-tick listeners go on the game bus NeoForge.EVENT_BUS.
        modEventBus.addListener(this::onClientSetup);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(this::onContainerClosed);
        NeoForge.EVENT_BUS.addListener(this::onLevelTick);

        LOGGER.info("Pondus Inventory FI initialized successfully.");
    }

    private void onClientSetup(final FMLClientSetupEvent event) {
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        AddMassCommand.register(event.getDispatcher());
        ReloadConfigCommand.register(event.getDispatcher());
        PopulateCommand.register(event.getDispatcher());
        ImportSableMassCommand.register(event.getDispatcher());
    }

    /**
     * Recomputes at once when a player closes a chest menu. This happens only when the menu's
     * container is a block entity on a server-side level that Sable places inside a
     * ServerSubLevel; a null or other sub-level fails the instanceof and nothing happens.
     */
    private void onContainerClosed(PlayerContainerEvent.Close event) {
        AbstractContainerMenu menu = event.getContainer();
        if (menu instanceof ChestMenu chestMenu) {
            Container container = chestMenu.getContainer();
            if (container instanceof BlockEntity blockEntity) {
                Level level = blockEntity.getLevel();
                if (level != null && !level.isClientSide()) {
                    SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(blockEntity);
                    if (subLevel instanceof ServerSubLevel serverSubLevel) {
                        InventoryChangeListener.onInventoryChanged(serverSubLevel, blockEntity.getBlockPos(), blockEntity);
                    }
                }
            }
        }
    }

    /**
     * Runs on server levels only, and only on ticks divisible by 10, so a level at game time 35
     * skips while one at 40 scans.
     */
    private void onLevelTick(LevelTickEvent.Pre event) {
        Level level = event.getLevel();
        if (level.isClientSide()) return;

        // Scan every 10 ticks; each container is rechecked at most once per 20 ticks
        long gameTime = level.getGameTime();
        if (gameTime % 10 != 0) return;

        // Keys are copied to an array first because the loop may put or remove entries, which
        // would break iteration over the live key set.
        Container[] containers = LAST_CHECKED_TICK.keySet().toArray(new Container[0]);
        for (Container container : containers) {
            if (container instanceof BlockEntity blockEntity) {
                Level containerLevel = blockEntity.getLevel();
                // The containerLevel == level test limits each pass to containers of the level
                // being ticked.
                if (containerLevel != null && containerLevel == level && !containerLevel.isClientSide()) {
                    SubLevelAccess subLevel = SableCompanion.INSTANCE.getContaining(blockEntity);
                    if (subLevel instanceof ServerSubLevel serverSubLevel) {
                        long lastChecked = LAST_CHECKED_TICK.getOrDefault(container, 0L);
                        // Registration stores 0, so the first check comes on the first scan past
                        // tick 20. After a check at 30, the scans at 40 and 50 fail (30 < 20, 30 <
                        // 30), and the next check runs at 60.
                        if (lastChecked < gameTime - 20) {
                            // The tick is recorded before the listener is notified, so the
                            // throttle stamp is kept even if the listener throws.
                            LAST_CHECKED_TICK.put(container, gameTime);
                            InventoryChangeListener.onInventoryChanged(serverSubLevel, blockEntity.getBlockPos(), blockEntity);
                        }
                    }
                } else if (containerLevel == null || containerLevel.isClientSide()) {
                    // Entries whose level is null or client-side are removed here; those of another
                    // level wait for that level's tick.
                    LAST_CHECKED_TICK.remove(container);
                }
            }
        }
    }

    /**
     * Only block entities are stored, since the tick scan acts on nothing else. Re-registering
     * resets the stamp to 0, so the container is due on the next eligible scan.
     */
    public static void registerContainerForTracking(Container container) {
        if (container instanceof BlockEntity) {
            LAST_CHECKED_TICK.put(container, 0L);
        }
    }

    /**
     * Removing a container that was never tracked leaves the map unchanged.
     */
    public static void unregisterContainerForTracking(Container container) {
        LAST_CHECKED_TICK.remove(container);
    }
}
