// Stand-in for a Minecraft (Paper) server: loads the plug-in named by plugin.yml, ticks its scheduler and
// plays players and console from console lines. Not a game server: one flat world, no network.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    static final World WORLD = () -> "world";

    final PrintStream out;
    private final File folder;
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<Task> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) { out.println("[Console] " + plain(message)); }
        public String getName() { return "Console"; }
        public boolean hasPermission(String name) { return true; }
        public boolean isOp() { return true; }
    };
    private JavaPlugin plugin;
    private boolean enabled;
    private long currentTick;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    /** Usage: StandInServer [folder]; reads console lines from standard input until "stop" or its end. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "run"), System.out);
        server.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException ignored) {
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            for (String line; (line = lines.poll()) != null; ) {
                if (line.trim().equals("stop")) {
                    server.stop();
                    return;
                }
                server.line(line);
            }
            server.tick();
            Thread.sleep(50);
        }
    }

    public void start() throws ReflectiveOperationException {
        Bukkit.setServer(this);
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) { out.println("[" + description.getName() + "] " + record.getMessage()); }
            public void flush() { }
            public void close() { }
        });
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()), logger);
        enabled = true;
        plugin.onEnable();
    }

    public void stop() {
        disablePlugin(plugin);
    }

    /** Runs one console line; see README.md. */
    public void line(String line) {
        String[] words = line.trim().split(" +");
        try {
            if (line.startsWith("tab ")) {
                command(player(words[1]), line.substring(line.indexOf('/', 4) + 1).split(" ", -1), true);
            } else if (words[0].equals("join")) {
                StandInPlayer player = players.computeIfAbsent(words[1].toLowerCase(), key -> new StandInPlayer(this, words[1]));
                player.join(words.length > 2 && words[2].equals("op"));
                callEvent(new PlayerJoinEvent(player));
            } else if (words[0].equals("perm")) {
                player(words[1]).permissions.add(words[2]);
            } else if (words[0].equals("click") || words[0].equals("drag")) {
                inventoryAction(player(words[1]), Integer.parseInt(words[2]), words[0].equals("click"));
            } else if (words[0].equals("move")) {
                StandInPlayer player = player(words[1]);
                Location from = player.getLocation();
                Location to = new Location(WORLD, Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        Double.parseDouble(words[4]), from.getYaw(), from.getPitch());
                callEvent(new PlayerMoveEvent(player, from, to));
                player.location = to;
            } else if (words[0].equals("quit")) {
                StandInPlayer player = player(words[1]);
                callEvent(new PlayerQuitEvent(player));
                player.online = false;
            } else if (words.length > 1 && words[1].startsWith("/")) {
                CommandSender sender = words[0].equalsIgnoreCase("console") ? console : player(words[0]);
                command(sender, Arrays.copyOfRange(words, 1, words.length), false);
            } else {
                out.println("Unknown console line: " + line);
            }
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            out.println("Cannot run '" + line + "': " + e);
        }
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void command(CommandSender sender, String[] words, boolean tab) {
        String label = words[0].replaceFirst("^/", "");
        PluginCommand command = plugin.getCommand(label.toLowerCase());
        if (command == null) throw new IllegalArgumentException("unknown command /" + label);
        String[] args = Arrays.copyOfRange(words, 1, words.length);
        if (!tab) {
            command.execute(sender, label, args);
            return;
        }
        List<String> completions = command.tabComplete(sender, label, args.length == 0 ? new String[] {""} : args);
        // Without completer results, every online name is listed; Bukkit's default keeps only
        // names starting with the last argument, sorted.
        if (completions == null) completions = getOnlinePlayers().stream().map(Player::getName).toList();
        out.println("[" + sender.getName() + "] (tab) " + String.join(", ", completions));
    }

    private void inventoryAction(StandInPlayer player, int slot, boolean click) {
        Inventory top = player.open;
        if (top == null) throw new IllegalArgumentException(player.getName() + " has no open inventory");
        InventoryInteractEvent event = click ? new InventoryClickEvent(player.getOpenInventory(), player, slot)
                : new InventoryDragEvent(player.getOpenInventory(), player);
        callEvent(event);
        if (!event.isCancelled()) {
            out.println("[" + player.getName() + "] (moves item) " + slot);
            if (click) top.setItem(slot, null);
        }
    }

    /** Runs the scheduler's tasks that are due. */
    public void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (!task.cancelled && task.next <= currentTick) {
                task.next += task.period;
                task.action.accept(task);
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }

    static String plain(String text) {
        return text == null ? "" : text.replaceAll("§.", "");
    }

    static String plain(Component component) {
        return component instanceof TextComponent text ? plain(text.content()) : "";
    }

    void print(Inventory inventory, String playerName) {
        out.println("[" + playerName + "] (opens) " + plain(((StandInInventory) inventory).title));
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) continue;
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " " + plain(item.getItemMeta().displayName()));
            List<Component> lore = item.getItemMeta().lore();
            if (lore != null) lore.forEach(part -> line.append(" | ").append(plain(part)));
            out.println(line);
        }
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public StandInPlayer getPlayer(String name) {
        // Exact name only, ignoring case; Bukkit's getPlayer also accepts the start of an online
        // player's name.
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null ? player : new StandInPlayer(this, name);
    }

    @Override
    public World getWorld(String name) {
        if (name == null) throw new IllegalArgumentException("name cannot be null");
        return WORLD.getName().equals(name) ? WORLD : null;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // Any size is accepted; Bukkit requires a multiple of 9 from 9 to 54 and throws otherwise.
        return new StandInInventory(owner, size, title);
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Takes public methods only and ignores the plugin; Bukkit also registers non-public
        // @EventHandler methods of the listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) handlers.add(new Registration(listener, method));
        }
    }

    @Override
    public void callEvent(Event event) {
        // Runs handlers in registration order, ignoring priority and ignoreCancelled, which Bukkit
        // honours.
        for (Registration handler : handlers) {
            if (!handler.method.getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                out.println("Could not pass " + event.getClass().getSimpleName() + ": " + e.getCause());
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!enabled) return;
        enabled = false;
        plugin.onDisable();
        handlers.clear();
        tasks.clear();
    }

    @Override
    public void runTaskTimer(Plugin plugin, Consumer<? super BukkitTask> task, long delay, long period) {
        // Delay and period below one become one, so a negative period repeats every tick; Bukkit
        // runs a task with a negative period once.
        tasks.add(new Task(task, currentTick + Math.max(1, delay), Math.max(1, period)));
    }

    private record Registration(Listener listener, Method method) {
    }

    private static class Task implements BukkitTask {
        private final Consumer<? super BukkitTask> action;
        private long next;
        private final long period;
        private boolean cancelled;

        Task(Consumer<? super BukkitTask> action, long next, long period) {
            this.action = action;
            this.next = next;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private static class StandInInventory implements Inventory {
        private final InventoryHolder holder;
        private final Component title;
        private final ItemStack[] items;

        StandInInventory(InventoryHolder holder, int size, Component title) {
            this.holder = holder;
            this.title = title;
            this.items = new ItemStack[size];
        }

        public int getSize() { return items.length; }
        public ItemStack getItem(int index) { return items[index]; }
        public void setItem(int index, ItemStack item) { items[index] = item; }
        public InventoryHolder getHolder() { return holder; }
    }
}
