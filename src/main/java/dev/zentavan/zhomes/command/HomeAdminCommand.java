/*
 * Handles /homeadmin, which lets an admin or operator player teleport straight to another player's
 * home, given by index or by name. The target's data comes from the live cache when they are
 * online, and is loaded from the database when they are offline but have played before. Tab
 * completion suggests player names for the first argument and, for an online target, that target's
 * home indices and names for the second.
 */
package dev.zentavan.zhomes.command;

import dev.zentavan.zhomes.HomeData;
import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HomeAdminCommand implements CommandExecutor, TabCompleter {

    private final ZOEHomesPlugin plugin;

    public HomeAdminCommand(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!sender.hasPermission("zhomes.admin") && !sender.isOp()) {
            sender.sendMessage(plugin.getLanguageManager().getMessage("command.no-permission"));
            return true;
        }

        if (!(sender instanceof Player)) {
            sender.sendMessage("§cChỉ người chơi mới có thể sử dụng lệnh này để dịch chuyển!");
            return true;
        }

        Player player = (Player) sender;

        if (args.length < 2) {
            player.sendMessage("§cSử dụng: /homeadmin <player> <home_name/index>");
            return true;
        }

        String targetName = args[0];
        String homeIdentifier = args[1];

        PlayerData targetData = null;
        String realTargetName = targetName;

        // An online target's record is the cached one, so homes set this session are visible;
        // getPlayer can match a partial name, so realTargetName keeps the actual name for
        // messages.
        Player targetOnline = Bukkit.getPlayer(targetName);
        if (targetOnline != null) {
            targetData = plugin.getPlayerDataMap().get(targetOnline.getUniqueId());
            realTargetName = targetOnline.getName();
        } else {
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(targetName);
            // Offline players are read from the database on each call and the result is not
            // cached; a name that never joined yields no data and falls to the not-found message
            // below.
            if (offlinePlayer != null && (offlinePlayer.hasPlayedBefore() || offlinePlayer.isOnline())) {
                targetData = plugin.getDatabaseManager().loadPlayerData(offlinePlayer.getUniqueId());
                realTargetName = offlinePlayer.getName();
            }
        }

        if (targetData == null || targetData.getHomeCount() == 0) {
            player.sendMessage("§cKhông tìm thấy dữ liệu home của người chơi " + targetName);
            return true;
        }

        HomeData foundHome = null;
        // An identifier that parses as an integer is looked up only as an index, so a home named
        // "5" is found only if it sits at index 5.
        try {
            int index = Integer.parseInt(homeIdentifier);
            if (targetData.hasHome(index)) {
                foundHome = targetData.getHome(index);
            }
        } catch (NumberFormatException e) {
            // Names match case-insensitively and the first match wins; iteration follows HashMap
            // order, so with duplicate names which one is picked is not defined.
            for (HomeData home : targetData.getHomes().values()) {
                if (home.getName().equalsIgnoreCase(homeIdentifier)) {
                    foundHome = home;
                    break;
                }
            }
        }

        if (foundHome == null) {
            player.sendMessage("§cKhông tìm thấy home '" + homeIdentifier + "' của người chơi " + realTargetName);
            return true;
        }

        // Unlike the player /zhome teleport, this moves the admin at once, with no delay and no
        // check for a teleport already in progress.
        player.teleport(foundHome.getLocation());
        player.sendMessage("§aĐã dịch chuyển đến home " + foundHome.getName() + " của " + realTargetName);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (!sender.hasPermission("zhomes.admin") && !sender.isOp()) {
            return Collections.emptyList();
        }

        if (args.length == 1) {
            return null; // Bukkit default handles player name completion
        } else if (args.length == 2) {
            String targetName = args[0];
            // Home suggestions come only from the live cache, so an offline target gets none;
            // indices are listed first, then names.
            Player targetOnline = Bukkit.getPlayer(targetName);
            if (targetOnline != null) {
                PlayerData data = plugin.getPlayerDataMap().get(targetOnline.getUniqueId());
                if (data != null) {
                    List<String> suggestions = new ArrayList<>();
                    for (Integer index : data.getHomes().keySet()) {
                        suggestions.add(String.valueOf(index));
                    }
                    for (HomeData home : data.getHomes().values()) {
                        suggestions.add(home.getName());
                    }
                    return suggestions;
                }
            }
        }

        return Collections.emptyList();
    }
}
