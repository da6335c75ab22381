package org.peldetra.ci.pondus_inventory_fi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import dev.ryanhcode.sable.api.block.BlockSubLevelCustomCenterOfMass;
import dev.ryanhcode.sable.mixinterface.block_properties.BlockStateExtension;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyTypes;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.joml.Vector3dc;
import org.peldetra.ci.pondus_inventory_fi.component.PondusComponents;
import org.peldetra.ci.pondus_inventory_fi.config.GlobalConfig;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCache;
import org.peldetra.ci.pondus_inventory_fi.mass.InventoryMassCalculator;
import org.peldetra.ci.pondus_inventory_fi.mass.MassRegistry;
import standin.Game;

/** A sub-level's mass and centre of mass follow the inventories of its blocks, through the woven mixins. */
class SubLevelMassTest {
    /**
     * One fixture shared by every test; its level, sub-levels, player and server carry over from
     * one test to the next.
     */
    private static Game game;
    private static Block pile, placedItem, shelf, vault, tank;

    @BeforeAll
    static void start() {
        // Config behind every expected value below: chest base 10, iron 2 and apple 0.5 per item,
        // gold as count times nbt_power for the whole stack, water 1000 per bucket, pile and
        // placed item base 1, shelf base 2 with half its inventory counted, vault 20, tank 5.
        game = GameFixture.start("sub-level-mass", Map.of(
                "global.json", "{\"has_prompted_for_import\": true}",
                "minecraft/blocks.json", "{\"minecraft:chest\": {\"base_mass\": \"10\"}}",
                "minecraft/items.json", "{\"minecraft:iron_ingot\": {\"mass\": \"2\"}, \"minecraft:apple\": {\"mass\": \"0.5\"},"
                        + " \"minecraft:gold_ingot\": {\"mass\": \"stack_size * nbt_power\", \"per_stack\": false}}",
                "minecraft/fluids.json", "{\"minecraft:water\": {\"mass_per_bucket\": \"1000\"}}",
                "tfc/blocks.json", "{\"tfc:ingot_pile\": {\"base_mass\": \"1\"}, \"tfc:placed_item\": {\"base_mass\": \"1\"}}",
                "firmalife/blocks.json", "{\"firmalife:food_shelf\": {\"base_mass\": \"2\", \"inventory_multiplier\": 0.5}}",
                "create/blocks.json", "{\"create:item_vault\": {\"base_mass\": \"20\"}, \"create:fluid_tank\": {\"base_mass\": \"5\"}}"));
        pile = OtherModBlocks.register("tfc:ingot_pile");
        placedItem = OtherModBlocks.register("tfc:placed_item");
        shelf = OtherModBlocks.register("firmalife:food_shelf");
        vault = OtherModBlocks.register("create:item_vault");
        tank = OtherModBlocks.register("create:fluid_tank");
        // Only the shelf and the tank get capabilities here; the handlers read the Storage block
        // entity's items list and fluid field on each call, so later changes to those fields show
        // at once.
        RegisterCapabilitiesEvent capabilities = new RegisterCapabilitiesEvent();
        capabilities.registerBlockEntity(Capabilities.ItemHandler.BLOCK, typeOf(shelf), (be, side) -> new IItemHandler() {
            public int getSlots() { return ((OtherModBlocks.Storage) be).items.size(); }
            public ItemStack getStackInSlot(int slot) { return ((OtherModBlocks.Storage) be).items.get(slot); }
        });
        capabilities.registerBlockEntity(Capabilities.FluidHandler.BLOCK, typeOf(tank), (be, side) -> new IFluidHandler() {
            public int getTanks() { return 1; }
            public FluidStack getFluidInTank(int t) { return ((OtherModBlocks.Storage) be).fluid; }
        });
    }

    @SuppressWarnings("unchecked")
    private static net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity> typeOf(Block block) {
        return (net.minecraft.world.level.block.entity.BlockEntityType<BlockEntity>) BuiltInRegistries.BLOCK_ENTITY_TYPE.get(BuiltInRegistries.BLOCK.getKey(block));
    }

    @AfterEach
    void resetModifiers() {
        // Two tests raise the modifier on the shared config singleton; restoring it keeps later
        // tests' expected masses at the 1.0 scale.
        GlobalConfig.getInstance().itemMassModifier = 1.0;
    }

