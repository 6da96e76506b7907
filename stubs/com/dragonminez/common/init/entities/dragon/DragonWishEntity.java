/** Stand-in for DragonMineZ's DragonWishEntity, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init.entities.dragon;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** A summoned wish dragon (Shenron, Porunga, ...): who summoned it, until when, and whether a wish was granted. */
public class DragonWishEntity extends Entity {
    private String dragonDefinitionId = "";
    private String ownerName = "";
    private long summonExpiresAt;
    private boolean grantedWish;

    public DragonWishEntity(EntityType<? extends DragonWishEntity> type, Level level) {
        super(type, level);
    }

    public String getDragonDefinitionId() { return dragonDefinitionId; }
    public void setDragonDefinitionId(String id) { dragonDefinitionId = id == null ? "" : id; }
    public String getOwnerName() { return ownerName; }
    public void setOwnerName(String name) { ownerName = name == null ? "" : name; }
    public long getSummonExpiresAt() { return summonExpiresAt; }
    public void setSummonExpiresAt(long time) { summonExpiresAt = time; }
    public void setGrantedWish(boolean granted) { grantedWish = granted; }

    /** Leaves once its time is up. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_ && summonExpiresAt > 0 && m_9236_().m_46467_() >= summonExpiresAt) m_146870_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        dragonDefinitionId = tag.m_128461_("dragon");
        ownerName = tag.m_128461_("owner");
        summonExpiresAt = tag.m_128454_("expires");
        grantedWish = tag.m_128471_("granted");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128359_("dragon", dragonDefinitionId);
        tag.m_128359_("owner", ownerName);
        tag.m_128356_("expires", summonExpiresAt);
        tag.m_128379_("granted", grantedWish);
    }
}
