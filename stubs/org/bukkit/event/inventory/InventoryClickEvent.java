// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final int slot;

    public InventoryClickEvent(InventoryView view, HumanEntity who, int slot) {
        super(view, who);
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }

    public Inventory getClickedInventory() {
        // Slots past the top give null; Bukkit returns the bottom inventory.
        return slot < getInventory().getSize() ? getInventory() : null;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory() == null ? null : getClickedInventory().getItem(slot);
    }
}
