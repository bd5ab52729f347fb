// Stand-in for Bukkit's World.
package org.bukkit;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public interface World {
    Block getBlockAt(int x, int y, int z);

    Block getHighestBlockAt(Location location);

    List<Player> getPlayers();
}
