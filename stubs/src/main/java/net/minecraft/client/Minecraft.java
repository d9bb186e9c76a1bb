// Stand-in for Minecraft's net.minecraft.client.Minecraft, written from this project's calls; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * The one local client. It sees the server's objects directly: {@code f_91074_} is the local
 * client's server player and {@code f_91073_} that player's level. The window is a fixed
 * 640x360 GUI-scaled size (1920x1080 at GUI scale 3).
 */
public class Minecraft {
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public Level f_91073_;
    public Player f_91074_;
    public Screen f_91080_;

    private final Window window = new Window(GUI_WIDTH, GUI_HEIGHT);
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** Host: makes the given player the local client's player (null when it leaves). */
    public void setLocalPlayer(Player player) {
        f_91074_ = player;
        f_91073_ = player == null ? null : player.m_9236_();
        if (player == null) f_91080_ = null;
    }

    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.init(this, window.m_85445_(), window.m_85446_());
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    /**
     * Host: draws one frame. The HUD pass posts RenderGuiEvent.Post while a level is loaded; the
     * open screen is rendered between ScreenEvent.Render.Pre and Post. Returns the frame's
     * GuiGraphics, which holds every string drawn.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        if (f_91074_ != null) f_91073_ = f_91074_.m_9236_();
        GuiGraphics graphics = new GuiGraphics();
        float partialTick = 0.0F;
        if (f_91073_ != null) {
            MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(window, graphics));
        }
        Screen screen = f_91080_;
        if (screen != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, graphics));
            screen.m_88315_(graphics, mouseX, mouseY, partialTick);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        return graphics;
    }

}
