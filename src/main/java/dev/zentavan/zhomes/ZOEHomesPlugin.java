/*
 * Plugin entry point that builds the shared state other classes reach through its getters: the
 * per-player home map, the permission table, and the database, GUI, teleport and language
 * services. Enabling runs in a fixed order: config and language come first, then the database. A
 * database failure disables the plugin before any command or listener is registered; otherwise
 * commands, listeners and the data of players already online follow. Disabling writes every cached
 * player record back to the database before closing it.
 */
package dev.zentavan.zhomes;

import dev.zentavan.zhomes.command.HomeAdminCommand;
import dev.zentavan.zhomes.command.HomeCommand;
import dev.zentavan.zhomes.command.HomeTabComplete;
import dev.zentavan.zhomes.gui.HomeGUI;
import dev.zentavan.zhomes.listener.PlayerListener;
import dev.zentavan.zhomes.listener.TeleportListener;
import dev.zentavan.zhomes.storage.DatabaseManager;
import dev.zentavan.zhomes.util.LanguageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class ZOEHomesPlugin extends JavaPlugin {
    private static ZOEHomesPlugin instance;
    private DatabaseManager databaseManager;
    private HomeGUI homeGUI;
    private TeleportListener teleportListener;
    private LanguageManager languageManager;
    
    private Map<UUID, PlayerData> playerDataMap;
    private Map<String, HomePermission> homePermissions;
    private Map<Player, Integer> confirmData;
    
    @Override
    public void onEnable() {
        instance = this;
        
        // Initialize collections
        playerDataMap = new HashMap<>();
        homePermissions = new HashMap<>();
        confirmData = new HashMap<>();
        
        // Initialize configuration
        saveDefaultConfig();
        languageManager = new LanguageManager(this);
        
        // Initialize database
        databaseManager = new DatabaseManager(this);
        // Returning here skips all command and listener registration; onDisable still runs with
        // the database manager set, saving the still empty player map and then closing it.
        if (!databaseManager.initialize()) {
            getLogger().severe("Failed to initialize database! Disabling plugin...");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        
        loadHomePermissions();
        
        // Initialize GUI and teleport listener
        homeGUI = new HomeGUI(this);
        teleportListener = new TeleportListener(this);
        
        // Register commands
        getCommand("zhome").setExecutor(new HomeCommand(this));
        getCommand("zhome").setTabCompleter(new HomeTabComplete());

        // Register Admin command
        HomeAdminCommand homeAdminCmd = new HomeAdminCommand(this);
        getCommand("homeadmin").setExecutor(homeAdminCmd);
        getCommand("homeadmin").setTabCompleter(homeAdminCmd);
        
        // Register listeners
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(homeGUI, this);
        getServer().getPluginManager().registerEvents(teleportListener, this);
        
        // Load existing players
        loadOnlinePlayers();
        
        getLogger().info("ZOE-HOMES v" + getDescription().getVersion() + " enabled!");
        getLogger().info("Group: homes-dev.example");
    }
    
    @Override
    public void onDisable() {
        // Save all player data
        if (databaseManager != null) {
            // Every cached record is saved before close is called; reversing the two lines would
            // try to save through a closed database manager.
            playerDataMap.values().forEach(data -> databaseManager.savePlayerData(data));
            databaseManager.close();
        }
        
        getLogger().info("ZOE-HOMES disabled!");
    }
    
    private void loadHomePermissions() {
        // Load zhome1 to zhome112
        for (int i = 1; i <= 112; i++) {
            String permission = "zhome" + i;
            homePermissions.put(permission, new HomePermission(permission, i));
        }
        getLogger().info("Loaded " + homePermissions.size() + " home permissions (zhome1-zhome112)");
    }
    
    private void loadOnlinePlayers() {
        // Covers players already online at enable time; a player with no stored record, which
        // loadPlayerData signals with null, gets an empty PlayerData so map lookups for online
        // players find an entry.
        Bukkit.getOnlinePlayers().forEach(player -> {
            PlayerData data = databaseManager.loadPlayerData(player.getUniqueId());
            if (data == null) {
                data = new PlayerData(player.getUniqueId());
            }
            playerDataMap.put(player.getUniqueId(), data);
        });
    }
    
    public int getMaxHomesForPlayer(Player player) {
        // Holders of zhomes.admin and operators get the top limit of 112 without any node checks.
        if (player.hasPermission("zhomes.admin") || player.isOp()) {
            return 112;
        }
        
        // Find the highest permission
        int maxHomes = 0;
        // Checks all 112 nodes and keeps the largest granted one, so nodes zhome3 and zhome10 give
        // 10; a player with no node gets 0, which makes handleSet refuse every new home.
        for (int i = 1; i <= 112; i++) {
            String permission = "zhome" + i;
            if (player.hasPermission(permission)) {
                maxHomes = Math.max(maxHomes, i);
            }
        }
        return maxHomes;
    }
    
    // Getters
    public static ZOEHomesPlugin getInstance() {
        return instance;
    }
    
    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }
    
    public HomeGUI getHomeGUI() {
        return homeGUI;
    }
    
    public Map<UUID, PlayerData> getPlayerDataMap() {
        return playerDataMap;
    }
    
    public Map<String, HomePermission> getHomePermissions() {
        return homePermissions;
    }
    
    public Map<Player, Integer> getConfirmData() {
        return confirmData;
    }
    
    public TeleportListener getTeleportListener() {
        return teleportListener;
    }
    
    public LanguageManager getLanguageManager() {
        return languageManager;
    }
}
