// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
