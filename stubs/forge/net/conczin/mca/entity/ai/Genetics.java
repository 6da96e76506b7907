/** Stand-in for MCA's Genetics, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity.ai;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.relationship.Gender;

/** A villager's genes; the gender lives in the villager's synched data. */
public class Genetics {
    private final VillagerEntityMCA entity;

    public Genetics(VillagerEntityMCA entity) {
        this.entity = entity;
    }

    public Gender getGender() {
        return entity.getGender();
    }

    public void setGender(Gender gender) {
        entity.setGender(gender);
    }
}
