/*
 * Executes /zhome for players. With no arguments it opens page 1 of the home GUI when the config
 * allows; otherwise it dispatches subcommands to set, delete, teleport to, rename and list homes,
 * plus an admin-only reload and an admin teleport to another online player's home. Every
 * subcommand works on the cached PlayerData in the plugin's map, and each change is written to the
 * database right after it is made. Ordinary teleports go through the teleport listener with the
 * configured delay, while the admin form moves the player at once.
 */
package dev.zentavan.zhomes.command;

import dev.zentavan.zhomes.HomeData;
import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class HomeCommand implements CommandExecutor {
    
    private final ZOEHomesPlugin plugin;
    
    public HomeCommand(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every path below needs a player's location or a teleport, so non-player senders are
        // turned away first.
        if (!(sender instanceof Player)) {
            sender.sendMessage("§cChỉ người chơi mới có thể sử dụng lệnh này!");
            return true;
        }
        
        Player player = (Player) sender;

        // /zhome admin teleport <player> <index>
        if (args.length >= 3 && args[0].equalsIgnoreCase("admin") && args[1].equalsIgnoreCase("teleport")) {
            // With three or more arguments the admin form is matched before the subcommand switch;
            // it needs a fourth argument to run, and a missing index raises
            // ArrayIndexOutOfBoundsException, which is caught below and answered with the usage
            // line.
            if (!player.hasPermission("zhomes.admin") && !player.isOp()) {
                player.sendMessage(plugin.getLanguageManager().getMessage("command.no-permission"));
                return true;
            }
            String targetName = args[2];
            // Only online targets are found, and their data comes from the live cache rather than
            // the database.
            Player target = Bukkit.getPlayer(targetName);
            if (target == null) {
                player.sendMessage("§cKhông tìm thấy người chơi: " + targetName);
                return true;
            }
            int homeIndex;
            try {
                homeIndex = Integer.parseInt(args[3]);
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                player.sendMessage("§cSử dụng: /zhome admin teleport <player> <index>");
                return true;
            }
            PlayerData targetData = plugin.getPlayerDataMap().get(target.getUniqueId());
            if (targetData == null) {
                player.sendMessage("§cNgười chơi này chưa có dữ liệu!");
                return true;
            }
            if (!targetData.hasHome(homeIndex)) {
                player.sendMessage("§cNgười chơi " + targetName + " không có home số " + homeIndex + "!");
                return true;
            }
            HomeData home = targetData.getHome(homeIndex);
            // The admin is moved straight away, skipping the teleport delay and the
            // already-teleporting check used by ordinary teleports.
            player.teleport(home.getLocation());
            player.sendMessage("§aĐã dịch chuyển đến home số " + homeIndex + " của " + targetName);
            return true;
        }

        // Default behavior - open GUI if enabled
        if (plugin.getConfig().getBoolean("settings.open-gui-on-command", true) && args.length == 0) {
            plugin.getHomeGUI().openGUI(player, 1);
            return true;
        }
        
        // Reached with no arguments only when settings.open-gui-on-command is false, since a
        // missing key counts as true above.
        if (args.length == 0) {
            player.sendMessage("§7Sử dụng: /zhome [set|delete|teleport|rename|list|reload] [args]");
            return true;
        }
        
        // Subcommands are matched case-insensitively; tp is an alias of teleport.
        String subCommand = args[0].toLowerCase();
        
        switch (subCommand) {
            case "set":
                handleSet(player, args);
                break;
                
            case "delete":
                handleDelete(player, args);
                break;
                
            case "teleport":
            case "tp":
                handleTeleport(player, args);
                break;
                
            case "rename":
                handleRename(player, args);
                break;
                
            case "list":
                handleList(player);
                break;
                
            case "reload":
                if (!player.hasPermission("zhomes.admin") && !player.isOp()) {
                    player.sendMessage(plugin.getLanguageManager().getMessage("command.no-permission"));
                    return true;
                }
                
                // Reloads the config and the language messages; the success message is fetched
                // after the language reload, so it is shown in the newly loaded text.
                plugin.reloadConfig();
                plugin.getLanguageManager().reload();
                player.sendMessage(plugin.getLanguageManager().getMessage("command.reload-success"));
                break;
                
            default:
                player.sendMessage("§cLệnh không hợp lệ! Sử dụng: /zhome [set|delete|teleport|rename|list|reload]");
                break;
        }
        
        return true;
    }
    
    private void handleSet(Player player, String[] args) {
        // A player missing from the cache gets a new empty record stored in the map, so the save
        // below has something to write.
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null) {
            playerData = new PlayerData(player.getUniqueId());
            plugin.getPlayerDataMap().put(player.getUniqueId(), playerData);
        }
        
        // A player with no zhome node and no admin rights has a limit of 0, so the count check
        // rejects every set.
        int maxHomes = plugin.getMaxHomesForPlayer(player);
        int currentHomeCount = playerData.getHomeCount();
        
        if (currentHomeCount >= maxHomes) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.max-homes-reached"));
            return;
        }
        
        // Auto-generate index and name if not provided; use the first free index
        int homeIndex = 1;
        // Scans upward from 1 for the lowest unused index: with homes at 1, 2 and 4 it stops at 3.
        // Because the count is below the limit here, the result never exceeds the limit.
        while (playerData.hasHome(homeIndex)) {
            homeIndex++;
        }
        String homeName = "Home " + homeIndex;
        
        // If user provided args, try to use them
        if (args.length >= 2) {
            // Check if first arg is number or name
            try {
                // A numeric first argument replaces the auto index and resets the name to match,
                // so /zhome set 5 makes Home 5 at index 5, overwriting any home already there
                // because addHome puts by index; a non-numeric first argument is taken as the name
                // and keeps the first free index.
                homeIndex = Integer.parseInt(args[1]);
                // User provided custom index
                if (homeIndex < 1 || homeIndex > maxHomes) {
                    player.sendMessage(plugin.getLanguageManager().getMessage("command.invalid-number"));
                    return;
                }
                homeName = "Home " + homeIndex;
            } catch (NumberFormatException e) {
                // First arg is name, not index
                homeName = args[1];
            }
        }
        
        // A third argument always sets the name, so /zhome set 5 Base gives index 5 named Base,
        // and /zhome set Base Cabin keeps the auto index and names it Cabin.
        if (args.length >= 3) {
            homeName = args[2];
        }
        
        // Index must not exceed the player's home limit
        if (homeIndex > maxHomes) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.max-homes-reached"));
            return;
        }
        
        // The home is stored at the player's location at the moment of the command.
        HomeData home = new HomeData(homeIndex, homeName, player.getLocation());
        playerData.addHome(home);
        
        // Saves right after the change, passing the player's full record.
        plugin.getDatabaseManager().savePlayerData(playerData);
        
        String message = plugin.getLanguageManager().getMessage("command.home-created")
            .replace("{index}", String.valueOf(homeIndex))
            .replace("{name}", homeName);
        player.sendMessage(message);
    }
    
    private void handleDelete(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage("§cSử dụng: /zhome delete <index>");
            return;
        }
        
        int homeIndex;
        try {
            // The index is parsed before the lookup, so a non-numeric argument reports
            // invalid-number rather than home-not-found.
            homeIndex = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.invalid-number"));
            return;
        }
        
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null || !playerData.hasHome(homeIndex)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.home-not-found")
                .replace("{index}", String.valueOf(homeIndex)));
            return;
        }
        
        // Removing an index leaves a gap; the next /zhome set without an index reuses the lowest
        // such gap.
        playerData.removeHome(homeIndex);
        plugin.getDatabaseManager().savePlayerData(playerData);
        
        String message = plugin.getLanguageManager().getMessage("command.home-deleted")
            .replace("{index}", String.valueOf(homeIndex));
        player.sendMessage(message);
    }
    
    private void handleTeleport(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage("§cSử dụng: /zhome teleport <index>");
            return;
        }
        
        int homeIndex;
        try {
            homeIndex = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.invalid-number"));
            return;
        }
        
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null || !playerData.hasHome(homeIndex)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.home-not-found")
                .replace("{index}", String.valueOf(homeIndex)));
            return;
        }
        
        // Checked after the home lookup, so a missing home is reported even while a teleport is
        // pending.
        if (plugin.getTeleportListener().isTeleporting(player)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.already-teleporting"));
            return;
        }

        HomeData home = playerData.getHome(homeIndex);
        // The delay comes from settings.teleport-delay, 5 when the key is absent, and is passed to
        // the listener as given; the move itself happens there, not here.
        int delay = plugin.getConfig().getInt("settings.teleport-delay", 5);
        plugin.getTeleportListener().startTeleport(player, home.getLocation(), delay);
    }
    
    // Starts a delayed teleport to the given home index; silently ignores missing homes
    private void handleTeleportByNumber(Player player, int homeIndex) {
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null || !playerData.hasHome(homeIndex)) {
            return;
        }
        
        if (plugin.getTeleportListener().isTeleporting(player)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.already-teleporting"));
            return;
        }

        HomeData home = playerData.getHome(homeIndex);
        int delay = plugin.getConfig().getInt("settings.teleport-delay", 5);
        plugin.getTeleportListener().startTeleport(player, home.getLocation(), delay);
    }
    
    private void handleRename(Player player, String[] args) {
        if (args.length < 3) {
            player.sendMessage("§cSử dụng: /zhome rename <index> <new_name>");
            return;
        }
        
        int homeIndex;
        try {
            homeIndex = Integer.parseInt(args[1]);
        } catch (NumberFormatException e) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.invalid-number"));
            return;
        }
        
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null || !playerData.hasHome(homeIndex)) {
            player.sendMessage(plugin.getLanguageManager().getMessage("command.home-not-found")
                .replace("{index}", String.valueOf(homeIndex)));
            return;
        }
        
        // Only the third argument is used, so a name with spaces keeps just its first word;
        // setName changes the cached HomeData in place, which the save then writes.
        String newName = args[2];
        HomeData home = playerData.getHome(homeIndex);
        home.setName(newName);
        
        plugin.getDatabaseManager().savePlayerData(playerData);
        
        String message = plugin.getLanguageManager().getMessage("command.home-renamed")
            .replace("{index}", String.valueOf(homeIndex))
            .replace("{name}", newName);
        player.sendMessage(message);
    }
    
    private void handleList(Player player) {
        PlayerData playerData = plugin.getPlayerDataMap().get(player.getUniqueId());
        if (playerData == null || playerData.getHomeCount() == 0) {
            player.sendMessage("§7Bạn chưa có home nào!");
            return;
        }
        
        player.sendMessage("§7=== Danh sách Homes của bạn ===");
        // Walks indices 1 to 112 in order so the list prints by ascending index regardless of map
        // order; a home stored outside that range would not be listed.
        for (int i = 1; i <= 112; i++) {
            HomeData home = playerData.getHome(i);
            if (home != null) {
                player.sendMessage("§7- §9Home " + i + ": §f" + home.getName());
            }
        }
    }
}
