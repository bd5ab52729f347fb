// Stand-in for Bukkit's JavaPlugin: its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private File dataFolder;
    private FileConfiguration config;

    // The host calls this before onEnable, as a server gives each plug-in plugins/<name>.
    public final void init(File dataFolder) { this.dataFolder = dataFolder; }

    public void onEnable() {
    }

    // Copies the config.yml shipped in the plug-in into the data folder unless one is there.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Read on first use and kept, as a server keeps a loaded config until it is reloaded.
    public FileConfiguration getConfig() {
        if (config != null) return config;
        try (Reader in = new FileReader(new File(dataFolder, "config.yml"))) {
            Map<String, Object> values = new Yaml().load(in);
            return config = new FileConfiguration(values == null ? Map.of() : values);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
