/*
 * Holds one player's homes in a map keyed by home index, so each index holds at most one home. It
 * also teleports a player to a given home after checking that the home has a location in a loaded
 * world.
 */
package dev.zentavan.zhomes;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerData {
    private UUID uuid;
    private Map<Integer, HomeData> homes;

    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.homes = new HashMap<>();
    }

    public UUID getUuid() { return uuid; }
    public void setUuid(UUID uuid) { this.uuid = uuid; }

    public Map<Integer, HomeData> getHomes() { return homes; }
    public void setHomes(Map<Integer, HomeData> homes) { this.homes = homes; }

    public void addHome(HomeData home) {
        // Putting by the home's own index replaces any home already stored at that index, so the
        // home count does not grow in that case.
        homes.put(home.getIndex(), home);
    }

    public void removeHome(int index) {
        homes.remove(index);
    }

    public HomeData getHome(int index) {
        return homes.get(index);
    }

    public boolean hasHome(int index) {
        return homes.containsKey(index);
    }

    public int getHomeCount() {
        return homes.size();
    }

    public void teleportToHome(Player player, HomeData home) {
        if (home == null || home.getLocation() == null) return;
        
        Location loc = home.getLocation();
        if (loc.getWorld() == null) return;

        player.teleport(loc);
        player.sendMessage("§aĐã dịch chuyển đến home: §e" + home.getName());
    }
}