    private static BlockPos place(Block block, BlockPos pos) {
        // Flag 3 notifies neighbours and clients, as an ordinary placement does.
        game.level.setBlock(pos, block.defaultBlockState(), 3);
        return pos;
    }

    private static <T extends BlockEntity> T at(BlockPos pos) {
        // Unchecked cast to whatever type the caller assigns to; a wrong type fails where the
        // caller uses the result, not here.
        @SuppressWarnings("unchecked") T be = (T) game.level.getBlockEntity(pos);
        return be;
    }

    private static double physicsMass(BlockPos pos) {
        // Asks Sable's helper for the block's mass as physics sees it, so the result includes
        // anything the mixins add to the block's own mass.
        return PhysicsBlockPropertyHelper.getMass(game.level, pos, game.level.getBlockState(pos));
    }

    private static double trackedMass(ServerSubLevel subLevel) {
        return subLevel.getMassTracker().getMass();
    }

    @Test
    void physicsMassIsBasePlusInventoryOrSablesOwnValue() {
        ChestBlockEntity chest = at(place(Blocks.CHEST, new BlockPos(0, 0, 0)));
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        // 10 chest base plus 5 iron at 2 each.
        assertEquals(20.0, physicsMass(chest.getBlockPos()), 1e-9);
        BlockPos stone = place(Blocks.STONE, new BlockPos(1, 0, 0));
        ((BlockStateExtension) Blocks.STONE.defaultBlockState()).sable$setProperty(PhysicsBlockPropertyTypes.MASS.get(), 3.0);
        assertEquals(3.0, physicsMass(stone), 1e-9);
        GlobalConfig.getInstance().itemMassModifier = 2.0;
        // The modifier scales only the inventory part: 10 + 5 · 2 · 2 = 30, with the base
        // unchanged.
        assertEquals(30.0, physicsMass(chest.getBlockPos()), 1e-9);
    }

    @Test
    void eachPartOfAVaultOrTankCarriesAnEqualShare() {
        BlockPos controller = new BlockPos(0, 10, 0);
        CompoundTag size = new CompoundTag();
        size.putInt("Size", 1);
        size.putInt("Length", 2);
        // PRESET is keyed by position and filled before placing, for the block entities created
        // there: the controller is Size 1, Length 2, and the part above points back at it.
        OtherModBlocks.PRESET.put(controller, size);
        CompoundTag part = new CompoundTag();
        part.putIntArray("Controller", new int[] {0, 10, 0});
        OtherModBlocks.PRESET.put(controller.above(), part);
        place(vault, controller);
        OtherModBlocks.Storage stored = at(controller);
        stored.items.add(new ItemStack(Items.IRON_INGOT, 6));
        place(vault, controller.above());
        // The part above holds no items of its own yet weighs 20 base plus half of the
        // controller's 12: two parts share 6 iron at 2 each.
        assertEquals(26.0, physicsMass(controller.above()), 1e-9);

        BlockPos tankPos = place(tank, new BlockPos(0, 20, 0));
        OtherModBlocks.Storage tankBe = at(tankPos);
        tankBe.fluid = new FluidStack(Fluids.WATER, 500);
        // 500 mB of water at 1000 per bucket is 500, plus tank base 5.
        assertEquals(505.0, physicsMass(tankPos), 1e-9);
        // A tracker for a one-block sub-level around the tank reports the same 505.
        assertEquals(505.0, trackedMass(game.subLevels.createSubLevel(tankPos, tankPos)), 1e-9);
    }

    @Test
    void buildingATrackerCountsBaseAndInventoryAndSeedsTheCache() {
        ChestBlockEntity chest = at(place(Blocks.CHEST, new BlockPos(100, 0, 0)));
        chest.setItem(3, new ItemStack(Items.IRON_INGOT, 2));
        ServerSubLevel subLevel = game.subLevels.createSubLevel(new BlockPos(100, 0, 0), new BlockPos(100, 0, 0));
        // 10 chest base plus 2 iron at 2.
        assertEquals(14.0, trackedMass(subLevel), 1e-9);
        // The cache holds only the inventory part, 4, without the chest's base.
        assertEquals(4.0, InventoryMassCache.getCached(game.level, chest.getBlockPos()), 1e-9);
    }

