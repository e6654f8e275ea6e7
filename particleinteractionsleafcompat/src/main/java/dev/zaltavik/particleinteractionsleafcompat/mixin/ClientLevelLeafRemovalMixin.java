/*
 * Reports client block changes and destroy effects to LeafRemovalFallback, and calls it once more
 * at the end of each level tick. The two block-update hooks run at HEAD, before the level applies
 * the change, so they see each transition as an old and new state pair. The destroy-effect hook
 * records normal break events as they happen. The tick hook runs at TAIL, so it follows everything
 * recorded earlier in that tick.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.LeafRemovalFallback;

import java.util.function.BooleanSupplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.multiplayer.ClientLevel", remap = false)
public abstract class ClientLevelLeafRemovalMixin {
    /**
     * require = 0 lets this hook be skipped silently if the method is not found, while the
     * destroy-effect and tick hooks use require = 1 and must apply.
     */
    @Inject(
        method = "sendBlockUpdated",
        at = @At("HEAD"),
        remap = false,
        require = 0
    )
    private void particleInteractionsLeafCompat$observeLeafToAir(
        BlockPos pos,
        BlockState oldState,
        BlockState newState,
        int flags,
        CallbackInfo callbackInfo
    ) {
        LeafRemovalFallback.observeRemoval((ClientLevel) (Object) this, pos, oldState, newState);
    }

    @Inject(
        method = "setServerVerifiedBlockState",
        at = @At("HEAD"),
        remap = false,
        require = 0
    )
    private void particleInteractionsLeafCompat$observeVerifiedLeafToAir(
        BlockPos pos,
        BlockState newState,
        int sequentialId,
        CallbackInfo callbackInfo
    ) {
        ClientLevel level = (ClientLevel) (Object) this;

        // Because this runs at HEAD, getBlockState still returns the state from before the
        // server-verified update, so it serves as the old state.
        LeafRemovalFallback.observeRemoval(level, pos, level.getBlockState(pos), newState);
    }

    @Inject(
        method = "addDestroyBlockEffect",
        at = @At("HEAD"),
        remap = false,
        require = 1
    )
    private void particleInteractionsLeafCompat$markNormalDestroyEffect(
        BlockPos pos,
        BlockState state,
        CallbackInfo callbackInfo
    ) {
        LeafRemovalFallback.observeNormalDestroyEvent(pos, state);
    }

    @Inject(
        method = "tick",
        at = @At("TAIL"),
        remap = false,
        require = 1
    )
    private void particleInteractionsLeafCompat$flushMissingLeafEffects(
        BooleanSupplier hasTimeLeft,
        CallbackInfo callbackInfo
    ) {
        LeafRemovalFallback.clientTick((ClientLevel) (Object) this);
    }
}
