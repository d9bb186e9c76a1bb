// Stand-in for Minecraft's net.minecraft.world.phys.Vec3, written from this project's calls; not the real class.
package net.minecraft.world.phys;

// x and z carry the project's SRG field names; the project never reads y, so it keeps a plain name.
public class Vec3 {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0);

    public final double f_82479_;
    public final double y;
    public final double f_82481_;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = x;
        this.y = y;
        this.f_82481_ = z;
    }

    public double m_82526_(Vec3 other) {
        return f_82479_ * other.f_82479_ + y * other.y + f_82481_ * other.f_82481_;
    }

    public Vec3 m_82541_() {
        double length = Math.sqrt(m_82556_());
        return length < 1.0E-4 ? f_82478_ : new Vec3(f_82479_ / length, y / length, f_82481_ / length);
    }

    public double m_82556_() {
        return f_82479_ * f_82479_ + y * y + f_82481_ * f_82481_;
    }

    public double m_82557_(Vec3 other) {
        double dx = other.f_82479_ - f_82479_;
        double dy = other.y - y;
        double dz = other.f_82481_ - f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Vec3 v && v.f_82479_ == f_82479_ && v.y == y && v.f_82481_ == f_82481_;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(f_82479_) * 961 + Double.hashCode(y) * 31 + Double.hashCode(f_82481_);
    }

    @Override
    public String toString() {
        return "(" + f_82479_ + ", " + y + ", " + f_82481_ + ")";
    }
}
