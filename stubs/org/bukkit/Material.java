// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit;

public enum Material {
    ARROW, BARRIER, BLACK_STAINED_GLASS_PANE, BLUE_BED, GRAY_DYE, GRAY_STAINED_GLASS_PANE,
    LIGHT_BLUE_DYE, RED_DYE, WHITE_BED, YELLOW_DYE
}
