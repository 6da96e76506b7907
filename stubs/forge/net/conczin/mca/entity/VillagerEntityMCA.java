/** Stand-in for MCA's VillagerEntityMCA, for running dragon_mca_compat off the game. */
package forge.net.conczin.mca.entity;

import forge.net.conczin.mca.entity.ai.BreedableRelationship;
import forge.net.conczin.mca.entity.ai.Genetics;
import forge.net.conczin.mca.entity.ai.Residency;
import forge.net.conczin.mca.entity.ai.Traits;
import forge.net.conczin.mca.entity.ai.brain.VillagerBrain;
import forge.net.conczin.mca.entity.ai.relationship.Gender;
import forge.net.conczin.mca.server.world.data.FamilyTree;
import forge.net.conczin.mca.server.world.data.FamilyTreeNode;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** MCA's villager: gender, traits, brain (move state, memories), residency and relationships, saved to NBT. */
public class VillagerEntityMCA extends Villager implements VillagerLike<VillagerEntityMCA> {
    private static final EntityDataAccessor<Integer> GENDER =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);

    private final Genetics genetics = new Genetics(this);
    private final Traits traits = new Traits();
    private final VillagerBrain<VillagerEntityMCA> mcaBrain = new VillagerBrain<>(this);
    private final Residency residency = new Residency(this);
    private final BreedableRelationship relations = new BreedableRelationship(this);

    public VillagerEntityMCA(EntityType<VillagerEntityMCA> type, Level level) {
        super(type, level);
        setGender(type == EntitiesMCA.FEMALE_VILLAGER.get() ? Gender.FEMALE : Gender.MALE);
    }

    public static AttributeSupplier.Builder createVillagerAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22279_, 0.5D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22281_, 2.0D)
                .m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(Attributes.f_22285_, 0.0D)
                .m_22268_(Attributes.f_22278_, 0.0D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        m_20088_().m_135372_(GENDER, Gender.MALE.ordinal());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("gender", getGender().name());
        tag.m_128365_("traits", traits.save());
        tag.m_128365_("villagerBrain", mcaBrain.save());
        ResourceLocation profession = BuiltInRegistries.f_256735_.m_7981_(getProfession());
        if (profession != null) tag.m_128359_("profession", profession.toString());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("gender")) setGender(Gender.valueOf(tag.m_128461_("gender")));
        traits.load(tag.m_128469_("traits"));
        mcaBrain.load(tag.m_128469_("villagerBrain"));
        if (tag.m_128441_("profession")) {
            VillagerProfession profession = BuiltInRegistries.f_256735_.m_7745_(ResourceLocation.m_135820_(tag.m_128461_("profession")));
            if (profession != null) setProfession(profession);
        }
    }

    /** A baby villager of random gender, its parents written into the family tree. */
    @Override
    public AgeableMob m_142606_(ServerLevel level, AgeableMob mate) {
        Gender gender = m_217043_().m_188499_() ? Gender.FEMALE : Gender.MALE;
        VillagerEntityMCA child = (gender == Gender.FEMALE ? EntitiesMCA.FEMALE_VILLAGER : EntitiesMCA.MALE_VILLAGER).get().m_20615_(level);
        if (child == null) return null;
        child.m_146762_(-24000);
        FamilyTree tree = FamilyTree.get(level);
        FamilyTreeNode node = tree.getOrCreate(child);
        boolean selfMale = getGender() == Gender.MALE;
        node.setFather(tree.getOrCreate(selfMale || mate == null ? this : mate));
        if (mate != null) node.setMother(tree.getOrCreate(selfMale ? mate : this));
        return child;
    }

    public Gender getGender() {
        return Gender.values()[m_20088_().m_135370_(GENDER)];
    }

    public void setGender(Gender gender) {
        m_20088_().m_135381_(GENDER, gender.ordinal());
    }

    @Override
    public Genetics getGenetics() {
        return genetics;
    }

    @Override
    public Traits getTraits() {
        return traits;
    }

    @Override
    public VillagerBrain<VillagerEntityMCA> getVillagerBrain() {
        return mcaBrain;
    }

    public Residency getResidency() {
        return residency;
    }

    public BreedableRelationship getRelationships() {
        return relations;
    }

    public VillagerProfession getProfession() {
        return m_7141_().m_35571_();
    }

    public void setProfession(VillagerProfession profession) {
        m_34375_(m_7141_().m_35565_(profession));
    }

    /** MCA's guards and archers. */
    public boolean isGuard() {
        ResourceLocation id = BuiltInRegistries.f_256735_.m_7981_(getProfession());
        return id != null && "mca".equals(id.m_135827_()) && ("guard".equals(id.m_135815_()) || "archer".equals(id.m_135815_()));
    }

    /** Says a dialogue line to the player (MCA's dialogue key, kept as the line's text). */
    public void sendChatMessage(Player target, String phrase) {
        target.m_213846_(Component.m_237113_(m_7755_().getString() + ": " + phrase));
    }
}
