// Stand-in for the Citizens plug-in, which no registry here serves: a registry of NPCs whose spawn puts an
// entity of the stand-in server at the place and whose despawn removes it, each printed as an event.
package net.citizensnpcs.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.Host;
import net.citizensnpcs.api.npc.MetadataStore;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import net.citizensnpcs.api.trait.Trait;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public final class CitizensAPI {
    public static final List<StubNPC> created = new ArrayList<>();

    public static NPCRegistry getNPCRegistry() {
        return (type, name) -> {
            StubNPC npc = new StubNPC();
            npc.name = name;
            created.add(npc);
            return npc;
        };
    }

    public static final class StubNPC implements NPC, MetadataStore {
        public final Map<Object, Object> data = new HashMap<>();
        public String name;
        public boolean isProtected;
        private Entity entity;

        public void setName(String name) { this.name = name; }

        public MetadataStore data() { return this; }

        public void setPersistent(NPC.Metadata key, Object value) { data.put(key, value); }

        public void setProtected(boolean isProtected) { this.isProtected = isProtected; }

        // Traits are kept by class, created on first use.
        public <T extends Trait> T getOrAddTrait(Class<T> trait) {
            return trait.cast(data.computeIfAbsent(trait, t -> {
                try {
                    return trait.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }

        public boolean isSpawned() { return entity != null; }

        public boolean spawn(Location location) {
            entity = new Host.StubEntity(location);
            Host.event("spawn NPC at " + location);
            return true;
        }

        public Entity getEntity() { return entity; }

        public boolean despawn() {
            if (entity == null) return false;
            Host.event("despawn NPC from " + entity.getLocation());
            entity = null;
            return true;
        }
    }
}
