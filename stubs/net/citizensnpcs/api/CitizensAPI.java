// Stand-in for the Citizens plug-in: NPCs whose spawn and despawn move a stand-in entity and print an event.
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
        // The entity type is ignored and every NPC is a StubNPC, unlike Citizens, which builds one
        // of that type.
        return (type, name) -> {
            StubNPC npc = new StubNPC();
            npc.name = name;
            created.add(npc);
            return npc;
        };
    }

    public static final class StubNPC implements NPC {
        public final Map<Object, Object> data = new HashMap<>();
        public String name;
        public boolean isProtected;
        private Entity entity;

        public void setName(String name) { this.name = name; }

        public MetadataStore data() { return data::put; }

        public void setProtected(boolean isProtected) { this.isProtected = isProtected; }

        public <T extends Trait> T getOrAddTrait(Class<T> trait) {
            return trait.cast(data.computeIfAbsent(trait, t -> {
                try {
                    return trait.getConstructor().newInstance();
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

        /**
         * When the NPC is not spawned this throws at entity.getLocation(), while Citizens returns
         * false.
         */
        public boolean despawn() {
            Host.event("despawn NPC from " + entity.getLocation());
            entity = null;
            return true;
        }
    }
}
