// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext, written from this project's calls; not the real class.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/** The mod being constructed (set by ModLoader) and the configs mods registered. */
public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private String activeModId;
    private IEventBus activeModBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        if (activeModId == null) throw new IllegalStateException("registerConfig called outside mod construction");
        configs.add(new ModConfig(type, spec, activeModId, fileName));
    }

    void setActive(String modId, IEventBus modBus) {
        activeModId = modId;
        activeModBus = modBus;
    }

    /** The mod event bus of the mod being constructed. */
    public IEventBus getActiveModBus() {
        if (activeModBus == null) throw new IllegalStateException("No mod is being constructed");
        return activeModBus;
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }
}