    @Test
    void inventoryChangesOnASubLevelAreAppliedOnce() {
        BlockPos pos = new BlockPos(200, 0, 0);
        ChestBlockEntity chest = at(place(Blocks.CHEST, pos));
        // The sub-level spans pos to pos + (1,1,1), so the vault placed later at x + 1, z 0 and z
        // + 1 falls inside it.
        ServerSubLevel subLevel = game.subLevels.createSubLevel(pos, pos.offset(1, 1, 1));
        // Baseline with the chest empty; each later assertion adds only the inventory change.
        double empty = trackedMass(subLevel);
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        // 5 iron raises the mass by exactly 10, so the change is counted once.
        assertEquals(empty + 10, trackedMass(subLevel), 1e-9);
        chest.removeItem(0, 2);
        // Removing 2 leaves 3 iron, worth 6.
        assertEquals(empty + 6, trackedMass(subLevel), 1e-9);

        // A change made without setChanged shows when the chest menu closes...
        game.serverPlayer.containerMenu = ChestMenu.threeRows(1, game.serverPlayer.getInventory(), chest);
        // setCount changes the stack in place with no notification; closing the menu is what
        // reports it, and 1 iron is 2.
        chest.getItem(0).setCount(1);
        game.serverPlayer.closeContainer();
        assertEquals(empty + 2, trackedMass(subLevel), 1e-9);
        // ...or at the level tick's recheck of tracked containers, even when another dimension ticks first.
        chest.getItem(0).setCount(4);
        // A tick event for a fresh ServerLevel on the same server comes first, standing for
        // another dimension; the recheck during the next 40 ticks must still reach this level: 4
        // iron is 8.
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(new ServerLevel(game.server)));
        for (int i = 0; i < 40; i++) game.tick();
        assertEquals(empty + 8, trackedMass(subLevel), 1e-9);

