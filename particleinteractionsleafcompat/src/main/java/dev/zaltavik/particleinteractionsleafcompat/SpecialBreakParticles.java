/*
 * Adds extra client break particles in two cases. Breaking one half of a straw bed also spawns the
 * given override's particles at the other half. Breaking a block hidden under snow can spawn
 * snow-layer particles in place of the normal ones. onBreak and handleSnowBreak are the entry
 * points, and both spawn through spawnExtra, which raises a per-thread flag for the length of the
 * library spawn call so that a nested call into either entry point returns at once. Errors from
 * lookups, reflection or spawning are swallowed, so a failed extra effect never aborts the break.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.particle_spawning.SpawnParticles;
import games.enchanted.blockplaceparticles.particle_spawning.override.BlockParticleOverride;

import java.lang.reflect.Method;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class SpecialBreakParticles {
    /**
     * Per-thread flag that is true only while spawnExtra is inside the library spawn call; it
     * starts false on every thread.
     */
    private static final ThreadLocal<Boolean> EXTRA_BREAK = ThreadLocal.withInitial(() -> false);

    private SpecialBreakParticles() {
    }

    public static void onBreak(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override) {
        // Null inputs, or a spawn already running on this thread, end the call with no effect.
        if (level == null || state == null || pos == null || Boolean.TRUE.equals(EXTRA_BREAK.get())) {
            return;
        }

        try {
            if ("zaltavik:straw_bed".equals(FloraMappings.id(state))) {
                spawnStrawBedOtherHalf(level, state, pos, override);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns the first BlockState produced by a public three-argument method of that name on the
     * block's class, called with (state, level, pos). It returns null when no such method exists,
     * when the result is not a BlockState, or when reflection throws.
     */
    private static BlockState snowRealMagicRaw(BlockState state, ClientLevel level, BlockPos pos) {
        Block block = state.getBlock();
        if (block == null) {
            return null;
        }
        try {
            // Snow! Real Magic exposes the block hidden under the snow via this added method
            for (Method method : block.getClass().getMethods()) {
                if ("srm$getRaw".equals(method.getName()) && method.getParameterCount() == 3
                        && method.invoke(block, state, level, pos) instanceof BlockState raw) {
                    return raw;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    private static void spawnMappedExtra(ClientLevel level, BlockState state, BlockPos pos) {
        BlockParticleOverride extra = BlockParticleOverride.getOverrideForBlockState(state, 2);
        if (extra == null || extra == BlockParticleOverride.NONE || extra == BlockParticleOverride.VANILLA) {
            return;
        }
        spawnExtra(level, state, pos, extra);
    }

    private static void spawnStrawBedOtherHalf(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override) {
        // With no override, or with the NONE or VANILLA markers, there is no custom effect to copy
        // to the other half.
        if (override == null || override == BlockParticleOverride.NONE || override == BlockParticleOverride.VANILLA) {
            return;
        }
        // Facing and part are read from the state's text form, e.g.
        // Block{zaltavik:straw_bed}[facing=east,occupied=false,part=head].
        String text = state.toString();
        String facing = property(text, "facing");
        String part = property(text, "part");
        if (facing == null || part == null) {
            return;
        }
        int x = 0;
        int z = 0;
        // The offset points along facing, from the foot toward the head; an unknown facing value
        // ends the call.
        switch (facing) {
            case "north" -> z = -1;
            case "south" -> z = 1;
            case "west" -> x = -1;
            case "east" -> x = 1;
            default -> {
                return;
            }
        }
        // From a head the other half lies the opposite way: facing=east and part=head at (10,64,5)
        // give x=1, negated to -1, so the other half is at (9,64,5).
        if ("head".equals(part)) {
            x = -x;
            z = -z;
        } else if (!"foot".equals(part)) {
            return;
        }

        BlockPos otherPos = new BlockPos(pos.getX() + x, pos.getY(), pos.getZ() + z);
        BlockState otherState = level.getBlockState(otherPos);
        // If that position no longer holds a straw bed, the broken half's own state is used, so
        // particles still appear at the other half's position.
        if (otherState == null || !"zaltavik:straw_bed".equals(FloraMappings.id(otherState))) {
            otherState = state;
        }
        spawnExtra(level, otherState, otherPos, override);
    }

    /**
     * Returns the value for key inside the bracketed property list, or null when there is no list
     * or the key is absent. For key facing in [facing=east,part=head] it takes the text after
     * facing= up to the next comma, giving east. The last value runs up to the closing bracket.
     */
    private static String property(String text, String key) {
        int start = text.indexOf('[');
        int end = text.lastIndexOf(']');
        if (start < 0 || end <= start) {
            return null;
        }
        String search = key + "=";
        int index = text.indexOf(search, start + 1);
        if (index < 0 || index >= end) {
            return null;
        }
        int from = index + search.length();
        int to = text.indexOf(',', from);
        if (to < 0 || to > end) {
            to = end;
        }
        return text.substring(from, to);
    }

    /**
     * The finally block clears the flag even if spawning throws; otherwise every later break on
     * this thread would be skipped.
     */
    private static void spawnExtra(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override) {
        EXTRA_BREAK.set(true);
        try {
            SpawnParticles.spawnBlockBreakParticle(level, state, pos, override);
        } finally {
            EXTRA_BREAK.set(false);
        }
    }

    /**
     * Returns true only after spawning snow-layer particles at pos, which happens when a
     * different, non-air block lies under the snow and the snow layer has a custom override. Every
     * other case, including errors, spawns nothing and returns false.
     */
    public static boolean handleSnowBreak(ClientLevel level, BlockState state, BlockPos pos, BlockParticleOverride override) {
        if (level == null || state == null || pos == null || Boolean.TRUE.equals(EXTRA_BREAK.get())) {
            return false;
        }
        try {
            BlockState raw = snowRealMagicRaw(state, level, pos);
            if (raw != null && raw != state && !raw.isAir()) {
                BlockState snow = Blocks.SNOW.defaultBlockState();
                BlockParticleOverride snowOverride = BlockParticleOverride.getOverrideForBlockState(snow, 2);
                if (snowOverride != null && snowOverride != BlockParticleOverride.NONE && snowOverride != BlockParticleOverride.VANILLA) {
                    spawnExtra(level, snow, pos, snowOverride);
                    return true;
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }
}
