// Stand-in for Minecraft's net.minecraft.client.OptionInstance, written from this project's calls; not the real class.
package net.minecraft.client;

public final class OptionInstance<T> {
    private final String key;
    private T f_231481_;

    public OptionInstance(String key, T initial) {
        this.key = key;
        this.f_231481_ = initial;
    }

    public String getKey() {
        return key;
    }

    public T get() {
        return f_231481_;
    }

    public void m_231514_(T value) {
        f_231481_ = value;
    }
}
