// Stand-in for Minecraft 26.1's launcher: loads the mods as Fabric Loader does and plays the game for one player.
package net.minecraft.client.main;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.Codec;

import io.netty.buffer.Unpooled;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.PictureInPictureRendererRegistry;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.render.pip.PictureInPictureRenderer;
import net.minecraft.client.gui.render.state.pip.PictureInPictureRenderState;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.glfw.GLFW;

/** One world, kept on a server side and a client side, driven by typed commands, one a line, from standard input. */
public final class Main {

    private static final String USAGE = "usage: give <item id> [offhand] | use [offhand] | key <name>[+shift]"
            + " | click <x> <y> [right] | drag <x1> <y1> <x2> <y2> [right] | screen [file.png]"
            + " | place <x> <y> <z> [offhand] | break <x> <y> <z> | render | inventory | save <file> | load <file>"
            + " | tab | close | quit";
    private static final int DRAG_STEPS = 4;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private static final MultiBufferSource.BufferSource BUFFERS = new MultiBufferSource.BufferSource();
    private static final SubmitNodeCollector COLLECTOR =
            (poseStack, renderType, renderer) -> renderer.render(poseStack.last(), BUFFERS.getBuffer(renderType));
    private static final Map<Class<?>, PictureInPictureRenderer<?>> PICTURE_RENDERERS = new HashMap<>();
    private static boolean modsLoaded;

    static {
        // Bootstrap: the vanilla items are registered before any mod.
        Objects.requireNonNull(Items.DIAMOND);
    }

    public final Level serverLevel;
    public final ServerPlayer serverPlayer;
    public final Level clientLevel = new Level(true, line -> { });
    public final Player clientPlayer = new Player(clientLevel, 0, 64, 0);
    private final PrintStream out;
    private Screen shownScreen;
    private int mouseX;
    private int mouseY;

    /** A new world with one survival player at 0 64 0; the mods are loaded on the first one. */
    public Main(PrintStream out) {
        this.out = out;
        serverLevel = new Level(false, out::println);
        serverPlayer = new ServerPlayer(serverLevel, 0, 64, 0);
        loadMods();
        Minecraft.getInstance().player = clientPlayer;
        Minecraft.getInstance().setScreen(null);
        ClientPlayNetworking.connect(serverPlayer);
    }

