// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.scheduler;

import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task every period ticks, the first time after delay ticks (at least one). */
    void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period);
}
