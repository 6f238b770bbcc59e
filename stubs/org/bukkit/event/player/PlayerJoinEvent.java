// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    /**
     * No join message here, unlike Paper's event.
     */
    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
