// Stand-in for Minecraft's net.minecraft.client.OptionInstance, written from this project's calls; not the real class.
package net.minecraft.client;

/** One client option's value. */
public final class OptionInstance<T> {
    private T f_231481_;

    public OptionInstance(T initial) {
        this.f_231481_ = initial;
    }

    public T get() {
        return f_231481_;
    }

    public void m_231514_(T value) {
        f_231481_ = value;
    }
}
