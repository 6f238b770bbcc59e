// Stand-in for the Paper API (org.bukkit), written for building and running ZOE-HOMES here; not Paper's code.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
    private final Material type;
    private ItemMeta meta = new Meta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /**
     * Hands out the stored meta itself, so edits apply without setItemMeta; Bukkit returns a copy.
     */
    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    private static class Meta implements ItemMeta {
        private Component displayName;
        private List<Component> lore;

        public Component displayName() { return displayName; }
        public void displayName(Component displayName) { this.displayName = displayName; }
        public List<Component> lore() { return lore; }
        public void lore(List<? extends Component> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    }
}
