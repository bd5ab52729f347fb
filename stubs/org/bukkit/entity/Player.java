// Stand-in for Bukkit's Player.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Sound;

public interface Player extends Entity {
    boolean isOnline();

    void kickPlayer(String message);

    void playSound(Location location, Sound sound, float volume, float pitch);
}
