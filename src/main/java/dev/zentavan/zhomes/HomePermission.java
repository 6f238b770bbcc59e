/*
 * Pairs a permission node name with the home count it grants; the plugin builds one per node,
 * giving node zhomeN a limit of N.
 */
package dev.zentavan.zhomes;

public class HomePermission {
    private String permission;
    private int homeLimit;

    public HomePermission(String permission, int homeLimit) {
        this.permission = permission;
        this.homeLimit = homeLimit;
    }

    public String getPermission() { return permission; }
    public void setPermission(String permission) { this.permission = permission; }

    public int getHomeLimit() { return homeLimit; }
    public void setHomeLimit(int homeLimit) { this.homeLimit = homeLimit; }
}
