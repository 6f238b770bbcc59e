// Stand-in for a Minecraft (Paper) server's player: prints what the player would see or hear.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    final Set<String> permissions = new HashSet<>();
    boolean online;
    private boolean op;
    private boolean playedBefore;
    Location location;
    Inventory open;

    StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    void join(boolean asOp) {
        online = true;
        playedBefore = true;
        op |= asOp;
        location = new Location(StandInServer.WORLD, 0, 64, 0, 0, 0);
        open = null;
    }

    private void show(String what) {
        server.out.println("[" + name + "] " + what);
    }

    /** The same UUID for the same name, as on an offline-mode server. */
    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override public String getName() { return name; }
    @Override public boolean isOnline() { return online; }
    @Override public boolean hasPlayedBefore() { return playedBefore; }
    @Override public boolean isOp() { return op; }
    /**
     * Only ops and added names pass; plugin.yml permission defaults, which Bukkit applies, are
     * ignored.
     */
    @Override public boolean hasPermission(String permission) { return op || permissions.contains(permission); }
    @Override public Location getLocation() { return location; }

    @Override
    public void sendMessage(String message) {
        show(StandInServer.plain(message));
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                show((position == ChatMessageType.ACTION_BAR ? "(action bar) " : "") + BaseComponent.toPlainText(components));
            }
        };
    }

    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() == null) throw new IllegalArgumentException("location.world");
        location = to;
        show("(teleported) " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
        return true;
    }

    @Override
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        // Completes at once on the calling thread; Paper may complete later, after loading chunks.
        return CompletableFuture.completedFuture(teleport(to));
    }

    @Override
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        show("(sound) " + sound);
    }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        open = inventory;
        server.print(inventory, name);
        return getOpenInventory();
    }

    @Override
    public InventoryView getOpenInventory() {
        Inventory top = open;
        // Null when nothing is open; Bukkit always gives a view, the player's own inventory by
        // default.
        return top == null ? null : () -> top;
    }

    @Override
    public void closeInventory() {
        // Fires no InventoryCloseEvent, which Bukkit's closeInventory does.
        open = null;
        show("(closes inventory)");
    }
}
