/*
 * Boots Mixin once per JVM, adds the Mixin configs named by every neoforge.mods.toml the host's
 * loader can see, moves the environment through its INIT and DEFAULT phases, and takes a
 * transformer from the factory Mixin offered to Service. A child loader then defines classes of
 * the game packages itself, each passed through that transformer, while the host's own classes and
 * all others come from the parent. Classes whose @Mod names an id from their root's toml are
 * constructed, the game is built through the child loader, and an audit makes every pending mixin
 * apply before main feeds standard input to the game line by line. The static fields join these
 * parts: Service.offer sets the factory, start sets transformer and gameLoader, and the loader and
 * Service read them, so start must run before any game class loads.
 */
package dev.zaltavik.particleinteractionsleafcompat.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

/**
 * The host's part, as NeoForge loads a client mod: reads every META-INF/neoforge.mods.toml on the class path,
 * boots real Mixin with the configs they name, loads the game and the mods through a class loader that passes
 * each class through Mixin's transformer, and constructs each mod's @Mod class. Then the game (ExampleGame) runs
 * one command a line from standard input.
 */
public final class ExampleHost {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /**
     * Every modId entry counts, so a toml listing several mods yields several ids.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");
    /**
     * Every config entry in a toml is added as a Mixin config name.
     */
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    /**
     * Plain prefix matches, so each class under one of these packages is defined and transformed
     * by the game loader.
     */
    private static final String[] GAME_PACKAGES = {"net.minecraft.", "net.neoforged.", "games.enchanted.", "com.mojang.", "dev.zaltavik."};

    /**
     * Set by Service.offer when Mixin hands over its internals; start needs it set before it
     * creates the transformer.
     */
    private static IMixinTransformerFactory transformerFactory;
    private static IMixinTransformer transformer;
    /**
     * Read by Service.findClass, so Mixin resolves classes through the game loader once start has
     * created it.
     */
    private static ClassLoader gameLoader;
    /**
     * Non-null once start has finished; this is what makes later calls return the same game.
     */
    private static Function<String, String> game;
    private static final List<Object> MODS = new ArrayList<>();

