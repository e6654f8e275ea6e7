/*
 * Edits the block-id lists that a config class keeps in public static fields, reaching that class
 * only by name through reflection. apply() first strips the ids from forceVanillaBlockIds and
 * reclassifiedIds out of all five lists, then appends the built-in leaf ids and the FloraMappings
 * addition sets to their target lists. cleanInMemory() undoes this for every managed id, bringing
 * each live list back to the number of entries its *_DEFAULT counterpart holds. Every edit assigns
 * a new ArrayList to the field. A reflection failure stops the remaining edits, but changes
 * already assigned stay in place.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class LeafCompatRegistry {
    private static final String CONFIG = "games.enchanted.blockplaceparticles.config.ConfigHandler";
    private static final String MAPPINGS = "dev.zaltavik.particleinteractionsleafcompat.FloraMappings";
    /**
     * Live list fields; DEFAULT_FIELDS must stay index-aligned with them, because cleanInMemory
     * pairs entry i with entry i.
     */
    private static final String[] FIELDS = {
            "tintedLeaves_Blocks", "grassBlade_Blocks", "heavyGrassBlade_Blocks", "mossClump_Blocks", "dust_Blocks"
    };
    private static final String[] DEFAULT_FIELDS = {
            "tintedLeaves_Blocks_DEFAULT", "grassBlade_Blocks_DEFAULT", "heavyGrassBlade_Blocks_DEFAULT",
            "mossClump_Blocks_DEFAULT", "dust_Blocks_DEFAULT"
    };
    /**
     * Names of no-argument public static FloraMappings methods that managedIds calls reflectively.
     * Together with LEAF_IDS they cover every id set that apply uses, so cleanInMemory can reset
     * all of apply's edits.
     */
    private static final String[] MAPPING_METHODS = {
            "forceVanillaBlockIds", "reclassifiedIds", "tintedLeafRegistrationIds",
            "grassAdditionIds", "largeStickIds", "heavyGrassAdditionIds",
            "mossClumpIds", "dustAdditionIds"
    };
    /**
     * Namespaced ids that apply appends to the tinted leaves list; each must contain a colon for
     * location().
     */
    private static final String[] LEAF_IDS = {
            "zaltavik:yellow_birch_leaves", "zaltavik:autumnal_oak_leaves", "zaltavik:pale_cherry_leaves",
            "zaltavik:frosted_leaves", "zaltavik:pine_leaves", "zaltavik:maple_leaves",
            "zaltavik:red_maple_leaves", "zaltavik:walnut_leaves", "zaltavik:willow_leaves",
            "zaltavik:apple_fruit_leaves", "zaltavik:pear_fruit_leaves",
            "natures_spirit:part_pink_wisteria_leaves", "natures_spirit:yellow_aspen_leaves", "natures_spirit:saxaul_leaves",
            "natures_spirit:fir_leaves", "natures_spirit:part_white_wisteria_leaves", "natures_spirit:wisteria_leaves",
            "natures_spirit:part_purple_wisteria_leaves", "natures_spirit:cedar_leaves", "natures_spirit:pink_wisteria_leaves",
            "natures_spirit:blue_wisteria_leaves", "natures_spirit:olive_leaves", "natures_spirit:joshua_leaves",
            "natures_spirit:frosty_fir_leaves", "natures_spirit:orange_maple_leaves", "natures_spirit:white_wisteria_leaves",
            "natures_spirit:larch_leaves", "natures_spirit:mahogany_leaves", "natures_spirit:redwood_leaves",
            "natures_spirit:purple_wisteria_leaves", "natures_spirit:aspen_leaves", "natures_spirit:red_maple_leaves",
            "natures_spirit:cypress_leaves", "natures_spirit:coconut_leaves", "natures_spirit:willow_leaves",
            "natures_spirit:sugi_leaves", "natures_spirit:yellow_maple_leaves", "natures_spirit:palo_verde_leaves",
            "natures_spirit:frosty_redwood_leaves", "natures_spirit:part_blue_wisteria_leaves", "natures_spirit:ghaf_leaves",
            "biomesoplenty:null_leaves", "biomesoplenty:origin_leaves", "biomesoplenty:flowering_oak_leaves",
            "biomesoplenty:cypress_leaves", "biomesoplenty:snowblossom_leaves", "biomesoplenty:rainbow_birch_leaves",
            "biomesoplenty:fir_leaves", "biomesoplenty:pine_leaves", "biomesoplenty:red_maple_leaves",
            "biomesoplenty:orange_maple_leaves", "biomesoplenty:yellow_maple_leaves", "biomesoplenty:redwood_leaves",
            "biomesoplenty:mahogany_leaves", "biomesoplenty:jacaranda_leaves", "biomesoplenty:palm_leaves",
            "biomesoplenty:willow_leaves", "biomesoplenty:dead_leaves", "biomesoplenty:magic_leaves",
            "biomesoplenty:umbran_leaves", "biomesoplenty:hellbark_leaves", "biomesoplenty:empyreal_leaves",
            "biomesoplenty:bramble_leaves", "regions_unexplored:alpha_leaves", "regions_unexplored:apple_oak_leaves",
            "regions_unexplored:ashen_leaves", "regions_unexplored:bamboo_leaves", "regions_unexplored:bamboo_log_leaves",
            "regions_unexplored:baobab_leaves", "regions_unexplored:blackwood_leaves", "regions_unexplored:blue_magnolia_leaves",
            "regions_unexplored:brimwood_leaves", "regions_unexplored:cypress_leaves", "regions_unexplored:dead_pine_leaves",
            "regions_unexplored:dead_leaves", "regions_unexplored:enchanted_birch_leaves", "regions_unexplored:eucalyptus_leaves",
            "regions_unexplored:flowering_leaves", "regions_unexplored:golden_larch_leaves", "regions_unexplored:joshua_leaves",
            "regions_unexplored:kapok_leaves", "regions_unexplored:larch_leaves", "regions_unexplored:magnolia_leaves",
            "regions_unexplored:maple_leaves", "regions_unexplored:orange_maple_leaves", "regions_unexplored:palm_leaves",
            "regions_unexplored:pine_leaves", "regions_unexplored:pink_magnolia_leaves", "regions_unexplored:red_maple_leaves",
            "regions_unexplored:redwood_leaves", "regions_unexplored:silver_birch_leaves", "regions_unexplored:small_oak_leaves",
            "regions_unexplored:socotra_leaves", "regions_unexplored:white_magnolia_leaves", "regions_unexplored:willow_leaves",
            "regions_unexplored:sky_wisteria_leaves", "regions_unexplored:lavender_wisteria_leaves", "regions_unexplored:salmon_wisteria_leaves",
            "regions_unexplored:wisteria_leaves", "windswept:holly_leaves", "windswept:chestnut_leaves", "windswept:pine_leaves",
            "windswept:flowering_acacia_leaves", "spawn:date_leaves", "spawn:dangling_date_leaves"
    };

    private LeafCompatRegistry() {
    }

    /**
     * Removals run before additions, so an id that is removed and also sits in an addition set
     * ends up only in that addition's list.
     */
    public static void apply() {
        try {
            Class<?> config = Class.forName(CONFIG);
            remove(config, "tintedLeaves_Blocks", FloraMappings.forceVanillaBlockIds());
            remove(config, "grassBlade_Blocks", FloraMappings.forceVanillaBlockIds());
            remove(config, "heavyGrassBlade_Blocks", FloraMappings.forceVanillaBlockIds());
            remove(config, "mossClump_Blocks", FloraMappings.forceVanillaBlockIds());
            remove(config, "dust_Blocks", FloraMappings.forceVanillaBlockIds());
            remove(config, "tintedLeaves_Blocks", FloraMappings.reclassifiedIds());
            remove(config, "grassBlade_Blocks", FloraMappings.reclassifiedIds());
            remove(config, "heavyGrassBlade_Blocks", FloraMappings.reclassifiedIds());
            remove(config, "mossClump_Blocks", FloraMappings.reclassifiedIds());
            remove(config, "dust_Blocks", FloraMappings.reclassifiedIds());
            append(config, "tintedLeaves_Blocks", List.of(LEAF_IDS));
            append(config, "tintedLeaves_Blocks", FloraMappings.tintedLeafRegistrationIds());
            append(config, "grassBlade_Blocks", FloraMappings.grassAdditionIds());
            // Large-stick ids go into the heavy grass blade list.
            append(config, "heavyGrassBlade_Blocks", FloraMappings.largeStickIds());
            append(config, "heavyGrassBlade_Blocks", FloraMappings.heavyGrassAdditionIds());
            append(config, "mossClump_Blocks", FloraMappings.mossClumpIds());
            append(config, "dust_Blocks", FloraMappings.dustAdditionIds());
        } catch (ReflectiveOperationException ignored) {
            // Config lists stay unchanged when they cannot be reached.
        }
    }

    private static Object location(Class<?> resourceLocation, Method factory, String id) throws ReflectiveOperationException {
        // Splits at the first colon, so "a:b:c" gives namespace a and path b:c. An id must contain
        // a colon; without one, indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        int separator = id.indexOf(':');
        return factory.invoke(null, id.substring(0, separator), id.substring(separator + 1));
    }

    private static void append(Class<?> config, String fieldName, Collection<String> ids) throws ReflectiveOperationException {
        Field field = config.getField(fieldName);
        Object value = field.get(null);
        // Fields whose value is not a List are left alone.
        if (!(value instanceof List<?> original)) return;
        Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
        Method factory = resourceLocation.getMethod("fromNamespaceAndPath", String.class, String.class);
        // Keeps the original order and appends new locations after it. contains() relies on
        // ResourceLocation equality, so ids already present, or repeated in ids, are added only
        // once.
        ArrayList<Object> merged = new ArrayList<>(original.size() + ids.size());
        merged.addAll(original);
        for (String id : ids) {
            Object location = location(resourceLocation, factory, id);
            if (!merged.contains(location)) merged.add(location);
        }
        // Assigns a new list instead of changing the original in place.
        field.set(null, merged);
    }

    private static void remove(Class<?> config, String fieldName, Collection<String> ids) throws ReflectiveOperationException {
        Field field = config.getField(fieldName);
        Object value = field.get(null);
        if (!(value instanceof List<?> original)) return;
        Class<?> resourceLocation = Class.forName("net.minecraft.resources.ResourceLocation");
        Method factory = resourceLocation.getMethod("fromNamespaceAndPath", String.class, String.class);
        ArrayList<Object> filtered = new ArrayList<>(original);
        // List.remove(Object) drops only the first equal entry, so an id present twice keeps one
        // copy.
        for (String id : ids) filtered.remove(location(resourceLocation, factory, id));
        field.set(null, filtered);
    }

    /**
     * Returns true when at least one live list was reassigned, and false when nothing differed or
     * reflection failed.
     */
    public static boolean cleanInMemory() {
        try {
            Class<?> config = Class.forName(CONFIG);
            Set<String> managed = managedIds();
            boolean changed = false;
            for (int i = 0; i < FIELDS.length; i++) {
                Field liveField = config.getField(FIELDS[i]);
                Field defaultField = config.getField(DEFAULT_FIELDS[i]);
                Object liveValue = liveField.get(null);
                Object defaultValue = defaultField.get(null);
                // Pairs that do not hold two List values are skipped.
                if (!(liveValue instanceof List<?> list) || !(defaultValue instanceof List<?> defaultList)) {
                    continue;
                }
                ArrayList<Object> cleaned = new ArrayList<>(list);
                boolean listChanged = false;
                for (String id : managed) {
                    // Compares by String.valueOf, so ResourceLocation entries match their
                    // namespace:path text. Example: the live list holds an id twice and the
                    // default once; before 2 differs from expected 1, so both copies are removed
                    // and the single default entry is appended at the end, which moves its
                    // position.
                    int before = countId(cleaned, id);
                    int expected = countId(defaultList, id);
                    if (before == expected) {
                        continue;
                    }
                    // Reset a managed id to exactly the entries the default list has.
                    cleaned.removeIf(value -> id.equals(String.valueOf(value)));
                    // When the default list has no entry for the id, the id simply disappears from
                    // the live list.
                    if (expected > 0) {
                        for (Object value : defaultList) {
                            if (id.equals(String.valueOf(value))) {
                                cleaned.add(value);
                            }
                        }
                    }
                    listChanged = true;
                }
                if (listChanged) {
                    // Only lists that actually changed are reassigned.
                    liveField.set(null, cleaned);
                    changed = true;
                }
            }
            return changed;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    /**
     * Builds an insertion-ordered set of LEAF_IDS plus every non-null id from the mapping methods,
     * as strings, and duplicates across sources collapse into one entry. Return values that are
     * not a Collection are ignored. A missing method throws, which makes cleanInMemory return
     * false.
     */
    private static Set<String> managedIds() throws ReflectiveOperationException {
        LinkedHashSet<String> managed = new LinkedHashSet<>(List.of(LEAF_IDS));
        Class<?> mappings = Class.forName(MAPPINGS);
        for (String method : MAPPING_METHODS) {
            Object value = mappings.getMethod(method).invoke(null);
            if (!(value instanceof Collection<?> ids)) {
                continue;
            }
            for (Object id : ids) {
                if (id != null) {
                    managed.add(id.toString());
                }
            }
        }
        return managed;
    }

    /**
     * Counts entries whose string form equals target; String.valueOf turns a null entry into
     * "null".
     */
    private static int countId(Collection<?> ids, String target) {
        int count = 0;
        for (Object id : ids) {
            if (target.equals(String.valueOf(id))) {
                count++;
            }
        }
        return count;
    }
}
