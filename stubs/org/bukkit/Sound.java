// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit;

public enum Sound {
    BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK
}
