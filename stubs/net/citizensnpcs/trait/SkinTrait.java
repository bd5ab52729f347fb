// Stand-in for Citizens' SkinTrait.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class SkinTrait extends Trait {
    public String skinName;

    /**
     * Only stores the name, without the skin lookup Citizens does.
     */
    public void setSkinName(String skinName) { this.skinName = skinName; }
}
