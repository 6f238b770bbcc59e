/*
 * Builds and handles two chest menus: a paged 54-slot list of a player's home positions, and a
 * 27-slot menu that confirms deleting one home. Each page shows up to 14 positions. A bed
 * teleports to an existing home. The dye under it either creates a home at the player's current
 * location or opens the delete confirmation. Both menus carry a HomeHolder that records the page
 * and the mode, which the click and drag handlers use to recognise the menus and block item
 * movement. Opening the confirmation menu puts the pending index in the plugin's confirm map, and
 * the click handler reads that index and clears it on confirm or cancel.
 */
package dev.zentavan.zhomes.gui;

import dev.zentavan.zhomes.HomeData;
import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import java.util.ArrayList;
import java.util.List;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class HomeGUI implements Listener {
    private final ZOEHomesPlugin plugin;
    /**
     * Fourteen equals the length of BED_SLOTS and DYE_SLOTS. The page loop indexes both arrays by
     * positions 0 to 13, so changing this without resizing the arrays would overrun them or leave
     * homes with no slot.
     */
    private static final int HOMES_PER_PAGE = 14;

    /**
     * Border slots in the six-row, nine-column grid. Slots 48, 49 and 50 are filled separately
     * with the previous, close and next buttons.
     */
    private static final int[] BLACK_GLASS_SLOTS = {0, 1, 7, 8, 9, 17, 36, 44, 45, 46, 52, 53};
    private static final int[] GRAY_GLASS_SLOTS = {2, 3, 4, 5, 6, 18, 26, 27, 35, 47, 51};
    /**
     * Position i on a page puts its bed at BED_SLOTS[i] and its action dye at DYE_SLOTS[i], nine
     * slots lower: bed 10 pairs with dye 19, and bed 28 pairs with dye 37.
     */
    private static final int[] BED_SLOTS = {10, 11, 12, 13, 14, 15, 16, 28, 29, 30, 31, 32, 33, 34};
    private static final int[] DYE_SLOTS = {19, 20, 21, 22, 23, 24, 25, 37, 38, 39, 40, 41, 42, 43};

    public HomeGUI(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Draws the requested page, clamped into range, from the player's cached data and the current
     * home limit, then opens it. Every rebuild after a click comes back here.
     */
    public void openGUI(Player player, int page) {
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null) {
            player.sendMessage("§cKhông tìm thấy dữ liệu người chơi!");
            return;
        }

        int maxHomes = plugin.getMaxHomesForPlayer(player);
        // For example, a limit of 20 gives ceil(20/14) = 2 pages. A limit of 0 gives 0 pages,
        // which is raised to 1 so an empty page still opens. The requested page is then clamped to
        // between 1 and totalPages.
        int totalPages = (int) Math.ceil((double) maxHomes / HOMES_PER_PAGE);
        if (totalPages == 0) totalPages = 1;
        if (page < 1) page = 1;
        if (page > totalPages) page = totalPages;

        String title = plugin.getLanguageManager().getMessage("gui.title").replace("{page}", String.valueOf(page));
        // The holder is created first because createInventory needs it, and it gets the inventory
        // straight afterwards so getInventory has something to return.
        HomeHolder holder = new HomeHolder(page, false);
        Inventory inv = Bukkit.createInventory(holder, 54, Component.text(title));
        holder.setInventory(inv);

        ItemStack blackGlass = createItem(Material.BLACK_STAINED_GLASS_PANE, "§r", null);
        ItemStack grayGlass = createItem(Material.GRAY_STAINED_GLASS_PANE, "§r", null);
        
        for (int slot : BLACK_GLASS_SLOTS) {
            inv.setItem(slot, blackGlass);
        }
        for (int slot : GRAY_GLASS_SLOTS) {
            inv.setItem(slot, grayGlass);
        }

        // Home indexes are 1-based. Page 2 starts at 14, so its positions hold homes 15 to 28.
        int startIndex = (page - 1) * HOMES_PER_PAGE;

        for (int i = 0; i < HOMES_PER_PAGE; i++) {
            int homeGlobalIndex = startIndex + i + 1;
            // Positions past the limit are left empty, so the last page may be only partly filled.
            if (homeGlobalIndex > maxHomes) break;

            int bedSlot = BED_SLOTS[i];
            int dyeSlot = DYE_SLOTS[i];

            HomeData home = playerData.getHome(homeGlobalIndex);
            if (home != null) {
                // The configured prefix uses '&' colour codes, which are turned into '§' before
                // being put into the name.
                String prefix = plugin.getConfig().getString("gui.set-home-prefix", "&b");
                String name = plugin.getLanguageManager().getMessage("gui.bed.set.name")
                        .replace("{prefix}", prefix.replace("&", "§"))
                        .replace("{name}", home.getName())
                        .replace("{index}", String.valueOf(home.getIndex()));
                List<String> lore = getLore("gui.bed.set.lore", home);
                inv.setItem(bedSlot, createItem(Material.BLUE_BED, name, lore));

                name = plugin.getLanguageManager().getMessage("gui.dye.delete.name");
                lore = getLore("gui.dye.delete.lore", home);
                inv.setItem(dyeSlot, createItem(Material.LIGHT_BLUE_DYE, name, lore));
            } else {
                // An unused position shows a white bed and a gray dye, both labelled with the
                // index that would be created.
                String name = plugin.getLanguageManager().getMessage("gui.bed.empty.name")
                        .replace("{index}", String.valueOf(homeGlobalIndex));
                List<String> lore = plugin.getLanguageManager().getStringList("gui.bed.empty.lore");
                inv.setItem(bedSlot, createItem(Material.WHITE_BED, name, lore));

                name = plugin.getLanguageManager().getMessage("gui.dye.set.name")
                        .replace("{index}", String.valueOf(homeGlobalIndex));
                lore = plugin.getLanguageManager().getStringList("gui.dye.set.lore");
                inv.setItem(dyeSlot, createItem(Material.GRAY_DYE, name, lore));
            }
        }

        // Slot 48 shows an arrow only when a previous page exists; otherwise it shows black glass.
        // The click handler relies on this.
        if (page > 1) {
            String name = plugin.getLanguageManager().getMessage("gui.navigation.prev.name");
            List<String> lore = new ArrayList<>();
            for (String l : plugin.getLanguageManager().getStringList("gui.navigation.prev.lore")) {
                lore.add(l.replace("{page}", String.valueOf(page - 1)));
            }
            inv.setItem(48, createItem(Material.ARROW, name, lore));
        } else {
            inv.setItem(48, blackGlass);
        }

        // Likewise, slot 50 shows an arrow only when there is a later page. The click handler
        // checks for that arrow before moving forward.
        if (page < totalPages) {
            String name = plugin.getLanguageManager().getMessage("gui.navigation.next.name");
            List<String> lore = new ArrayList<>();
            for (String l : plugin.getLanguageManager().getStringList("gui.navigation.next.lore")) {
                lore.add(l.replace("{page}", String.valueOf(page + 1)));
            }
            inv.setItem(50, createItem(Material.ARROW, name, lore));
        } else {
            inv.setItem(50, blackGlass);
        }

        String closeName = plugin.getLanguageManager().getMessage("gui.navigation.close.name");
        List<String> closeLore = plugin.getLanguageManager().getStringList("gui.navigation.close.lore");
        inv.setItem(49, createItem(Material.BARRIER, closeName, closeLore));

        player.openInventory(inv);
    }

    /**
     * Shows the home being deleted between a cancel button in slot 11 and a delete button in slot
     * 15, then records the pending index for the click handler.
     */
    public void openConfirmGUI(Player player, int homeIndex) {
        String title = plugin.getLanguageManager().getMessage("gui.confirm.title").replace("{index}", String.valueOf(homeIndex));
        // The page value is unused here. The true flag sends clicks on this menu to the
        // confirmation branch of onInventoryClick.
        HomeHolder holder = new HomeHolder(1, true);
        Inventory inv = Bukkit.createInventory(holder, 27, Component.text(title));
        holder.setInventory(inv);

        String cancelName = plugin.getLanguageManager().getMessage("gui.confirm.cancel.name");
        List<String> cancelLore = plugin.getLanguageManager().getStringList("gui.confirm.cancel.lore");
        ItemStack no = createItem(Material.YELLOW_DYE, cancelName, cancelLore);

        String confirmName = plugin.getLanguageManager().getMessage("gui.confirm.delete.name");
        List<String> confirmLore = new ArrayList<>();
        for (String l : plugin.getLanguageManager().getStringList("gui.confirm.delete.lore")) {
            confirmLore.add(l.replace("{index}", String.valueOf(homeIndex)));
        }
        ItemStack yes = createItem(Material.RED_DYE, confirmName, confirmLore);

        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        // The home can be missing if the player's data is not loaded or the index has no home. The
        // centre item then falls back to a plain "Home N" label with no lore.
        HomeData home = (playerData != null) ? playerData.getHome(homeIndex) : null;
        
        String infoName;
        List<String> infoLore;
        if (home != null) {
            infoName = plugin.getLanguageManager().getMessage("gui.confirm.info.name").replace("{name}", home.getName());
            infoLore = getLore("gui.confirm.info.lore", home);
        } else {
            infoName = "Home " + homeIndex;
            infoLore = new ArrayList<>();
        }
        ItemStack homeItem = createItem(Material.BLUE_BED, infoName, infoLore);

        inv.setItem(11, no);
        inv.setItem(13, homeItem);
        inv.setItem(15, yes);

        ItemStack blackGlass = createItem(Material.BLACK_STAINED_GLASS_PANE, "§r", null);
        ItemStack grayGlass = createItem(Material.GRAY_STAINED_GLASS_PANE, "§r", null);
        int[] blackSlots = {0, 1, 7, 8, 9, 17, 18, 19, 25, 26};
        int[] graySlots = {2, 3, 4, 5, 6, 10, 12, 14, 16, 20, 21, 22, 23, 24};
        for (int slot : blackSlots) inv.setItem(slot, blackGlass);
        for (int slot : graySlots) inv.setItem(slot, grayGlass);

        player.openInventory(inv);
        // The index is keyed by the Player object, and it is the only record of which home the
        // delete button removes.
        plugin.getConfirmData().put(player, homeIndex);
    }

    /**
     * Wraps each name and lore line in a plain text component without parsing it. A null lore
     * leaves the item's lore unset.
     */
    private ItemStack createItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // getItemMeta can return null, for example for air. The item is then returned with no
        // name.
        if (meta != null) {
            meta.displayName(Component.text(name));
            if (lore != null) {
                List<Component> loreList = new ArrayList<>();
                for (String l : lore) {
                    loreList.add(Component.text(l));
                }
                meta.lore(loreList);
            }
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Fills the {name}, {x}, {y} and {z} placeholders with the home's name and its block
     * coordinates, which getBlockX floors: x = -0.5 becomes -1. A null home returns the lines
     * unchanged.
     */
    private List<String> getLore(String key, HomeData home) {
        List<String> raw = plugin.getLanguageManager().getStringList(key);
        List<String> processed = new ArrayList<>();
        if (home == null) return raw;

        for (String s : raw) {
            processed.add(s.replace("{name}", home.getName())
                    .replace("{x}", String.valueOf(home.getLocation().getBlockX()))
                    .replace("{y}", String.valueOf(home.getLocation().getBlockY()))
                    .replace("{z}", String.valueOf(home.getLocation().getBlockZ())));
        }
        return processed;
    }

    /**
     * Drags are separate events from clicks, so they must be cancelled here too, or items could be
     * spread into the menu.
     */
    @EventHandler
    public void onInventoryDrag(InventoryDragEvent event) {
        if (event.getInventory().getHolder() instanceof HomeHolder) {
            event.setCancelled(true);
        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        Player player = (Player) event.getWhoClicked();

        if (!(event.getInventory().getHolder() instanceof HomeHolder)) {
            return;
        }
        
        // The event is cancelled before the top-inventory check, so clicks in the player's own
        // inventory, such as shift-clicks, also cannot move items while a menu is open.
        event.setCancelled(true);
        // A reference comparison: only clicks on the menu itself trigger an action.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        HomeHolder holder = (HomeHolder) event.getInventory().getHolder();
        if (!holder.isConfirmGUI()) {
            int page = holder.getPage();
            int slot = event.getSlot();
            PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
            if (playerData == null) return;

            // Slot 48 holds glass on page 1, so the page > 1 guard stops a move to page 0.
            if (slot == 48) {
                if (page > 1) {
                    openGUI(player, page - 1);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                }
                return;
            } else if (slot == 50) {
                // On the last page slot 50 is glass, so the arrow check stops the menu moving past
                // it.
                if (event.getCurrentItem() != null && event.getCurrentItem().getType() == Material.ARROW) {
                    openGUI(player, page + 1);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                }
                return;
            } else if (slot == 49) {
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                return;
            }

            int indexOnPage = -1;
            boolean isBed = false;
            boolean isDye = false;

            // The two slot arrays share no entries, so at most one of isBed and isDye ends up
            // true.
            for (int i = 0; i < BED_SLOTS.length; i++) {
                if (slot == BED_SLOTS[i]) { indexOnPage = i; isBed = true; break; }
            }
            if (!isBed) {
                for (int i = 0; i < DYE_SLOTS.length; i++) {
                    if (slot == DYE_SLOTS[i]) { indexOnPage = i; isDye = true; break; }
                }
            }

            if (indexOnPage != -1) {
                // Uses the same mapping as openGUI. On page 2, dye slot 37 is position 7, which
                // gives 14 + 7 + 1 = 22.
                int homeGlobalIndex = (page - 1) * HOMES_PER_PAGE + indexOnPage + 1;
                HomeData home = playerData.getHome(homeGlobalIndex);

                if (isBed) {
                    // Clicking a white bed, meaning no home, does nothing.
                    if (home != null) {
                        player.closeInventory();
                        // The delay defaults to 5 and is passed unchanged to startTeleport, which
                        // decides how it is used.
                        int delay = plugin.getConfig().getInt("settings.teleport-delay", 5);
                        plugin.getTeleportListener().startTeleport(player, home.getLocation(), delay);
                    }
                    return;
                }

                if (isDye) {
                    if (home == null) {
                        // The limit is read at click time, not when the menu was drawn, so a
                        // lowered limit blocks creation from a menu that is still open.
                        if (homeGlobalIndex > plugin.getMaxHomesForPlayer(player)) {
                            player.sendMessage(plugin.getLanguageManager().getMessage("command.max-homes-reached"));
                            return;
                        }
                        String defaultName = "Home " + homeGlobalIndex;
                        // The new home takes the player's current location and a default name of
                        // "Home N". It is saved at once.
                        HomeData newHome = new HomeData(homeGlobalIndex, defaultName, player.getLocation());
                        playerData.addHome(newHome);
                        plugin.getDatabaseManager().savePlayerData(playerData);
                        player.sendMessage(plugin.getLanguageManager().getMessage("command.home-created")
                                .replace("{index}", String.valueOf(homeGlobalIndex))
                                .replace("{name}", defaultName));
                        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 2.0f);
                        // Reopens the same page so the new home shows up as a blue bed.
                        openGUI(player, page);
                    } else {
                        openConfirmGUI(player, homeGlobalIndex);
                        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                    }
                    return;
                }
            }
        } else {
            if (holder.isConfirmGUI()) {
                // If no pending index exists, the menu is closed and nothing is deleted.
                if (!plugin.getConfirmData().containsKey(player)) {
                    player.closeInventory();
                    return;
                }
                int homeIndex = plugin.getConfirmData().get(player);
                if (event.getSlot() == 15) {
                    PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
                    // The hasHome check means a home that is already gone is neither saved nor
                    // announced. The menu still returns to the list.
                    if (playerData != null && playerData.hasHome(homeIndex)) {
                        playerData.removeHome(homeIndex);
                        plugin.getDatabaseManager().savePlayerData(playerData);
                        player.sendMessage(plugin.getLanguageManager().getMessage("command.home-deleted").replace("{index}", String.valueOf(homeIndex)));
                        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
                    }
                    plugin.getConfirmData().remove(player);
                    // Returns to the page holding the index: index 15 gives ceil(15/14) = 2, and
                    // index 14 gives 1.
                    int page = (int) Math.ceil((double) homeIndex / HOMES_PER_PAGE);
                    if (page < 1) page = 1;
                    openGUI(player, page);
                } else if (event.getSlot() == 11) {
                    plugin.getConfirmData().remove(player);
                    int page = (int) Math.ceil((double) homeIndex / HOMES_PER_PAGE);
                    if (page < 1) page = 1;
                    openGUI(player, page);
                    player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
                }
            }
        }
    }

    /**
     * Tags an inventory as one of these menus. The page and mode are fixed when the holder is
     * built. The inventory is attached afterwards through setInventory, which both open methods
     * call right after createInventory.
     */
    public static class HomeHolder implements InventoryHolder {
        private Inventory inventory;
        private final int page;
        private final boolean isConfirmGUI;

        public HomeHolder(int page, boolean isConfirmGUI) {
            this.page = page;
            this.isConfirmGUI = isConfirmGUI;
        }

        public void setInventory(Inventory inventory) {
            this.inventory = inventory;
        }

        @org.jetbrains.annotations.NotNull
        @Override
        public Inventory getInventory() {
            return inventory;
        }

        public int getPage() {
            return page;
        }

        public boolean isConfirmGUI() {
            return isConfirmGUI;
        }
    }
}
