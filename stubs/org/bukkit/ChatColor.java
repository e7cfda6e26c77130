// Stand-in for the Bukkit API (not served): only the members this project and its tests call.
package org.bukkit;

public enum ChatColor {
    BLUE('9'), GREEN('a'), YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
