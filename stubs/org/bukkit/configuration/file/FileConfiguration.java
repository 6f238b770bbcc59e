// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.Configuration;

/** Values in nested maps, read by dotted paths, falling back to the defaults. */
public abstract class FileConfiguration implements Configuration {
    protected Map<String, Object> root = new LinkedHashMap<>();
    private Configuration defaults;
    private final FileConfigurationOptions options = new FileConfigurationOptions();

    public abstract String saveToString();

    @Override
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node == null && defaults != null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Every element is kept as text, maps and null included, whereas Bukkit keeps only
            // strings and primitive wrappers.
            values.forEach(value -> list.add(String.valueOf(value)));
        }
        return list;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number value ? value.intValue() : def;
    }

    public void setDefaults(Configuration defaults) {
        this.defaults = defaults;
    }

    public FileConfigurationOptions options() {
        return options;
    }

    public void save(File file) throws IOException {
        if (options.copyDefaults() && defaults instanceof FileConfiguration fileDefaults) {
            copyMissing(fileDefaults.root, root);
        }
        // Does not create missing parent folders, unlike Bukkit's save, which creates them before
        // writing.
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private static void copyMissing(Map<String, Object> from, Map<String, Object> to) {
        from.forEach((key, value) -> {
            Object own = to.putIfAbsent(key, value);
            if (own instanceof Map && value instanceof Map) {
                copyMissing((Map<String, Object>) value, (Map<String, Object>) own);
            }
        });
    }
}
