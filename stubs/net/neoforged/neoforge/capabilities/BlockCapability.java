// Stand-in for NeoForge 21.1: a capability of blocks, answered by the providers registered for block entity types.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;
    private final Map<BlockEntityType<?>, ICapabilityProvider<BlockEntity, C, T>> providers = new HashMap<>();

    private BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T, C> BlockCapability<T, C> create(ResourceLocation name, Class<T> typeClass, Class<C> contextClass) {
        return new BlockCapability<>(name);
    }

    public ResourceLocation name() { return name; }

    @SuppressWarnings("unchecked")
    <BE extends BlockEntity> void register(BlockEntityType<BE> type, ICapabilityProvider<? super BE, C, T> provider) {
        // A later provider for a type replaces the earlier one; NeoForge keeps all and takes the
        // first non-null answer.
        providers.put(type, (ICapabilityProvider<BlockEntity, C, T>) provider);
    }

    /** Looks the block entity up at pos when none is given; null where nothing provides the capability. */
    @Nullable
    public T getCapability(Level level, BlockPos pos, @Nullable BlockState state, @Nullable BlockEntity blockEntity, C context) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        // No block providers here, so only block entities answer.
        if (be == null) return null;
        ICapabilityProvider<BlockEntity, C, T> provider = providers.get(be.getType());
        return provider != null ? provider.getCapability(be, context) : null;
    }
}
