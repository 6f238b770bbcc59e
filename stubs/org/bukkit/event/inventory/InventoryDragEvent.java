// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryDragEvent extends InventoryInteractEvent {
    /**
     * Holds no slots or items, unlike Bukkit.
     */
    public InventoryDragEvent(InventoryView view, HumanEntity who) {
        super(view, who);
    }
}
