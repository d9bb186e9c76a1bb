// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState, written from this project's calls; not the real class.
package net.minecraft.world.level.material;

// The stand-in world knows one fluid, water; every other block holds the empty fluid state.
public final class FluidState {
    public static final FluidState EMPTY = new FluidState("empty");
    public static final FluidState WATER = new FluidState("water");

    public final String name;

    private FluidState(String name) {
        this.name = name;
    }

    public boolean m_76178_() {
        return this == EMPTY;
    }
}
