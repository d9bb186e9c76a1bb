// Stand-in for Minecraft's net.minecraft.network.chat.Component, written from this project's calls; not the real class.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    // No language files are loaded, so a translatable component shows its key.
    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key);
    }

    // Plain text as written, § codes included.
    String getString();

    Style getStyle();
}
