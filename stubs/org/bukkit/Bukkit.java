// Stand-in for Bukkit's Bukkit.
package org.bukkit;

import java.util.Collection;

import host.Host;
import org.bukkit.entity.Player;

public final class Bukkit {
    public static Collection<? extends Player> getOnlinePlayers() {
        // Returns Host.online itself, which callers can change; Bukkit gives a read-only view.
        return Host.online;
    }
}
