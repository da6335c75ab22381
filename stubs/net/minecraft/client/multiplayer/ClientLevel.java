// Stand-in for Minecraft 1.21.1: the client's copy of a level. In the stand-in's singleplayer game it reads the
// integrated server's level directly instead of receiving it over the network.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final Level source;

    public ClientLevel(Level source) {
        super(true);
        this.source = source;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) { return source.getBlockState(pos); }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return source.getBlockEntity(pos); }

    @Override
    public long getGameTime() { return source.getGameTime(); }
}
