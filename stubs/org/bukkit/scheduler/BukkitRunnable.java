// Stand-in for Bukkit's BukkitRunnable.
package org.bukkit.scheduler;

import host.Host;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    /**
     * Ignores the plugin argument.
     */
    public BukkitTask runTaskTimer(Plugin plugin, long delay, long period) {
        return task = Host.schedule(this, delay, period);
    }

    public BukkitTask runTaskLater(Plugin plugin, long delay) {
        return task = Host.schedule(this, delay, 0);
    }

    public void cancel() { task.cancel(); }
}