    private ExampleHost() {
    }

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of(".");
        long seed = 0;
        // Options come in pairs, e.g. --gameDir run --seed 7; a trailing option without a value or
        // an unknown option stops the run before the game starts. Defaults are the current
        // directory and seed 0.
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) throw new IllegalArgumentException(args[i] + " needs a value");
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[i + 1]);
                case "--seed" -> seed = Long.parseLong(args[i + 1]);
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        Function<String, String> game = start(gameDir, seed);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Each command's output is printed and flushed before the next line is read, so a process
        // on the other end of a pipe sees results as they come; end of input ends the run.
        for (String line; (line = in.readLine()) != null; ) {
            System.out.print(game.apply(line));
            System.out.flush();
        }
    }

    /** Loads the mods and starts the game once a JVM, as Mixin boots once; later calls get the same game. */
    @SuppressWarnings("unchecked")
    public static synchronized Function<String, String> start(Path gameDir, long seed) throws Exception {
        // A later call ignores its gameDir and seed and returns the first game.
        if (game != null) return game;
        ClassLoader parent = ExampleHost.class.getClassLoader();
        Map<URI, String> mods = new HashMap<>();
        // Mixin is bootstrapped before any config is added or any phase is entered.
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        // Each class path root holding a mods toml contributes one entry.
        Enumeration<URL> tomls = parent.getResources(MODS_TOML);
        while (tomls.hasMoreElements()) {
            URL toml = tomls.nextElement();
            String text;
            try (InputStream in = toml.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Matcher config = MIXIN_CONFIG.matcher(text);
            while (config.find()) Mixins.addConfiguration(config.group(1));
            String url = toml.toString();
            // The root is the toml URL minus its path, e.g.
            // jar:file:/m.jar!/META-INF/neoforge.mods.toml gives jar:file:/m.jar!/ and
            // file:/out/META-INF/neoforge.mods.toml gives file:/out/; a root seen twice keeps its
            // last text.
            mods.put(URI.create(url.substring(0, url.length() - MODS_TOML.length())), text);
        }
        // gotoPhase is not reachable directly, so it is called reflectively as a static method
        // with a null receiver, INIT first and DEFAULT after.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        // transformerFactory must have been offered by now, or this line throws
        // NullPointerException.
        transformer = transformerFactory.createTransformer();
        // Created only after the transformer exists, because the loader transforms every game
        // class it defines.
        gameLoader = new GameClassLoader(parent);
        // Mods are constructed before the game, through the same loader; the HashMap visits roots
        // in no fixed order.
        for (Map.Entry<URI, String> mod : mods.entrySet()) constructMods(mod.getKey(), mod.getValue());
        // Loaded by name through the game loader, so ExampleGame and the classes it reaches are
        // defined and transformed there; the cast holds because Function comes from the shared
        // parent.
        game = (Function<String, String>) gameLoader.loadClass(ExampleHost.class.getPackageName() + ".ExampleGame")
                .getConstructor(Path.class, long.class).newInstance(gameDir, seed);
        // Loads every class a mixin targets that the start has not loaded yet, so a mixin that cannot apply stops the start.
        transformer.audit(MixinEnvironment.getCurrentEnvironment());
        return game;
    }

    /** Constructs each class under root whose @Mod names a mod id of its neoforge.mods.toml. */
    private static void constructMods(URI root, String toml) throws Exception {
        List<String> modIds = new ArrayList<>();
        for (Matcher id = MOD_ID.matcher(toml); id.find(); ) modIds.add(id.group(1));
        // A jar root is opened as a zip file system and walked from its top; any other root is
        // treated as a directory path.
        Path rootPath = root.getScheme().equals("jar") ? FileSystems.newFileSystem(root, Map.of()).getPath("/") : Path.of(root);
        List<Path> classes;
        try (Stream<Path> files = Files.walk(rootPath)) {
            classes = files.filter(file -> file.toString().endsWith(".class")).toList();
        }
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            // SKIP_CODE leaves out method bodies; the class name and its annotations are all this
            // check needs.
            new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
            if (node.visibleAnnotations == null) continue;
            for (AnnotationNode annotation : node.visibleAnnotations) {
                // ASM keeps annotation values as alternating name and value entries, so index 1 is
                // the first element's value, here the id written in @Mod; only ids from this
                // root's own toml count.
                if (annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && modIds.contains(String.valueOf(annotation.values.get(1)))) {
                    // Loaded through the game loader so the mod class is transformed too; it needs
                    // a public no-argument constructor.
                    MODS.add(gameLoader.loadClass(node.name.replace('/', '.')).getConstructor().newInstance());
                }
            }
        }
    }

    /** The @Mod instances constructed at start. */
    public static List<Object> mods() {
        // An unmodifiable copy, so callers cannot change the host's list.
        return List.copyOf(MODS);
    }

    /**
     * Untransformed bytes from the host's own loader; both the game loader and
     * Service.getClassNode start from them. A missing class or a read error becomes
     * ClassNotFoundException.
     */
    private static byte[] classBytes(String name) throws ClassNotFoundException {
        try (InputStream in = ExampleHost.class.getClassLoader().getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
    }

    /** Loads the game's and the mods' classes itself, each passed through Mixin; everything else from its parent. */
    private static final class GameClassLoader extends ClassLoader {
        GameClassLoader(ClassLoader parent) {
            super("game", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            // The host's own classes, this loader and Service included, come from the parent so
            // the game shares the static fields above with them; classes outside the game packages
            // come from there too.
            if (name.startsWith(ExampleHost.class.getName()) || Stream.of(GAME_PACKAGES).noneMatch(name::startsWith)) {
                return super.loadClass(name, resolve);
            }
            // The per-name lock and findLoadedClass keep one definition per name when threads
            // race; defining a name twice in one loader throws LinkageError.
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded == null) {
                    // Transformed from the raw bytes and defined here, so the class belongs to
                    // this loader even though the parent could load the same bytes untransformed.
                    byte[] bytes = transformer.transformClassBytes(name, name, classBytes(name));
                    loaded = defineClass(name, bytes, 0, bytes.length);
                }
                if (resolve) resolveClass(loaded);
                return loaded;
            }
        }
    }

    /** The Mixin service of this host, found through META-INF/services. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public String getName() {
            return "ExampleHost";
        }

        @Override
        public boolean isValid() {
            return true;
        }

        @Override
        public void offer(IMixinInternal internal) {
            // Keeps the transformer factory when Mixin offers it and still passes every internal
            // to the base class.
            if (internal instanceof IMixinTransformerFactory factory) transformerFactory = factory;
            super.offer(internal);
        }

        @Override
        public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
            return MixinEnvironment.CompatibilityLevel.JAVA_17;
        }

        @Override
        public IClassProvider getClassProvider() {
            return this;
        }

        @Override
        public IClassBytecodeProvider getBytecodeProvider() {
            return this;
        }

        @Override
        public ITransformerProvider getTransformerProvider() {
            return null;
        }

        @Override
        public IClassTracker getClassTracker() {
            return null;
        }

        @Override
        public IMixinAuditTrail getAuditTrail() {
            return null;
        }

        @Override
        public Collection<String> getPlatformAgents() {
            return List.of();
        }

        @Override
        public IContainerHandle getPrimaryContainer() {
            // A virtual container named after this service.
            return new ContainerHandleVirtual(getName());
        }

        @Override
        public InputStream getResourceAsStream(String name) {
            // Resources come from the host's loader, untransformed.
            return ExampleHost.class.getClassLoader().getResourceAsStream(name);
        }

        @Override
        public URL[] getClassPath() {
            return new URL[0];
        }

        @Override
        public Class<?> findClass(String name) throws ClassNotFoundException {
            return findClass(name, true);
        }

        @Override
        public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
            // Resolves through the game loader, so Mixin gets the transformed classes defined
            // there; initialize is passed on.
            return Class.forName(name, initialize, gameLoader);
        }

        @Override
        public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
            // Agent classes come from the host's own loader, not the game loader.
            return Class.forName(name, initialize, ExampleHost.class.getClassLoader());
        }

        @Override
        public ClassNode getClassNode(String name) throws ClassNotFoundException {
            return getClassNode(name, true);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException {
            // Reader flags 0 read the whole class, code included.
            return getClassNode(name, runTransformers, 0);
        }

        @Override
        public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException {
            ClassNode node = new ClassNode();
            // runTransformers is not consulted; the node is always read from the untransformed
            // bytes with the given flags.
            new ClassReader(classBytes(name)).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map. */
    public static final class Properties implements IGlobalPropertyService {
        /**
         * Values are stored under the key's plain name, so keys resolved from the same name share
         * one value.
         */
        private final Map<String, Object> values = new HashMap<>();

        private record Key(String name) implements IPropertyKey {
        }

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            // A key not made by resolveKey fails this cast with ClassCastException; an unset name
            // gives null.
            return (T) values.get(((Key) key).name());
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(((Key) key).name(), value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            // The default is returned only when the name is absent; a name stored with null gives
            // null.
            return (T) values.getOrDefault(((Key) key).name(), defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(((Key) key).name());
            // An absent name and a stored null both give the default; any other value is turned
            // into text with toString.
            return value == null ? defaultValue : value.toString();
        }
    }
}
