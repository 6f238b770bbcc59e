/*
 * Holds one saved home: a fixed slot index and location, and a name that alone can change, which
 * rename relies on.
 */
package dev.zentavan.zhomes;

import org.bukkit.Location;

public class HomeData {
    private final int index;
    private String name;
    private final Location location;

    public HomeData(int index, String name, Location location) {
        this.index = index;
        this.name = name;
        this.location = location;
    }

    public int getIndex() { return index; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public Location getLocation() { return location; }
}
