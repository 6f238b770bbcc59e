/*
 * Suggests tab completions for the home command. The first argument gets sub-command names. The
 * second argument of an index-taking sub-command gets the index numbers of the sender's loaded
 * homes.
 */
package dev.zentavan.zhomes.command;

import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class HomeTabComplete implements TabCompleter {

    private static final List<String> SUB_COMMANDS = Arrays.asList("set", "delete", "teleport", "tp", "rename", "list", "reload");
    private static final List<String> INDEX_COMMANDS = Arrays.asList("delete", "teleport", "tp", "rename");

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        if (args.length == 1) {
            // The full list is returned unfiltered, whatever prefix has been typed.
            return SUB_COMMANDS;
        }

        // Only a player sender gets index suggestions. The sub-command match ignores case, so TP
        // gets them too.
        if (args.length == 2 && sender instanceof Player && INDEX_COMMANDS.contains(args[0].toLowerCase())) {
            PlayerData data = ZOEHomesPlugin.getInstance().getPlayerDataMap().get(((Player) sender).getUniqueId());
            // A player absent from the plug-in's data map gets no suggestions.
            if (data != null) {
                List<String> suggestions = new ArrayList<>();
                for (Integer index : data.getHomes().keySet()) {
                    suggestions.add(String.valueOf(index));
                }
                return suggestions;
            }
        }

        return Collections.emptyList();
    }
}
