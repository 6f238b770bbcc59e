/*
 * Stores each player's homes in a SQLite table, one row per player and home index. initialize must
 * run first, since it opens the one shared connection that the load, save and close methods use.
 * Loading turns rows into a PlayerData, and saving rewrites all of a player's rows in one
 * transaction. SQL failures are logged rather than thrown.
 */
package dev.zentavan.zhomes.storage;

import dev.zentavan.zhomes.HomeData;
import dev.zentavan.zhomes.PlayerData;
import dev.zentavan.zhomes.ZOEHomesPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public class DatabaseManager {

    private final ZOEHomesPlugin plugin;
    private Connection connection;

    public DatabaseManager(ZOEHomesPlugin plugin) {
        this.plugin = plugin;
    }

    public boolean initialize() {
        try {
            plugin.getDataFolder().mkdirs();
            File file = new File(plugin.getDataFolder(), "homes.db");
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
            try (Statement statement = connection.createStatement()) {
                // The key on uuid and home_index allows one row per index for each player. world
                // may be null, for a location without a world.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS homes (uuid TEXT NOT NULL, home_index INTEGER NOT NULL, "
                        + "name TEXT NOT NULL, world TEXT, x REAL, y REAL, z REAL, yaw REAL, pitch REAL, "
                        + "PRIMARY KEY (uuid, home_index))");
            }
            return true;
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not open the database: " + e.getMessage());
            return false;
        }
    }

    /**
     * Returns null both when the player has no rows and when the query fails. A PlayerData is made
     * only once the first row arrives.
     */
    public PlayerData loadPlayerData(UUID uuid) {
        try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM homes WHERE uuid = ?")) {
            statement.setString(1, uuid.toString());
            ResultSet result = statement.executeQuery();
            PlayerData data = null;
            while (result.next()) {
                if (data == null) {
                    data = new PlayerData(uuid);
                }
                String world = result.getString("world");
                // A null world column gives a location with no world. So does a world name that
                // Bukkit.getWorld cannot find.
                Location location = new Location(world == null ? null : Bukkit.getWorld(world),
                        result.getDouble("x"), result.getDouble("y"), result.getDouble("z"),
                        result.getFloat("yaw"), result.getFloat("pitch"));
                data.addHome(new HomeData(result.getInt("home_index"), result.getString("name"), location));
            }
            return data;
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not load the homes of " + uuid + ": " + e.getMessage());
            return null;
        }
    }

    // Replaces the player's stored homes with the current ones
    public void savePlayerData(PlayerData data) {
        try {
            // Autocommit is turned off so the delete and the inserts commit together. A failure
            // rolls them all back and leaves the old rows in place.
            connection.setAutoCommit(false);
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM homes WHERE uuid = ?");
                 PreparedStatement insert = connection.prepareStatement("INSERT INTO homes VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
                delete.setString(1, data.getUuid().toString());
                // Deleting first removes rows for homes no longer in the map, such as deleted
                // ones, before the current homes are inserted.
                delete.executeUpdate();
                for (HomeData home : data.getHomes().values()) {
                    Location location = home.getLocation();
                    insert.setString(1, data.getUuid().toString());
                    insert.setInt(2, home.getIndex());
                    insert.setString(3, home.getName());
                    // A location with no world is stored with a null world, which loadPlayerData
                    // reads back as a worldless location.
                    insert.setString(4, location.getWorld() == null ? null : location.getWorld().getName());
                    insert.setDouble(5, location.getX());
                    insert.setDouble(6, location.getY());
                    insert.setDouble(7, location.getZ());
                    insert.setFloat(8, location.getYaw());
                    insert.setFloat(9, location.getPitch());
                    insert.executeUpdate();
                }
                connection.commit();
            } catch (SQLException e) {
                connection.rollback();
                // Rethrown so the outer handler logs it after the rollback.
                throw e;
            } finally {
                // Restores autocommit on every path, so later statements on the shared connection
                // commit by themselves.
                connection.setAutoCommit(true);
            }
        } catch (SQLException e) {
            plugin.getLogger().severe("Could not save the homes of " + data.getUuid() + ": " + e.getMessage());
        }
    }

    /**
     * Does nothing when no connection was opened, as when initialize failed before DriverManager
     * returned.
     */
    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().warning("Could not close the database: " + e.getMessage());
        }
    }
}
