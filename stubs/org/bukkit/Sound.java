// Stand-in for Bukkit's Sound.
package org.bukkit;

public enum Sound {
    AMBIENT_CAVE
}
