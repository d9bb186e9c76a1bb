// Stand-in for Minecraft's net.minecraft.client.Options, written from this project's calls; not the real class.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);

    public OptionInstance<Double> m_231927_() {
        return gamma;
    }
}
