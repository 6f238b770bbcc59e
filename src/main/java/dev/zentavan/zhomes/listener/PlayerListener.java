/*
 * Keeps the plugin's in-memory player data map in step with the database: joining loads the
 * player's stored record into the map, and quitting writes that record back and then drops it from
 * the map.
 */
package dev.zentavan.zhomes.listener;

import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener {

    private final ZOEHomesPlugin plugin;

    public PlayerListener(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // A null result means there is no stored record, so a new PlayerData for that UUID is used
        // instead.
        PlayerData data = plugin.getDatabaseManager().loadPlayerData(event.getPlayer().getUniqueId());
        if (data == null) {
            data = new PlayerData(event.getPlayer().getUniqueId());
        }
        plugin.getPlayerDataMap().put(event.getPlayer().getUniqueId(), data);
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        PlayerData data = plugin.getPlayerDataMap().get(event.getPlayer().getUniqueId());
        if (data != null) {
            // The save runs before the removal so that the map's copy is the one written. A player
            // with no map entry is skipped.
            plugin.getDatabaseManager().savePlayerData(data);
            plugin.getPlayerDataMap().remove(event.getPlayer().getUniqueId());
        }
    }

}
