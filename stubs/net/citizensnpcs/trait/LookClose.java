// Stand-in for Citizens' LookClose.
package net.citizensnpcs.trait;

import net.citizensnpcs.api.trait.Trait;

public class LookClose extends Trait {
    public boolean realisticLooking;

    public void setRealisticLooking(boolean realisticLooking) { this.realisticLooking = realisticLooking; }
}
