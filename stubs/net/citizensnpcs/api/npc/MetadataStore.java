// Stand-in for Citizens' MetadataStore.
package net.citizensnpcs.api.npc;

public interface MetadataStore {
    void setPersistent(NPC.Metadata key, Object data);
}
