// Stand-in of Minecraft for building the companion.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.phys.BlockHitResult;

/** The player's block breaking and container clicks; nothing is sent anywhere. */
public class MultiPlayerGameMode {
    private final Minecraft minecraft;
    private int destroyDelay;

    public MultiPlayerGameMode(Minecraft minecraft) { this.minecraft = minecraft; }

    public boolean startDestroyBlock(BlockPos pos, Direction face) {
        destroyDelay = 0;
        return continueDestroyBlock(pos, face);
    }

    public boolean continueDestroyBlock(BlockPos pos, Direction face) {
        if (destroyDelay > 0) {
            destroyDelay--;
            return true;
        }
        if (minecraft.level == null || minecraft.player == null) return false;
        // Reports whether one tick's progress alone reaches 1; Minecraft adds progress up over
        // ticks and returns true while breaking.
        return minecraft.level.getBlockState(pos).getDestroyProgress(minecraft.player, minecraft.level, pos) >= 1f;
    }

    public InteractionResult useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.PASS; }

    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {}
}
