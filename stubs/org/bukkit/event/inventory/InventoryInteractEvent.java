// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryInteractEvent extends Event {
    private final InventoryView view;
    private final HumanEntity who;
    /**
     * A plain flag here; Bukkit keeps a Result, which setCancelled(false) sets to ALLOW.
     */
    private boolean cancelled;

    protected InventoryInteractEvent(InventoryView view, HumanEntity who) {
        this.view = view;
        this.who = who;
    }

    public Inventory getInventory() {
        return view.getTopInventory();
    }

    public InventoryView getView() {
        return view;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
