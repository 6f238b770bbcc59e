// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit;

import java.util.Collection;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();

    Collection<? extends Player> getOnlinePlayers();

    Player getPlayer(String name);

    OfflinePlayer getOfflinePlayer(String name);

    World getWorld(String name);

    BukkitScheduler getScheduler();

    Inventory createInventory(InventoryHolder owner, int size, Component title);
}
