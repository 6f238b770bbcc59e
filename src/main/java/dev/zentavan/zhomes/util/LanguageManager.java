/*
 * Loads the message files for the built-in "vi" and "en" languages into a map and serves lookups
 * from the selected language, turning & colour codes into §. Each language is read from the data
 * folder's lang directory, merged with the bundled resource and saved back. The selected code
 * comes from settings.lang at construction and on reload. setLanguage ignores codes that are not
 * loaded, which leaves "vi" in place at startup.
 */
package dev.zentavan.zhomes.util;

import dev.zentavan.zhomes.ZOEHomesPlugin;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class LanguageManager {

    private final ZOEHomesPlugin plugin;
    private final Map<String, FileConfiguration> languages = new HashMap<>();
    private String currentLanguage = "vi";

    public LanguageManager(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
        loadLanguages();
    }

    private void loadLanguages() {
        String lang = plugin.getConfig().getString("settings.lang", "vi");
        if (lang == null || lang.isEmpty()) lang = "vi"; // Safety check
        
        // Load built-in languages
        loadLanguage("vi");
        loadLanguage("en");

        // This must run after both loads, because setLanguage only accepts codes already in the
        // map.
        setLanguage(lang);
    }

    private void loadLanguage(String lang) {
        File langFile = new File(plugin.getDataFolder(), "lang/messages_" + lang + ".yml");
        if (!langFile.getParentFile().exists()) {
            langFile.getParentFile().mkdirs();
        }

        InputStream defaultStream = plugin.getResource("lang/messages_" + lang + ".yml");
        FileConfiguration config;
        
        if (defaultStream != null) {
            YamlConfiguration defaultConfig = YamlConfiguration.loadConfiguration(
                new InputStreamReader(defaultStream, StandardCharsets.UTF_8)
            );
            
            // For an existing user file, the bundled defaults are attached and copyDefaults(true)
            // makes the save below write any keys the user file lacks. Values the user has edited
            // are kept.
            if (langFile.exists()) {
                config = YamlConfiguration.loadConfiguration(langFile);
                // Automatically sync missing keys
                config.setDefaults(defaultConfig);
                config.options().copyDefaults(true);
            } else {
                // With no user file yet, the bundled content is used and then written out as the
                // new file.
                config = defaultConfig;
            }
        } else {
            // Without a bundled resource the config is empty, so every lookup in this language
            // reports a missing key.
            config = new YamlConfiguration();
        }
        
        try {
            // A failed save is only logged, and the loaded config still goes into the map.
            config.save(langFile);
        } catch (Exception e) {
            plugin.getLogger().warning("Failed to save language file: " + lang);
        }
        
        languages.put(lang, config);
    }

    public String getMessage(String key) {
        return getMessage(key, currentLanguage);
    }

    public String getMessage(String key, String lang) {
        // Unknown codes fall back to "vi". config is null only when neither the requested code nor
        // "vi" is in the map.
        FileConfiguration config = languages.getOrDefault(lang, languages.get("vi"));
        if (config == null) return "§c[Missing translation: " + key + "]";
        
        String message = config.getString(key);
        if (message == null) return "§c[Missing key: " + key + "]";
        
        // Every & becomes §, so "&aDone" becomes "§aDone". Plain ampersands in the text are
        // converted too.
        return message.replace("&", "§");
    }

    public List<String> getStringList(String key) {
        return getStringList(key, currentLanguage);
    }

    public List<String> getStringList(String key, String lang) {
        FileConfiguration config = languages.getOrDefault(lang, languages.get("vi"));
        if (config == null) return Collections.singletonList("§c[Missing translation: " + key + "]");
        
        List<String> list = config.getStringList(key);
        // A missing list and an empty list both give a one-line placeholder, so callers always get
        // at least one line.
        if (list == null || list.isEmpty()) return Collections.singletonList("§c[Missing key: " + key + "]");
        
        List<String> coloredList = new ArrayList<>();
        for (String s : list) {
            coloredList.add(s.replace("&", "§"));
        }
        return coloredList;
    }

    public void setLanguage(String lang) {
        if (languages.containsKey(lang)) {
            this.currentLanguage = lang;
        }
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void reload() {
        // The files and settings.lang are reread so that edits on disk take effect. If the new
        // setting names an unloaded code, the previous language stays selected.
        languages.clear();
        loadLanguages();
    }
}
