/*
 * Feeds client block changes, destroy effects and ticks into the Burnt destroy effect gate and the
 * Burnt compat tracker. Both block-change hooks give the transition to the gate before the
 * tracker. The destroy effect hook lets the gate suppress the vanilla effect before the tracker
 * sees it. The tick hook flushes both after the level's own tick work.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntCompat;
import dev.zaltavik.particleinteractionsleafcompat.BurntDestroyEffectGate;

import java.util.function.BooleanSupplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Observes client block transitions and destroy effects for the Burnt compatibility.
 */
@Mixin(targets = "net.minecraft.client.multiplayer.ClientLevel", priority = 2000)
public abstract class BurntClientLevelRemovalMixin {

    @Inject(method = "sendBlockUpdated", at = @At("HEAD"))
    private void particleInteractionsLeafCompat$observeBurntRemoval(BlockPos pos, BlockState oldState,
            BlockState newState, int flags, CallbackInfo ci) {
        // The mixin instance is the ClientLevel itself; the double cast through Object is needed
        // for this to compile.
        ClientLevel level = (ClientLevel) (Object) this;
        BurntDestroyEffectGate.observeTransition(level, pos, oldState, newState);
        BurntCompat.observeRemoval(level, pos, oldState, newState);
    }

    @Inject(method = "setServerVerifiedBlockState", at = @At("HEAD"))
    private void particleInteractionsLeafCompat$observeVerifiedBurntRemoval(BlockPos pos, BlockState verifiedState,
            int flags, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // This runs before the verified state is applied, so the current local state can stand in
        // for the old state that this method does not receive.
        BlockState localOld = level.getBlockState(pos);
        BurntDestroyEffectGate.observeTransition(level, pos, localOld, verifiedState);
        BurntCompat.observeRemoval(level, pos, localOld, verifiedState);
    }

    @Inject(method = "addDestroyBlockEffect", at = @At("HEAD"), cancellable = true)
    private void particleInteractionsLeafCompat$markBurntNormalDestroy(BlockPos pos, BlockState state, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // When the gate holds the effect, the vanilla destroy particles are cancelled and the
        // tracker never records a normal destroy.
        if (BurntDestroyEffectGate.hold(level, pos, state)) {
            ci.cancel();
            return;
        }
        BurntCompat.observeNormalDestroyEvent(pos, state);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void particleInteractionsLeafCompat$flushBurntEffects(BooleanSupplier shouldTickEntity, CallbackInfo ci) {
        ClientLevel level = (ClientLevel) (Object) this;
        // On every tick the tracker is flushed before the gate.
        BurntCompat.clientTick(level);
        BurntDestroyEffectGate.clientTick(level);
    }
}
