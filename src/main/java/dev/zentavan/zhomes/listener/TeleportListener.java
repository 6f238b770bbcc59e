/*
 * Runs delayed teleports that a player cancels by walking away. startTeleport records the start
 * location and schedules a repeating task. Each run of CountdownTask either announces the seconds
 * left or, at zero, teleports and clears the state. onPlayerMove cancels a pending task once the
 * player changes block. The two maps keyed by player UUID are the shared state, and a UUID only
 * enters teleportTasks on its task's first run.
 */
package dev.zentavan.zhomes.listener;

import dev.zentavan.zhomes.ZOEHomesPlugin;
import dev.zentavan.zhomes.util.SchedulerUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;

public class TeleportListener implements Listener {

    private final ZOEHomesPlugin plugin;
    /**
     * Holds the scheduler task handles, which are only ever passed to SchedulerUtils.cancelTask.
     * Having a key here is what marks a player as teleporting.
     */
    private final Map<UUID, Object> teleportTasks = new HashMap<>();
    /**
     * Holds where the player stood when startTeleport ran. Each entry is removed whenever the task
     * ends or is cancelled.
     */
    private final Map<UUID, Location> teleportStartLocations = new HashMap<>();

    public TeleportListener(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        UUID uuid = player.getUniqueId();

        if (teleportTasks.containsKey(uuid)) {
            Location from = event.getFrom();
            Location to = event.getTo();
            
            // Kiểm tra di chuyển vật lý thực sự (không chỉ xoay camera)
            if (to != null && (from.getBlockX() != to.getBlockX() || 
                               from.getBlockY() != to.getBlockY() || 
                               from.getBlockZ() != to.getBlockZ())) {
                
                Object task = teleportTasks.remove(uuid);
                if (task != null) {
                    SchedulerUtils.cancelTask(task);
                }
                teleportStartLocations.remove(uuid);
                
                String message = plugin.getLanguageManager().getMessage("teleport.canceled-moved");
                player.sendMessage(message);
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
            }
        }
    }

    public void startTeleport(Player player, Location destination, int delaySeconds) {
        UUID uuid = player.getUniqueId();
        
        // Starting a new teleport cancels any pending one, so a player has at most one countdown.
        if (teleportTasks.containsKey(uuid)) {
            Object existing = teleportTasks.remove(uuid);
            if (existing != null) {
                SchedulerUtils.cancelTask(existing);
            }
        }

        teleportStartLocations.put(uuid, player.getLocation());

        CountdownTask countdownTask = new CountdownTask(player, destination, delaySeconds, uuid);

        // The task handle is registered on its first run so it can be cancelled later
        SchedulerUtils.runTaskTimer(plugin, player, t -> {
            if (!teleportTasks.containsKey(uuid)) {
                teleportTasks.put(uuid, t);
            }
            countdownTask.run(t);
        }, 0L, 20L);
    }

    public boolean isTeleporting(Player player) {
        return teleportTasks.containsKey(player.getUniqueId());
    }

    private class CountdownTask {
        private final Player player;
        private final Location destination;
        private final UUID uuid;
        /**
         * Holds the seconds still to announce. With delaySeconds 3, the runs show 3, 2 and 1, and
         * the fourth run teleports about three seconds after the start.
         */
        private int countdown;

        public CountdownTask(Player player, Location destination, int countdown, UUID uuid) {
            this.player = player;
            this.destination = destination;
            this.countdown = countdown;
            this.uuid = uuid;
        }

        public void run(Object task) {
            // A player who went offline gets their entries cleared and the task stopped, with no
            // teleport.
            if (!player.isOnline()) {
                teleportTasks.remove(uuid);
                teleportStartLocations.remove(uuid);
                SchedulerUtils.cancelTask(task);
                return;
            }

            if (countdown > 0) {
                String message = plugin.getLanguageManager().getMessage("teleport.countdown")
                        .replace("{seconds}", String.valueOf(countdown));
                player.sendMessage(message);
                player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(message));
                countdown--;
            } else {
                // If the destination's world is null, nothing is sent, but the state below is
                // still cleared.
                if (player.isOnline() && destination.getWorld() != null) {
                    SchedulerUtils.teleportAsync(player, destination);
                    
                    String success = plugin.getLanguageManager().getMessage("teleport.success");
                    String successAb = plugin.getLanguageManager().getMessage("teleport.success-actionbar");
                    player.sendMessage(success);
                    player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(successAb));
                }
                
                // Removing the entry ends the teleporting state that isTeleporting and
                // onPlayerMove check.
                teleportTasks.remove(uuid);
                teleportStartLocations.remove(uuid);
                SchedulerUtils.cancelTask(task);
            }
        }
    }
}
