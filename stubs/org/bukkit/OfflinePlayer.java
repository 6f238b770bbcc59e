// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();

    boolean isOnline();

    boolean hasPlayedBefore();
}
