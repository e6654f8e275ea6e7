package dev.zaltavik.particleinteractionsleafcompat;

/** Applies the leaf compat overlay after the config loads and strips it from memory before it is saved. */
public final class CompatPersistenceGuard {
    private CompatPersistenceGuard() {}

    /**
     * The overlay is applied after each load.
     */
    public static void onLoaded() {
        LeafCompatRegistry.apply();
    }

    /**
     * Stripping the overlay before each save keeps it out of the written config.
     */
    public static void beforeSave() {
        LeafCompatRegistry.cleanInMemory();
    }
}
