// Stand-in for Bukkit's JavaPlugin: its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Path config;
    private FileConfiguration loaded;

    // The host calls this before onEnable, as a server gives each plug-in plugins/<name>.
    public final void init(File dataFolder) { config = dataFolder.toPath().resolve("config.yml"); }

    public void saveDefaultConfig() {
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            if (!Files.exists(config)) Files.copy(in, Files.createDirectories(config.getParent()).resolve("config.yml"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Read on first use and kept, as a server keeps a loaded config until it is reloaded.
    public FileConfiguration getConfig() {
        if (loaded != null) return loaded;
        // A missing file throws here; Bukkit logs it and returns an empty config.
        try (Reader in = Files.newBufferedReader(config)) {
            return loaded = new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
