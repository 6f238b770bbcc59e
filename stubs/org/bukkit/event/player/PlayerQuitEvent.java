// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    /**
     * No quit message here, unlike Paper's event.
     */
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
