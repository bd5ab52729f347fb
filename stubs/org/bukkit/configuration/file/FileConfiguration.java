// Stand-in for Bukkit's FileConfiguration; as there, numbers convert and a missing key gives the default.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(Map<String, Object> values) { this.values = values == null ? Map.of() : values; }

    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }

    public double getDouble(String path, double def) { return values.get(path) instanceof Number n ? n.doubleValue() : def; }

    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }

    /**
     * A key set to null gives "null" here, where Bukkit gives the default.
     */
    public String getString(String path, String def) { return values.containsKey(path) ? String.valueOf(values.get(path)) : def; }
}
