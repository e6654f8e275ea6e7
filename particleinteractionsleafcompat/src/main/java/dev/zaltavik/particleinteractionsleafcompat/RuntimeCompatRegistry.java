/*
 * Decides whether a block id counts as a member of one of ConfigHandler's block lists, for use in
 * place of plain list.contains. category identifies the list by reference as tinted leaves (1),
 * grass blade (2), heavy grass blade (3), moss clump (4) or dust (5), and 0 for anything else. For
 * those five lists the configured entries are merged with built-in id sets from LEAF_IDS,
 * FloraMappings and BurntIntegratedMappings. The checks run in a fixed order: burnt azalea
 * overrides, then forced visuals, then clearing of mapped ids from the configured result, then the
 * built-in additions for the list.
 */
package dev.zaltavik.particleinteractionsleafcompat;

import games.enchanted.blockplaceparticles.config.ConfigHandler;

import java.util.List;
import java.util.Set;

public final class RuntimeCompatRegistry {
    /**
     * Extra leaf ids accepted by the tinted leaves list on top of its configured entries, matched
     * exactly against value.toString().
     */
    private static final Set<String> LEAF_IDS = Set.of(
            "zaltavik:yellow_birch_leaves", "zaltavik:autumnal_oak_leaves", "zaltavik:pale_cherry_leaves", "zaltavik:frosted_leaves", "zaltavik:pine_leaves", "zaltavik:maple_leaves", "zaltavik:red_maple_leaves", "zaltavik:walnut_leaves", "zaltavik:willow_leaves", "zaltavik:apple_fruit_leaves", "zaltavik:pear_fruit_leaves", "natures_spirit:part_pink_wisteria_leaves", "natures_spirit:yellow_aspen_leaves", "natures_spirit:saxaul_leaves", "natures_spirit:fir_leaves", "natures_spirit:part_white_wisteria_leaves", "natures_spirit:wisteria_leaves", "natures_spirit:part_purple_wisteria_leaves", "natures_spirit:cedar_leaves", "natures_spirit:pink_wisteria_leaves", "natures_spirit:blue_wisteria_leaves", "natures_spirit:olive_leaves", "natures_spirit:joshua_leaves", "natures_spirit:frosty_fir_leaves", "natures_spirit:orange_maple_leaves", "natures_spirit:white_wisteria_leaves", "natures_spirit:larch_leaves", "natures_spirit:mahogany_leaves", "natures_spirit:redwood_leaves", "natures_spirit:purple_wisteria_leaves", "natures_spirit:aspen_leaves", "natures_spirit:red_maple_leaves", "natures_spirit:cypress_leaves", "natures_spirit:coconut_leaves", "natures_spirit:willow_leaves", "natures_spirit:sugi_leaves", "natures_spirit:yellow_maple_leaves", "natures_spirit:palo_verde_leaves", "natures_spirit:frosty_redwood_leaves", "natures_spirit:part_blue_wisteria_leaves", "natures_spirit:ghaf_leaves", "biomesoplenty:null_leaves", "biomesoplenty:origin_leaves", "biomesoplenty:flowering_oak_leaves", "biomesoplenty:cypress_leaves", "biomesoplenty:snowblossom_leaves", "biomesoplenty:rainbow_birch_leaves", "biomesoplenty:fir_leaves", "biomesoplenty:pine_leaves", "biomesoplenty:red_maple_leaves", "biomesoplenty:orange_maple_leaves", "biomesoplenty:yellow_maple_leaves", "biomesoplenty:redwood_leaves", "biomesoplenty:mahogany_leaves", "biomesoplenty:jacaranda_leaves", "biomesoplenty:palm_leaves", "biomesoplenty:willow_leaves", "biomesoplenty:dead_leaves", "biomesoplenty:magic_leaves", "biomesoplenty:umbran_leaves", "biomesoplenty:hellbark_leaves", "biomesoplenty:empyreal_leaves", "biomesoplenty:bramble_leaves", "regions_unexplored:alpha_leaves", "regions_unexplored:apple_oak_leaves", "regions_unexplored:ashen_leaves", "regions_unexplored:bamboo_leaves", "regions_unexplored:bamboo_log_leaves", "regions_unexplored:baobab_leaves", "regions_unexplored:blackwood_leaves", "regions_unexplored:blue_magnolia_leaves", "regions_unexplored:brimwood_leaves", "regions_unexplored:cypress_leaves", "regions_unexplored:dead_pine_leaves", "regions_unexplored:dead_leaves", "regions_unexplored:enchanted_birch_leaves", "regions_unexplored:eucalyptus_leaves", "regions_unexplored:flowering_leaves", "regions_unexplored:golden_larch_leaves", "regions_unexplored:joshua_leaves", "regions_unexplored:kapok_leaves", "regions_unexplored:larch_leaves", "regions_unexplored:magnolia_leaves", "regions_unexplored:maple_leaves", "regions_unexplored:orange_maple_leaves", "regions_unexplored:palm_leaves", "regions_unexplored:pine_leaves", "regions_unexplored:pink_magnolia_leaves", "regions_unexplored:red_maple_leaves", "regions_unexplored:redwood_leaves", "regions_unexplored:silver_birch_leaves", "regions_unexplored:small_oak_leaves", "regions_unexplored:socotra_leaves", "regions_unexplored:white_magnolia_leaves", "regions_unexplored:willow_leaves", "regions_unexplored:sky_wisteria_leaves", "regions_unexplored:lavender_wisteria_leaves", "regions_unexplored:salmon_wisteria_leaves", "regions_unexplored:wisteria_leaves", "windswept:holly_leaves", "windswept:chestnut_leaves", "windswept:pine_leaves", "windswept:flowering_acacia_leaves", "spawn:date_leaves", "spawn:dangling_date_leaves");

