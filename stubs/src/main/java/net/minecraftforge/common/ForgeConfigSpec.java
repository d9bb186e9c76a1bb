// Stand-in for Forge's net.minecraftforge.common.ForgeConfigSpec, written from this project's calls; not the real class.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.CommentedConfig;

/** A fixed list of values (path, default, check); ModLoader reads them from the config file. */
public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private boolean loaded;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = List.copyOf(values);
        for (ConfigValue<?> v : this.values) v.spec = this;
    }

    /**
     * Takes every value from the config; a missing, mistyped or out-of-range one is set back to
     * its default. Returns true when the config was changed and should be written.
     */
    public boolean correct(CommentedConfig config) {
        boolean changed = false;
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            // A number outside its range is reset to the default here, whereas Forge clamps it to
            // the nearest bound and resets only a value of the wrong type.
            if (!v.validator.test(raw)) {
                config.set(v.path, v.defaultValue);
                raw = v.defaultValue;
                changed = true;
            }
            String comment = v.fileComment();
            if (comment != null && !comment.equals(config.getComment(v.path))) {
                config.setComment(v.path, comment);
                changed = true;
            }
            v.accept(raw);
        }
        loaded = true;
        return changed;
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Set<List<String>> paths = new HashSet<>();
        private String pendingComment;

        /** The comment goes on the next value defined. */
        public Builder comment(String comment) {
            pendingComment = comment;
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop off more elements than are present");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<T>(path(name), defaultValue, comment(), null,
                    o -> o != null && type.isInstance(o), o -> {
                        @SuppressWarnings("unchecked") T t = (T) o;
                        return t;
                    }));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(path(name), defaultValue, comment()));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(path(name), defaultValue, min, max, comment()));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(path(name), defaultValue, min, max, comment()));
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(values);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            if (!paths.add(path)) throw new IllegalArgumentException("Duplicate config key: " + String.join(".", path));
            return Collections.unmodifiableList(path);
        }

        private String comment() {
            String c = pendingComment;
            pendingComment = null;
            return c;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            return value;
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final List<String> path;
        private final T defaultValue;
        private final String comment;
        private final String rangeNote;
        private final Predicate<Object> validator;
        private final Function<Object, T> converter;
        private ForgeConfigSpec spec;
        private T value;

        ConfigValue(List<String> path, T defaultValue, String comment, String rangeNote,
                    Predicate<Object> validator, Function<Object, T> converter) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.rangeNote = rangeNote;
            this.validator = validator;
            this.converter = converter;
        }

        /** The loaded value; the default until the config file has been read. */
        @Override
        public T get() {
            return spec != null && spec.loaded ? value : defaultValue;
        }

        void accept(Object raw) {
            value = converter.apply(raw);
        }

        String fileComment() {
            if (comment == null && rangeNote == null) return null;
            StringBuilder sb = new StringBuilder();
            if (comment != null) for (String line : comment.split("\n")) sb.append(sb.length() > 0 ? "\n" : "").append(' ').append(line);
            if (rangeNote != null) sb.append(sb.length() > 0 ? "\n" : "").append(' ').append(rangeNote);
            return sb.toString();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue, String comment) {
            super(path, defaultValue, comment, null, o -> o instanceof Boolean, o -> (Boolean) o);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue, int min, int max, String comment) {
            super(path, defaultValue, comment, "Range: " + min + " ~ " + max,
                    o -> o instanceof Integer i && i >= min && i <= max, o -> (Integer) o);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue, double min, double max, String comment) {
            super(path, defaultValue, comment, "Range: " + min + " ~ " + max,
                    o -> o instanceof Number n && n.doubleValue() >= min && n.doubleValue() <= max, o -> ((Number) o).doubleValue());
        }
    }
}