        // A vault placed with setBlock adds its contents, shared over its parts.
        BlockPos controller = pos.offset(1, 0, 0);
        CompoundTag data = new CompoundTag();
        data.putInt("Size", 1);
        data.putInt("Length", 2);
        OtherModBlocks.PRESET.put(controller, data);
        CompoundTag part = new CompoundTag();
        part.putIntArray("Controller", new int[] {controller.getX(), controller.getY(), controller.getZ()});
        OtherModBlocks.PRESET.put(controller.offset(0, 0, 1), part);
        BlockState alongZ = vault.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_AXIS, Direction.Axis.Z);
        // Both parts run along Z, so the second part sits at z + 1 of the controller.
        game.level.setBlock(controller, alongZ, 3);
        OtherModBlocks.Storage vaultBe = at(controller);
        vaultBe.items.add(new ItemStack(Items.IRON_INGOT, 3));
        game.level.setBlock(controller.offset(0, 0, 1), alongZ, 3);
        // 3 iron is 6, split 3 and 3 over the two parts; the tracker rises by that 6.
        assertEquals(empty + 8 + 6, trackedMass(subLevel), 1e-9);

        // Removing the chest's block entity only evicts its cached mass.
        game.level.removeBlockEntity(pos);
        assertNull(InventoryMassCache.getCached(game.level, pos));
        // The tracker keeps the chest's last 8 even though its cache entry is gone.
        assertEquals(empty + 8 + 6, trackedMass(subLevel), 1e-9);
    }

    @Test
    void aContainerOutsideAnySubLevelChangesNothing() {
        BlockPos pos = new BlockPos(300, 0, 0);
        // The sub-level covers only x 310, so the chest at 300 lies outside it.
        ServerSubLevel subLevel = game.subLevels.createSubLevel(new BlockPos(310, 0, 0), new BlockPos(310, 0, 0));
        double before = trackedMass(subLevel);
        ChestBlockEntity chest = at(place(Blocks.CHEST, pos));
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        // No cache entry is made for a container outside every sub-level.
        assertNull(InventoryMassCache.getCached(game.level, pos));
        assertEquals(before, trackedMass(subLevel), 1e-9);
    }

    @Test
    void centreOfMassMovesTowardFilledSlots() {
        BlockPos pos = new BlockPos(400, 0, 0);
        ChestBlockEntity chest = at(place(Blocks.CHEST, pos));
        chest.setItem(0, new ItemStack(Items.IRON_INGOT, 5));
        // Local coordinates within the block, 0 to 1; 5 iron in slot 0 pulls x to 0.8 while z
        // stays at the centre.
        Vector3dc local = ((BlockSubLevelCustomCenterOfMass) chest).getCenterOfMass(game.level, chest.getBlockState());
        assertEquals(0.8, local.x(), 1e-9);
        assertEquals(0.5, local.z(), 1e-9);
        ServerSubLevel subLevel = game.subLevels.createSubLevel(pos, pos);
        // The tracker's centre is in world coordinates: block x 400 plus local 0.8.
        assertEquals(400.8, subLevel.getMassTracker().getCenterOfMass().x(), 1e-9);
        BlockEntity pileBe = at(place(pile, new BlockPos(401, 0, 0)));
        // With every mass entry cleared, both the chest and the pile fall back to the block
        // centre, 0.5.
        MassRegistry.clear();
        assertEquals(0.5, ((BlockSubLevelCustomCenterOfMass) chest).getCenterOfMass(game.level, chest.getBlockState()).x(), 1e-9);
        assertEquals(0.5, ((BlockSubLevelCustomCenterOfMass) pileBe).getCenterOfMass(game.level, pileBe.getBlockState()).x(), 1e-9);
        // Reloads the config so later tests see the masses from start() again.
        PondusInventoryFI.CONFIG.reload();
    }

    @Test
    void moddedInventoriesAreReadThroughCapabilitiesOrSavedData() {
        // The pile and the placed item have no capability registered in start(), unlike the shelf.
        OtherModBlocks.Storage pileBe = at(place(pile, new BlockPos(500, 0, 0)));
        pileBe.items.add(new ItemStack(Items.IRON_INGOT, 3));
        OtherModBlocks.Storage placed = at(place(placedItem, new BlockPos(501, 0, 0)));
        placed.items.add(new ItemStack(Items.APPLE, 2));
        OtherModBlocks.Storage shelfBe = at(place(shelf, new BlockPos(502, 0, 0)));
        shelfBe.items.addAll(List.of(new ItemStack(Items.APPLE, 4), new ItemStack(Items.IRON_INGOT, 1)));
        // Pile: base 1 plus 3 iron, 6.
        assertEquals(7.0, physicsMass(pileBe.getBlockPos()), 1e-9);
        // Placed item: base 1 plus 2 apples at 0.5.
        assertEquals(2.0, physicsMass(placed.getBlockPos()), 1e-9);
        // Shelf, read through its item handler: base 2 plus half of 4 apples (2) and 1 iron (2).
        assertEquals(2.0 + (2.0 + 2.0) * 0.5, physicsMass(shelfBe.getBlockPos()), 1e-9);
    }

    @Test
    void theItemsPowerFeedsNbtPower() {
        ItemStack own = new ItemStack(Items.GOLD_INGOT, 2);
        // Power set through the mod's own setter: 2 gold with power 3 weighs 6.
        InventoryMassCalculator.setCustomDataValue(own, "power", 3.0);
        ItemStack tfc = new ItemStack(Items.GOLD_INGOT, 2);
        CompoundTag tag = new CompoundTag();
        tag.putDouble("power", 2.0);
        // Power stored in the TFC data component instead: 2 gold with power 2 weighs 4.
        tfc.set(PondusComponents.TFC_COMPONENTS.get(), CustomData.of(tag));
        ChestBlockEntity chest = at(place(Blocks.CHEST, new BlockPos(600, 0, 0)));
        chest.setItem(0, own);
        chest.setItem(1, tfc);
        chest.setItem(2, new ItemStack(Items.GOLD_INGOT, 5));
        // Chest 10, then 6 and 4, then 5 for plain gold, whose nbt_power counts as 1.
        assertEquals(10.0 + 6.0 + 4.0 + 5.0, physicsMass(chest.getBlockPos()), 1e-9);
        // A copy shares the stack's components: setting the copy's power leaves the stack's as it was.
        InventoryMassCalculator.setCustomDataValue(own.copy(), "power", 5.0);
        assertEquals(10.0 + 6.0 + 4.0 + 5.0, physicsMass(chest.getBlockPos()), 1e-9);
    }

    @Test
    void aVaultOfIngotsFollowsTheItemModifier() {
        BlockPos controller = new BlockPos(700, 0, 0);
        OtherModBlocks.Storage vaultBe = at(place(vault, controller));
        vaultBe.items.add(new ItemStack(Items.IRON_INGOT, 4));
        GlobalConfig.getInstance().itemMassModifier = 2.0;
        // Clears cached inventory masses so this reading uses the doubled modifier.
        InventoryMassCache.clear();
        // Vault base 20 plus 4 iron at 2, doubled to 16.
        assertEquals(20.0 + 16.0, physicsMass(controller), 1e-9);
    }
}
