/*
 * Wraps timer scheduling, task cancelling and asynchronous teleporting on the Bukkit scheduler and
 * the player.
 */
package dev.zentavan.zhomes.util;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitTask;

public final class SchedulerUtils {

    private SchedulerUtils() {
    }

    // Runs the task every period ticks after delay; the task receives its own handle
    public static void runTaskTimer(Plugin plugin, Player player, Consumer<Object> task, long delay, long period) {
        // The consumer goes to the scheduler's timer overload, which passes it the BukkitTask so
        // the task can cancel itself.
        Bukkit.getScheduler().runTaskTimer(plugin, task, delay, period);
    }

    public static void cancelTask(Object task) {
        // Anything that is not a BukkitTask, null included, is ignored.
        if (task instanceof BukkitTask) {
            ((BukkitTask) task).cancel();
        }
    }

    public static void teleportAsync(Player player, Location location) {
        player.teleportAsync(location);
    }
}
