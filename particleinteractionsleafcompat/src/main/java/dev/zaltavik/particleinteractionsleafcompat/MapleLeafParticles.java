/*
 * Keeps a fixed set of block ids treated as maple leaves, registers one custom particle type
 * through ModParticleTypes by reflection, and builds BlockParticleOption values from it. register
 * stores the returned type in a static field and does nothing once that field is set. createOption
 * reads that field, so it returns null until register has succeeded. Reflection failures in
 * register and createOption are rethrown as IllegalStateException with the original cause.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.function.Function;

public final class MapleLeafParticles {
    /**
     * Ids are full namespaced block ids and isMaple matches them exactly, so an id without its
     * namespace is not found.
     */
    private static final Set<String> MAPLE_LEAVES = Set.of(
            "zaltavik:maple_leaves",
            "zaltavik:red_maple_leaves",
            "natures_spirit:red_maple_leaves",
            "natures_spirit:orange_maple_leaves",
            "natures_spirit:yellow_maple_leaves",
            "biomesoplenty:red_maple_leaves",
            "biomesoplenty:orange_maple_leaves",
            "biomesoplenty:yellow_maple_leaves",
            "regions_unexplored:maple_leaves",
            "regions_unexplored:red_maple_leaves",
            "regions_unexplored:orange_maple_leaves"
    );

    /**
     * Null until register succeeds; createOption checks it to decide whether an option can be
     * built at all.
     */
    private static Object mapleLeafType;

    private MapleLeafParticles() {
    }

    /**
     * Plain exact membership; a null id makes Set.of's contains throw NullPointerException rather
     * than return false.
     */
    public static boolean isMaple(String id) {
        return MAPLE_LEAVES.contains(id);
    }

    public static void register() {
        // Once a type is stored, later calls return at once, so the particle is registered no more
        // than once per successful call.
        if (mapleLeafType != null) {
            return;
        }
        try {
            // Registers the particle type through Particle Interactions' own five-argument register helper.
            Class<?> particleTypes = Class.forName("games.enchanted.blockplaceparticles.particle.ModParticleTypes");
            Class<?> spriteProviderReg = Class.forName("games.enchanted.blockplaceparticles.particle.ModParticleTypes$SpriteProviderReg");
            Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
            Class<?> blockParticleOption = Class.forName("net.minecraft.core.particles.BlockParticleOption");
            Class<?> normalProviderClass = Class.forName("dev.zaltavik.particleinteractionsleafcompat.PaletteFallingParticle$NormalProvider");

            Method register = null;
            // Only the name and parameter count are checked, and the first match found in the
            // declared methods is used.
            for (Method candidate : particleTypes.getDeclaredMethods()) {
                if (!candidate.getName().equals("register") || candidate.getParameterCount() != 5) {
                    continue;
                }
                register = candidate;
                break;
            }
            if (register == null) {
                throw new NoSuchMethodException("ModParticleTypes.register(5 args)");
            }
            // Needed because a declared method found this way need not be public.
            register.setAccessible(true);

            Method factory = resourceLocation.getMethod("fromNamespaceAndPath", String.class, String.class);
            // Builds the id particle_interactions_leaf_compat:maple_leaf for the new particle
            // type.
            Object id = factory.invoke(null, "particle_interactions_leaf_compat", "maple_leaf");
            // The proxy implements the SpriteProviderReg interface, so no class has to compile
            // against it.
            Object spriteProvider = Proxy.newProxyInstance(
                    MapleLeafParticles.class.getClassLoader(),
                    new Class[]{spriteProviderReg},
                    (proxy, method, args) -> {
                // A one-argument create call builds a NormalProvider from the first public
                // constructor of that class, passing the argument through.
                if (method.getName().equals("create") && args != null && args.length == 1) {
                    var ctor = normalProviderClass.getConstructors()[0];
                    return ctor.newInstance(args[0]);
                }
                // Object methods are answered directly, so the proxy can be logged, hashed and
                // compared; equals is identity only.
                if (method.getName().equals("toString")) {
                    return "MapleLeafSpriteProviderReg";
                }
                if (method.getName().equals("hashCode")) {
                    return System.identityHashCode(proxy);
                }
                if (method.getName().equals("equals")) {
                    return proxy == args[0];
                }
                // Any other interface method returns null.
                return null;
            });

            // Both functions defer to BlockParticleOption's one-argument static codec and
            // streamCodec methods, invoked whenever the function is applied.
            Function<?, ?> codec = value -> invokeStaticOneArg(blockParticleOption, "codec", value);
            Function<?, ?> streamCodec = value -> invokeStaticOneArg(blockParticleOption, "streamCodec", value);
            // The third argument is passed as false; the returned object becomes the stored
            // particle type.
            mapleLeafType = register.invoke(null, spriteProvider, id, false, codec, streamCodec);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException("Particle Interactions 0.4.1 maple particle registration changed unexpectedly", ex);
        }
    }

    /**
     * Calls the first declared one-argument method with the given name statically (null receiver)
     * and wraps any reflective failure, including no match, in IllegalStateException.
     */
    private static Object invokeStaticOneArg(Class<?> owner, String name, Object value) {
        try {
            for (Method method : owner.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == 1) {
                    method.setAccessible(true);
                    return method.invoke(null, value);
                }
            }
            throw new NoSuchMethodException(owner.getName() + "." + name);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Returns null before registration so callers can skip the custom particle instead of failing.
     */
    public static Object createOption(Object blockState) {
        if (mapleLeafType == null) {
            return null;
        }
        try {
            Class<?> option = Class.forName("net.minecraft.core.particles.BlockParticleOption");
            Constructor<?> constructor = null;
            // Takes the first public two-parameter constructor, which is called with the particle
            // type and then the block state.
            for (Constructor<?> candidate : option.getConstructors()) {
                if (candidate.getParameterCount() == 2) {
                    constructor = candidate;
                    break;
                }
            }
            if (constructor == null) {
                throw new NoSuchMethodException("BlockParticleOption(ParticleType, BlockState)");
            }
            return constructor.newInstance(mapleLeafType, blockState);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