    private RuntimeCompatRegistry() {}

    /**
     * Lists are compared by reference, so only the exact ConfigHandler list objects get extra
     * handling; any other list, even with equal contents, gets plain contains.
     */
    public static boolean contains(List<?> list, Object value) {
        // Burnt azalea is taken out of tinted leaves and forced into the azalea leaf list before
        // any other rule, whatever the config holds.
        if (list == ConfigHandler.tintedLeaves_Blocks && value != null && "burnt:burnt_azalea".equals(value.toString())) return false;
        if (list == ConfigHandler.azaleaLeaf_Blocks && value != null && "burnt:burnt_azalea".equals(value.toString())) return true;
        // Plain membership is returned unchanged for an unrecognised list or a null value.
        boolean base = list.contains(value);
        int category = category(list);
        if (category == 0 || value == null) return base;
        String id = value.toString();
        // forcedVisual codes 1, 2 and 3 select the grass blade, heavy grass blade and moss clump
        // lists; a match returns true here, before mapped ids are cleared below. Example: code 2
        // in the heavy grass list returns true, but in the grass blade list it falls through.
        if (category == 2) {
            if (BurntIntegratedMappings.forcedVisual(id) == 1) return true;
        } else if (category == 3) {
            if (BurntIntegratedMappings.forcedVisual(id) == 2) return true;
        } else if (category == 4) {
            if (BurntIntegratedMappings.forcedVisual(id) == 3) return true;
        }
        // Ids handled by the mappings ignore any entry the configured list has for them.
        if (FloraMappings.forceVanillaBlockIds().contains(id) || FloraMappings.reclassifiedIds().contains(id)) base = false;
        // Tinted leaves accept a configured id, any LEAF_IDS entry, or a tinted leaf registration
        // id from FloraMappings.
        if (category == 1) return base
                || LEAF_IDS.contains(id)
                || FloraMappings.tintedLeafRegistrationIds().contains(id);
        if (category == 2) return base || FloraMappings.grassAdditionIds().contains(id);
        // Heavy grass blades accept both large stick ids and heavy grass addition ids.
        if (category == 3) return base || FloraMappings.largeStickIds().contains(id) || FloraMappings.heavyGrassAdditionIds().contains(id);
        if (category == 4) return base || FloraMappings.mossClumpIds().contains(id);
        if (category == 5) return base || FloraMappings.dustAdditionIds().contains(id);
        return base;
    }

    /**
     * Reference checks in a fixed order; a list matching none of the five yields 0, which makes
     * contains skip every mapping.
     */
    private static int category(List<?> list) {
        if (list == ConfigHandler.tintedLeaves_Blocks) return 1;
        if (list == ConfigHandler.grassBlade_Blocks) return 2;
        if (list == ConfigHandler.heavyGrassBlade_Blocks) return 3;
        if (list == ConfigHandler.mossClump_Blocks) return 4;
        if (list == ConfigHandler.dust_Blocks) return 5;
        return 0;
    }
}
