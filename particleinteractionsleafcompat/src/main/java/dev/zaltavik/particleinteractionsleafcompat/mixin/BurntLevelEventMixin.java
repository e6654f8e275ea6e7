/*
 * Lets the Burnt fire-cause bridge swallow level events. When the bridge consumes an event type at
 * a position, the renderer's handling of that event is cancelled; otherwise the event is handled
 * as normal.
 */
package dev.zaltavik.particleinteractionsleafcompat.mixin;

import dev.zaltavik.particleinteractionsleafcompat.BurntFireCauseClientBridge;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "net.minecraft.client.renderer.LevelRenderer", priority = 2000)
public abstract class BurntLevelEventMixin {

    @Inject(method = "levelEvent", at = @At("HEAD"), cancellable = true)
    private void particleInteractionsLeafCompat$consumeBurntMarker(int type, BlockPos pos, int data, CallbackInfo ci) {
        // The data argument is not passed on; only the type and position decide.
        if (BurntFireCauseClientBridge.consumeLevelEvent(type, pos)) {
            ci.cancel();
        }
    }
}