    /**
     * Minecraft's own launcher parses these arguments as game options and opens a window; this one
     * ignores them and plays commands read from standard input until quit or the end of input.
     */
    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        Main game = new Main(out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && game.run(line); line = in.readLine()) {
            out.flush();
        }
    }

    /** Every fabric.mod.json of the classpath: the main entrypoints, then the client ones. */
    private static synchronized void loadMods() {
        if (modsLoaded) return;
        modsLoaded = true;
        List<JsonObject> entrypoints = new ArrayList<>();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    entrypoints.add(GSON.fromJson(reader, JsonObject.class).getAsJsonObject("entrypoints"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonObject mod : entrypoints) {
            // Unlike Fabric Loader, where a mod may leave out the entrypoints object or either
            // list, each fabric.mod.json here must hold an entrypoints object with both a main and
            // a client array.
            for (JsonElement entry : mod.getAsJsonArray("main")) {
                create(entry.getAsString(), ModInitializer.class).onInitialize();
            }
        }
        for (JsonObject mod : entrypoints) {
            for (JsonElement entry : mod.getAsJsonArray("client")) {
                create(entry.getAsString(), ClientModInitializer.class).onInitializeClient();
            }
        }
        var context = new PictureInPictureRendererRegistry.Context(BUFFERS);
        for (PictureInPictureRendererRegistry.Factory factory : PictureInPictureRendererRegistry.factories()) {
            PictureInPictureRenderer<?> renderer = factory.create(context);
            PICTURE_RENDERERS.put(renderer.getRenderStateClass(), renderer);
        }
    }

    /**
     * Fabric Loader's default adapter also accepts Class::field and Class::method entries and
     * entries written as objects naming another adapter; here each entry must be a plain class
     * name with a public no-argument constructor.
     */
    private static <T> T create(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).getConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't create the entrypoint " + className, e);
        }
    }

    /** Runs one command; false when it is quit. Then the server's changes reach the client, and a frame is drawn. */
    public boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0].startsWith("#") ? "" : words[0]) {
                case "" -> { }
                case "give" -> give(words);
                case "use" -> use(hand(words, 1));
                case "key" -> key(words);
                case "click" -> click(words);
                case "drag" -> drag(words);
                case "screen" -> screen(words);
                case "place" -> place(words);
                case "break" -> breakBlock(position(words));
                case "render" -> render();
                case "inventory" -> inventory();
                case "save" -> save(Path.of(word(words, 1)));
                case "load" -> load(Path.of(word(words, 1)));
                case "tab" -> CreativeModeTabEvents.modifyOutputEvent(CreativeModeTabs.TOOLS_AND_UTILITIES).listeners()
                        .forEach(listener -> listener.modifyOutput(item -> out.println("tab: " + id(item))));
                case "close" -> Minecraft.getInstance().setScreen(null);
                case "quit" -> {
                    return false;
                }
                default -> throw new Usage();
            }
        } catch (Usage e) {
            out.println(USAGE);
        } catch (IOException e) {
            out.println("error: " + e);
        }
        sync();
        return true;
    }

    private void give(String[] words) {
        // Unlike the /give command, which adds the item to the inventory, this replaces whatever
        // stack that hand holds with one of the item.
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(word(words, 1)));
        if (item == null) throw new Usage();
        serverPlayer.setItemInHand(hand(words, 2), new ItemStack(item, 1));
    }

    /** A right click in the air: the item is used on the client, then on the server. */
    private void use(InteractionHand hand) {
        ItemStack clientStack = clientPlayer.getItemInHand(hand);
        ItemStack serverStack = serverPlayer.getItemInHand(hand);
        if (!clientStack.isEmpty()) clientStack.getItem().use(clientLevel, clientPlayer, hand);
        if (!serverStack.isEmpty()) serverStack.getItem().use(serverLevel, serverPlayer, hand);
    }

    private void key(String[] words) {
        String[] parts = word(words, 1).toUpperCase().split("\\+");
        int key = switch (parts[0]) {
            case "SPACE" -> GLFW.GLFW_KEY_SPACE;
            case "TAB" -> GLFW.GLFW_KEY_TAB;
            case "BACKSPACE" -> GLFW.GLFW_KEY_BACKSPACE;
            case "ESCAPE" -> GLFW.GLFW_KEY_ESCAPE;
            case "LEFT" -> GLFW.GLFW_KEY_LEFT;
            case "RIGHT" -> GLFW.GLFW_KEY_RIGHT;
            case "UP" -> GLFW.GLFW_KEY_UP;
            case "DOWN" -> GLFW.GLFW_KEY_DOWN;
            default -> {
                if (parts[0].length() != 1 || parts[0].charAt(0) < 'A' || parts[0].charAt(0) > 'Z') throw new Usage();
                yield GLFW.GLFW_KEY_A + parts[0].charAt(0) - 'A';
            }
        };
        if (parts.length > 2 || parts.length == 2 && !parts[1].equals("SHIFT")) throw new Usage();
        screen().keyPressed(new KeyEvent(key, 0, parts.length == 2 ? GLFW.GLFW_MOD_SHIFT : 0));
    }

    private void click(String[] words) {
        Screen screen = screen();
        // The game works out doubleClick from the time since the last click; here it is always
        // false and the release follows at once at the same point.
        MouseButtonEvent event = new MouseButtonEvent(number(words, 1), number(words, 2), button(words, 3));
        mouseX = number(words, 1);
        mouseY = number(words, 2);
        screen.mouseClicked(event, false);
        screen.mouseReleased(event);
    }

    /** A press, the move in a few steps, and the release. */
    private void drag(String[] words) {
        Screen screen = screen();
        int x1 = number(words, 1);
        int y1 = number(words, 2);
        int x2 = number(words, 3);
        int y2 = number(words, 4);
        int button = button(words, 5);
        screen.mouseClicked(new MouseButtonEvent(x1, y1, button), false);
        // The game reports a drag for each cursor movement it sees; here the move is split into
        // DRAG_STEPS equal steps, so 0 to 40 on x gives events at 10, 20, 30 and 40, each with dx
        // 10.
        double dx = (x2 - x1) / (double) DRAG_STEPS;
        double dy = (y2 - y1) / (double) DRAG_STEPS;
        for (int step = 1; step <= DRAG_STEPS; step++) {
            screen.mouseDragged(new MouseButtonEvent(x1 + dx * step, y1 + dy * step, button), dx, dy);
        }
        screen.mouseReleased(new MouseButtonEvent(x2, y2, button));
        mouseX = x2;
        mouseY = y2;
    }

    /** Draws a frame of the open screen: its texts top to bottom, its pictures, and with a file name its fills. */
    private void screen(String[] words) throws IOException {
        GuiGraphicsExtractor graphics = frame(screen());
        graphics.texts.stream().sorted(Comparator.comparingInt(GuiGraphicsExtractor.Text::y))
                .forEach(text -> out.println("text: " + text.text()));
        for (PictureInPictureRenderState state : graphics.guiRenderState.picturesInPicture) {
            PictureInPictureRenderer<?> renderer = PICTURE_RENDERERS.get(state.getClass());
            out.println("picture: " + state.getClass().getSimpleName() + " by "
                    + (renderer == null ? "no renderer" : renderer.getClass().getSimpleName() + ", "
                    + renderPicture(renderer, state) + " vertices"));
        }
        if (words.length > 1) {
            BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
            Graphics2D canvas = image.createGraphics();
            for (GuiGraphicsExtractor.Fill fill : graphics.fills) {
                canvas.setColor(new Color(fill.color(), true));
                canvas.fillRect(Math.min(fill.x0(), fill.x1()), Math.min(fill.y0(), fill.y1()),
                        Math.abs(fill.x1() - fill.x0()), Math.abs(fill.y1() - fill.y0()));
            }
            canvas.dispose();
            ImageIO.write(image, "png", Path.of(words[1]).toFile());
            out.println("wrote " + words[1]);
        }
    }

    private GuiGraphicsExtractor frame(Screen screen) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics;
    }

    private static <T extends PictureInPictureRenderState> int renderPicture(PictureInPictureRenderer<T> renderer,
            PictureInPictureRenderState state) {
        // The game hands over its GUI render state and the window's GUI scale; here the state is
        // null and the scale 1, and only the vertices the renderer submits are counted.
        renderer.prepare(renderer.getRenderStateClass().cast(state), null, 1);
        return BUFFERS.takeVertexCount();
    }

    /** Uses the held item on the top face of that block, on the server. */
    private void place(String[] words) {
        BlockPos pos = position(words);
        ItemStack stack = serverPlayer.getItemInHand(hand(words, 4));
        if (stack.isEmpty()) {
            out.println("nothing in that hand");
            return;
        }
        out.println("place: " + stack.getItem().useOn(new UseOnContext(serverLevel, serverPlayer, stack, pos)));
    }

    /** The player breaks the block; what it drops is picked up. */
    private void breakBlock(BlockPos pos) {
        BlockState state = serverLevel.getBlockState(pos);
        if (state == null) {
            out.println("no block at " + pos);
            return;
        }
        int before = serverLevel.entities().size();
        state.getBlock().playerWillDestroy(serverLevel, pos, state, serverPlayer);
        serverLevel.removeBlock(pos, false);
        List<Entity> dropped = new ArrayList<>(serverLevel.entities().subList(before, serverLevel.entities().size()));
        for (Entity entity : dropped) {
            // In the game, drops stay in the world as item entities until the player comes near;
            // here each new item entity is put straight into the inventory when it fits, and left
            // in the level otherwise.
            if (entity instanceof ItemEntity item && serverPlayer.getInventory().add(item.getItem().copy())) {
                serverLevel.entities().remove(entity);
                out.println("picked up " + item.getItem().getHoverName().getString());
            }
        }
    }

    /** What the player sees of the mods outside screens: the items in hand and the block entities. */
    private void render() throws IOException {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = clientPlayer.getItemInHand(hand);
            if (!stack.isEmpty()) out.println("render " + hand + ": " + renderItem(stack));
        }
        for (BlockEntity blockEntity : clientLevel.blockEntities().values()) {
            BlockEntityRendererProvider<?, ?> provider = BlockEntityRendererRegistry.get(blockEntity.getType());
            out.println("render block entity at " + blockEntity.getBlockPos() + ": "
                    + (provider == null ? "no renderer" : renderBlockEntity(provider.create(new BlockEntityRendererProvider.Context()), blockEntity) + " vertices"));
        }
    }

    /** Through the item model file: a special model is baked from its type and draws the stack. */
    private String renderItem(ItemStack stack) throws IOException {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        InputStream file = Main.class.getClassLoader()
                .getResourceAsStream("assets/" + id.namespace() + "/items/" + id.path() + ".json");
        if (file == null) return id + " has no item model";
        JsonObject model;
        try (Reader reader = new InputStreamReader(file, StandardCharsets.UTF_8)) {
            model = GSON.fromJson(reader, JsonObject.class).getAsJsonObject("model");
        }
        // The game also resolves composite, condition, select, range_dispatch and other model
        // types; here any type but minecraft:special is read as carrying a model string.
        if (!model.get("type").getAsString().equals("minecraft:special")) {
            return "model " + model.get("model").getAsString();
        }
        Map<String, Object> special = GSON.fromJson(model.get("model"), new TypeToken<Map<String, Object>>() { }.getType());
        var codec = SpecialModelRenderers.ID_MAPPER.get(Identifier.parse((String) special.get("type")));
        if (codec == null) return "unknown special model " + special.get("type");
        return "special " + special.get("type") + ", "
                + renderSpecial(codec.decode(special).bake(new SpecialModelRenderer.BakingContext()), stack) + " vertices";
    }

    private static <T> int renderSpecial(SpecialModelRenderer<T> renderer, ItemStack stack) {
        renderer.submit(renderer.extractArgument(stack), new PoseStack(), COLLECTOR, LightTexture.FULL_BRIGHT,
                OverlayTexture.NO_OVERLAY, false, 0);
        return BUFFERS.takeVertexCount();
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> int renderBlockEntity(
            BlockEntityRenderer<T, S> renderer, BlockEntity blockEntity) {
        S state = renderer.createRenderState();
        // The camera position is fixed at 0 64 0 and the partial tick at 0, whatever the player's
        // place; the game passes the camera's actual position.
        renderer.extractRenderState((T) blockEntity, state, 0f, new Vec3(0, 64, 0), null);
        renderer.submit(state, new PoseStack(), COLLECTOR, new CameraRenderState());
        return BUFFERS.takeVertexCount();
    }

    private void inventory() {
        out.println("main hand: " + describe(serverPlayer.getItemInHand(InteractionHand.MAIN_HAND)));
        out.println("off hand: " + describe(serverPlayer.getItemInHand(InteractionHand.OFF_HAND)));
        Inventory inventory = serverPlayer.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) out.println("slot " + slot + ": " + describe(inventory.getItem(slot)));
        }
        out.println("experience: " + serverPlayer.totalExperience);
    }

    private static String describe(ItemStack stack) {
        return stack.isEmpty() ? "empty" : stack.getCount() + " " + stack.getHoverName().getString();
    }

    /** The player's stacks through their components' persistent codecs, and the block entities. */
    private void save(Path file) throws IOException {
        // The game keeps player and block entity data as NBT in its world files; here one JSON
        // file holds the stacks keyed by slot and the block entities keyed by position.
        Map<String, Object> stacks = new LinkedHashMap<>();
        for (int slot = 0; slot <= Inventory.SLOTS; slot++) {
            ItemStack stack = slot(serverPlayer, slot);
            if (stack.isEmpty()) continue;
            Map<String, Object> components = new LinkedHashMap<>();
            stack.getComponents().forEach((type, value) -> components.put(
                    BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), encode(type, value)));
            stacks.put(String.valueOf(slot), Map.of("item", id(stack.getItem()), "count", stack.getCount(),
                    "components", components));
        }
        Map<String, Object> blocks = new LinkedHashMap<>();
        serverLevel.blockEntities().forEach((pos, blockEntity) -> blocks.put(pos.toString(), Map.of(
                "block", BuiltInRegistries.BLOCK.getKey(blockEntity.getBlockState().getBlock()).toString(),
                "data", blockEntity.saveWithoutMetadata(null).entries())));
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(Map.of("stacks", stacks, "block_entities", blocks), writer);
        }
        out.println("saved " + file);
    }

    @SuppressWarnings("unchecked")
    private static <T> Object encode(DataComponentType<T> type, Object value) {
        return type.codec().encode((T) value);
    }

    /** Replaces the player's stacks and the world's block entities with those of the file. */
    @SuppressWarnings("unchecked")
    private void load(Path file) throws IOException {
        Map<String, Map<String, Map<String, Object>>> saved;
        try (Reader reader = Files.newBufferedReader(file)) {
            saved = GSON.fromJson(reader, new TypeToken<Map<String, Map<String, Map<String, Object>>>>() { }.getType());
        }
        for (int slot = 0; slot <= Inventory.SLOTS; slot++) setSlot(serverPlayer, slot, ItemStack.EMPTY);
        saved.get("stacks").forEach((slot, entry) -> {
            ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse((String) entry.get("item"))),
                    ((Number) entry.get("count")).intValue());
            ((Map<String, Object>) entry.get("components")).forEach((id, tree) -> decode(
                    BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.parse(id)), tree, stack));
            setSlot(serverPlayer, Integer.parseInt(slot), stack);
        });
        for (BlockPos pos : new ArrayList<>(serverLevel.blockEntities().keySet())) serverLevel.removeBlock(pos, false);
        saved.get("block_entities").forEach((place, entry) -> {
            String[] xyz = place.split(" ");
            BlockPos pos = new BlockPos(Integer.parseInt(xyz[0]), Integer.parseInt(xyz[1]), Integer.parseInt(xyz[2]));
            serverLevel.setBlock(pos, BuiltInRegistries.BLOCK.getValue(Identifier.parse((String) entry.get("block")))
                    .defaultBlockState(), 3);
            CompoundTag tag = new CompoundTag();
            ((Map<String, Object>) entry.get("data")).forEach(tag::put);
            serverLevel.getBlockEntity(pos).loadWithComponents(input(tag));
        });
        out.println("loaded " + file);
    }

    private static <T> void decode(DataComponentType<T> type, Object tree, ItemStack stack) {
        stack.set(type, type.codec().decode(tree));
    }

    /** A slot of the inventory, or {@link Inventory#SLOTS} for the off hand. */
    private static ItemStack slot(Player player, int slot) {
        return slot == Inventory.SLOTS ? player.getItemInHand(InteractionHand.OFF_HAND) : player.getInventory().getItem(slot);
    }

    private static void setSlot(Player player, int slot, ItemStack stack) {
        if (slot == Inventory.SLOTS) {
            player.setItemInHand(InteractionHand.OFF_HAND, stack);
        } else {
            player.getInventory().setItem(slot, stack);
        }
    }

    private static ValueInput input(CompoundTag tag) {
        return new ValueInput() {
            @Override
            public <T> Optional<T> read(String key, Codec<T> codec) {
                try {
                    return Optional.ofNullable(tag.get(key)).map(codec::decode);
                } catch (IllegalArgumentException e) {
                    return Optional.empty();
                }
            }
        };
    }

    /** As the game does between ticks: the stacks and the updated blocks reach the client, and a frame is drawn. */
    private void sync() {
        // The game sends these changes as packets; here, after each command, every slot and each
        // block the server marked updated is copied to the client side directly, and the client's
        // own update marks are dropped.
        for (int slot = 0; slot <= Inventory.SLOTS; slot++) setSlot(clientPlayer, slot, toClient(slot(serverPlayer, slot)));
        for (BlockPos pos : serverLevel.takeUpdatedBlocks()) {
            BlockState state = serverLevel.getBlockState(pos);
            if (state == null) {
                clientLevel.removeBlock(pos, false);
                continue;
            }
            if (clientLevel.getBlockState(pos) != state) clientLevel.setBlock(pos, state, 3);
            BlockEntity blockEntity = serverLevel.getBlockEntity(pos);
            if (blockEntity != null && blockEntity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
                clientLevel.getBlockEntity(packet.pos()).loadWithComponents(input(packet.tag()));
            }
        }
        clientLevel.takeUpdatedBlocks();
        Screen screen = Minecraft.getInstance().screen;
        if (screen != shownScreen) {
            out.println("screen: " + (screen == null ? "closed" : screen.getClass().getSimpleName()));
            shownScreen = screen;
        }
        if (screen != null) frame(screen);
    }

    /** The stack as the client gets it: each component through its network codec. */
    private static ItemStack toClient(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack copy = new ItemStack(stack.getItem(), stack.getCount());
        stack.getComponents().forEach((type, value) -> sendComponent(type, value, copy));
        return copy;
    }

    @SuppressWarnings("unchecked")
    private static <T> void sendComponent(DataComponentType<T> type, Object value, ItemStack to) {
        if (type.streamCodec() == null) return;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        type.streamCodec().encode(buffer, (T) value);
        to.set(type, type.streamCodec().decode(buffer));
    }

    private Screen screen() {
        Screen screen = Minecraft.getInstance().screen;
        if (screen == null) {
            out.println("no screen is open");
            throw new Usage();
        }
        return screen;
    }

    private static String id(Item item) {
        return BuiltInRegistries.ITEM.getKey(item).toString();
    }

    private static String word(String[] words, int index) {
        if (index >= words.length) throw new Usage();
        return words[index];
    }

    private static int number(String[] words, int index) {
        try {
            return Integer.parseInt(word(words, index));
        } catch (NumberFormatException e) {
            throw new Usage();
        }
    }

    private static BlockPos position(String[] words) {
        return new BlockPos(number(words, 1), number(words, 2), number(words, 3));
    }

    private static InteractionHand hand(String[] words, int index) {
        return optional(words, index, "offhand") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
    }

    private static int button(String[] words, int index) {
        return optional(words, index, "right") ? 1 : 0;
    }

    /** Whether the last word, at that index, is that option. */
    private static boolean optional(String[] words, int index, String option) {
        if (words.length > index + 1 || words.length == index + 1 && !words[index].equals(option)) throw new Usage();
        return words.length == index + 1;
    }

    /** A command that is unknown or has a bad argument. */
    private static final class Usage extends RuntimeException {
    }
}
