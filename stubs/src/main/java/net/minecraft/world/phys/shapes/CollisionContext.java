// Stand-in for Minecraft's net.minecraft.world.phys.shapes.CollisionContext, written from this project's calls; not the real class.
package net.minecraft.world.phys.shapes;

// Who asks for a shape; the stand-in asks without an entity.
public interface CollisionContext {
    static CollisionContext empty() {
        return new CollisionContext() {
        };
    }
}
