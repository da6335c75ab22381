// Stand-in for NeoForge 21.1: a config specification built with a builder. The stand-in handles the values this
// mod defines (booleans, in sections) and keeps them in a small TOML file.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.neoforged.fml.config.IConfigSpec;
import org.apache.commons.lang3.tuple.Pair;

public class ModConfigSpec implements IConfigSpec {
    private final List<String> header;
    private final List<ConfigValue<?>> values;
    private Path file;

    private ModConfigSpec(List<String> header, List<ConfigValue<?>> values) {
        this.header = header;
        this.values = values;
    }

    @Override
    public void load(Path file) {
        this.file = file;
        if (Files.exists(file)) {
            try {
                String section = "";
                for (String raw : Files.readAllLines(file)) {
                    String line = raw.strip();
                    if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).strip();
                    else if (!line.isEmpty() && !line.startsWith("#") && line.contains("=")) {
                        String path = (section.isEmpty() ? "" : section + ".") + line.substring(0, line.indexOf('=')).strip();
                        // Everything after the = is taken as the value, so a trailing # comment
                        // makes a boolean unreadable and it keeps its default, where TOML allows
                        // such comments.
                        String text = line.substring(line.indexOf('=') + 1).strip();
                        for (ConfigValue<?> value : values) {
                            if (value.path.equals(path)) value.parse(text);
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Cannot read config " + file, e);
            }
        }
        save();
    }

    @Override
    public void save() {
        if (file == null) throw new IllegalStateException("Cannot save config value without assigned Config object present");
        StringBuilder out = new StringBuilder();
        String section = null;
        for (ConfigValue<?> value : values) {
            int dot = value.path.lastIndexOf('.');
            String valueSection = dot < 0 ? "" : value.path.substring(0, dot);
            if (!valueSection.equals(section)) {
                section = valueSection;
                for (String comment : header) out.append("#").append(comment).append('\n');
                if (!section.isEmpty()) out.append('[').append(section).append("]\n");
            }
            for (String comment : value.comments) out.append("\t#").append(comment).append('\n');
            out.append('\t').append(value.path.substring(dot + 1)).append(" = ").append(value.get()).append("\n\n");
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot write config " + file, e);
        }
    }

    public abstract static class ConfigValue<T> {
        private final String path;
        private final List<String> comments;
        private T value;

        ConfigValue(String path, List<String> comments, T defaultValue) {
            this.path = path;
            this.comments = comments;
            this.value = defaultValue;
        }

        public T get() { return value; }

        public void set(T value) { this.value = value; }

        abstract void parse(String text);
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, List<String> comments, boolean defaultValue) {
            super(path, comments, defaultValue);
        }

        @Override
        void parse(String text) {
            if (text.equals("true") || text.equals("false")) set(Boolean.parseBoolean(text));
        }
    }

    public static class Builder {
        private final List<String> sections = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<String> header = new ArrayList<>();
        private List<String> comments = new ArrayList<>();

        public Builder comment(String comment) {
            comments.add(comment);
            return this;
        }

        /** The config GUI's translation key; the stand-in has no config GUI. */
        public Builder translation(String key) { return this; }

        public Builder push(String section) {
            // Comments before a push go to one shared header, which save writes above every
            // section; NeoForge attaches them to this section only.
            header.addAll(comments);
            comments = new ArrayList<>();
            sections.add(section);
            return this;
        }

        public Builder pop() {
            // Popping with nothing pushed throws IndexOutOfBoundsException here; NeoForge throws
            // IllegalArgumentException.
            sections.remove(sections.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean defaultValue) {
            List<String> path = new ArrayList<>(sections);
            path.add(name);
            BooleanValue value = new BooleanValue(String.join(".", path), comments, defaultValue);
            comments = new ArrayList<>();
            values.add(value);
            return value;
        }

        public <T> Pair<T, ModConfigSpec> configure(Function<Builder, T> consumer) {
            T result = consumer.apply(this);
            return Pair.of(result, new ModConfigSpec(header, values));
        }
    }
}
