// Stand-in of Minecraft for building the companion.
package net.minecraft.client;

import java.util.Optional;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GlyphSource;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.font.glyphs.EffectGlyph;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.world.level.Level;

/** The client: no window, no world joined, no server; screens and state only. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer();
    public final Font font = new Font(new Font.Provider() {
        @Override public GlyphSource glyphs(FontDescription d) { return null; }
        @Override public EffectGlyph effect() { return null; }
    });
    public LocalPlayer player;
    public Level level;
    public MultiPlayerGameMode gameMode;
    /**
     * A fixed offline user named Player, while Minecraft builds its user from the launch session.
     */
    private final User user = new User("Player", UUIDUtil.createOfflinePlayerUUID("Player"), "", Optional.empty(), Optional.empty());
    private int rightClickDelay;
    /**
     * Never set, so getFps always gives 0.
     */
    private int fps;
    /**
     * Never set here, so getCurrentServer and getConnection always give null, which Minecraft does
     * only while no server is joined.
     */
    private ServerData currentServer;
    private ClientPacketListener connection;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ModelManager modelManager = new ModelManager();
    private final BlockColors blockColors = new BlockColors();
    private final LanguageManager languageManager = new LanguageManager();

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    /** Runs a task on the client thread; the stand-in has no loop of its own, so it runs at once. */
    public void execute(Runnable task) { task.run(); }

    public User getUser() { return user; }
    public ServerData getCurrentServer() { return currentServer; }
    public ClientPacketListener getConnection() { return connection; }
    public int getFps() { return fps; }
    public Window getWindow() { return window; }
    public SoundManager getSoundManager() { return soundManager; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public ModelManager getModelManager() { return modelManager; }
    public BlockColors getBlockColors() { return blockColors; }
    public LanguageManager getLanguageManager() { return languageManager; }
}
