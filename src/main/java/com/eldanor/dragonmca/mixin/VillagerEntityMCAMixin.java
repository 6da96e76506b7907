/*
 * Gives every VillagerEntityMCA a set of dragon-compat values that live in its synced entity data,
 * so they reach clients as well as the server, and are mirrored to the entity's NBT. The accessors
 * are created once as static fields, given defaults when the entity defines its synced data, and
 * after that are read and written only through the DragonRaceHolder getters and setters, several
 * of which clamp or normalize their input. Save writes each value under a namespaced key, and load
 * sends each value back through the same setters, so stored data passes the same checks. Two
 * injections into the method that takes a mate and returns an AgeableMob cancel it for infertile
 * races and copy one parent's race onto the returned mob.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.AllianceData;
import com.eldanor.dragonmca.race.DragonCombatForm;
import com.eldanor.dragonmca.race.DragonPermanentForm;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Adds synced, NBT-persisted dragon race data to every VillagerEntityMCA.
 */
@Mixin(value = VillagerEntityMCA.class, remap = false)
public abstract class VillagerEntityMCAMixin implements DragonRaceHolder {

    /**
     * All NBT keys carry the dragon_mca_compat: prefix, which keeps them apart from other keys
     * written into the same entity tag.
     */
    @Unique private static final String DRAGON_MCA_RACE_KEY = "dragon_mca_compat:race";
    @Unique private static final String DRAGON_MCA_FORM_KEY = "dragon_mca_compat:permanent_form";
    @Unique private static final String DRAGON_MCA_COMBAT_FORM_KEY = "dragon_mca_compat:combat_form";
    @Unique private static final String DRAGON_MCA_BIO_CHILD_PALETTE_KEY = "dragon_mca_compat:bio_child_palette";
    @Unique private static final String DRAGON_MCA_CELL_JR_COUNT_KEY = "dragon_mca_compat:cell_jr_count";

    /**
     * Accessors are created once per class at static initialization, but each entity still needs a
     * default for each of them from dragonMca$defineSynchedData. Reading an accessor that was
     * never given a value fails, so any new accessor needs a matching line there.
     */
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_RACE =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_FORM =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_COMBAT_FORM =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_COMBAT_ANIMATION =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final EntityDataAccessor<Integer> DRAGON_MCA_COMBAT_ANIMATION_TICKS =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);
    /**
     * A palette of -1 means none. The setter keeps only 0 to 3 and turns every other value into
     * -1.
     */
    @Unique private static final EntityDataAccessor<Integer> DRAGON_MCA_BIO_CHILD_PALETTE =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);
    /**
     * The count never goes below zero because the setter clamps it.
     */
    @Unique private static final EntityDataAccessor<Integer> DRAGON_MCA_CELL_JR_COUNT =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);

    // Empire data. Empty string = not part of an empire.
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_EMPIRE_OWNER =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_EMPIRE_OWNER_NAME =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    /**
     * The logo defaults to the empty stack, and save writes no key while it is empty.
     */
    @Unique private static final EntityDataAccessor<ItemStack> DRAGON_MCA_EMPIRE_LOGO =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135033_);

    @Unique private static final String DRAGON_MCA_EMPIRE_OWNER_KEY = "dragon_mca_compat:empire_owner";
    @Unique private static final String DRAGON_MCA_EMPIRE_OWNER_NAME_KEY = "dragon_mca_compat:empire_owner_name";
    @Unique private static final String DRAGON_MCA_EMPIRE_LOGO_KEY = "dragon_mca_compat:empire_logo";

    // DMZ faction data: the unit's form and its stack form.
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_DMZ_FORM =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    /**
     * Both DMZ strings default to "", and their setters store null as "".
     */
    @Unique private static final EntityDataAccessor<String> DRAGON_MCA_DMZ_STACK =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135030_);
    @Unique private static final String DRAGON_MCA_DMZ_FORM_KEY = "dragon_mca_compat:dmz_form";
    @Unique private static final String DRAGON_MCA_DMZ_STACK_KEY = "dragon_mca_compat:dmz_stack_form";

    // Mercenary rank, clamped to 1-50.
    @Unique private static final EntityDataAccessor<Integer> DRAGON_MCA_RANK =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);
    /**
     * Load uses rank 1 when this key is missing, which matches the default in
     * dragonMca$defineSynchedData. The setter takes its upper bound from AllianceData.MAX_RANKS.
     */
    @Unique private static final String DRAGON_MCA_RANK_KEY = "dragon_mca_compat:rank";

    // Torn outfit bitmask (lowest 4 bits).
    @Unique private static final EntityDataAccessor<Integer> DRAGON_MCA_TORN =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135028_);
    /**
     * Only the low four bits survive the setter, so a value with higher bits set is reduced when
     * it is set or loaded.
     */
    @Unique private static final String DRAGON_MCA_TORN_KEY = "dragon_mca_compat:torn_outfit";

    // Gift outfit as a CompoundTag (empty = no gift).
    @Unique private static final EntityDataAccessor<CompoundTag> DRAGON_MCA_GIFT_OUTFIT =
            SynchedEntityData.m_135353_(VillagerEntityMCA.class, EntityDataSerializers.f_135042_);
    /**
     * Save always writes this key, even when the outfit tag is empty.
     */
    @Unique private static final String DRAGON_MCA_GIFT_OUTFIT_KEY = "dragon_mca_compat:gift_outfit";

    /**
     * Runs after the base method has defined the entity's own synced data. It gives every accessor
     * above its starting value, and these are the values a fresh entity keeps until load or a
     * setter changes them.
     */
    @Inject(method = "m_8097_", at = @At("TAIL"), remap = false)
    private void dragonMca$defineSynchedData(CallbackInfo ci) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_RACE, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_FORM, "BASE");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_COMBAT_FORM, "BASE");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_COMBAT_ANIMATION, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_COMBAT_ANIMATION_TICKS, 0);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_BIO_CHILD_PALETTE, -1);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_CELL_JR_COUNT, 0);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_EMPIRE_OWNER, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_EMPIRE_OWNER_NAME, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_EMPIRE_LOGO, ItemStack.f_41583_);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_DMZ_FORM, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_DMZ_STACK, "");
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_RANK, 1);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_TORN, 0);
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135372_(DRAGON_MCA_GIFT_OUTFIT, new CompoundTag());
    }

    /**
     * Runs at the end of the base save, so these entries go into the same tag the entity writes.
     */
    @Inject(method = "m_7380_", at = @At("TAIL"), remap = false)
    private void dragonMca$saveRace(CompoundTag tag, CallbackInfo ci) {
        DragonRace race = this.dragonMca$getRace();
        // A race that reads as null writes no race key. On load that entity again gets no race
        // from the tag.
        if (race != null) {
            tag.m_128359_(DRAGON_MCA_RACE_KEY, race.name());
        }
        tag.m_128359_(DRAGON_MCA_FORM_KEY, this.dragonMca$getPermanentForm().name());
        tag.m_128359_(DRAGON_MCA_COMBAT_FORM_KEY, this.dragonMca$getCombatForm().name());
        tag.m_128405_(DRAGON_MCA_BIO_CHILD_PALETTE_KEY, this.dragonMca$getBioChildPalette());
        tag.m_128405_(DRAGON_MCA_CELL_JR_COUNT_KEY, this.dragonMca$getCellJrCount());
        tag.m_128359_(DRAGON_MCA_EMPIRE_OWNER_KEY, this.dragonMca$getEmpireOwner());
        tag.m_128359_(DRAGON_MCA_EMPIRE_OWNER_NAME_KEY, this.dragonMca$getEmpireOwnerName());
        // An empty logo writes nothing. Load then finds the key missing and restores the empty
        // stack.
        if (!this.dragonMca$getEmpireLogo().m_41619_()) {
            tag.m_128365_(DRAGON_MCA_EMPIRE_LOGO_KEY, this.dragonMca$getEmpireLogo().m_41739_(new CompoundTag()));
        }
        tag.m_128359_(DRAGON_MCA_DMZ_FORM_KEY, this.dragonMca$getDmzForm());
        tag.m_128359_(DRAGON_MCA_DMZ_STACK_KEY, this.dragonMca$getDmzStackForm());
        tag.m_128405_(DRAGON_MCA_RANK_KEY, this.dragonMca$getRank());
        tag.m_128405_(DRAGON_MCA_TORN_KEY, this.dragonMca$getTornOutfit());
        tag.m_128365_(DRAGON_MCA_GIFT_OUTFIT_KEY, this.dragonMca$getGiftOutfit().m_6426_());
    }

    /**
     * Runs at the end of the base load. Each value goes through its setter, so the clamps and null
     * handling below also apply to stored data.
     */
    @Inject(method = "m_7378_", at = @At("TAIL"), remap = false)
    private void dragonMca$loadRace(CompoundTag tag, CallbackInfo ci) {
        // An absent race means not a dragon; no default race is applied.
        DragonRace race = DragonRace.read(tag.m_128461_(DRAGON_MCA_RACE_KEY));
        // When read returns null, the synced race is left as it was: "" for a freshly defined
        // entity.
        if (race != null) {
            this.dragonMca$setRace(race);
        }
        this.dragonMca$setPermanentForm(DragonPermanentForm.read(tag.m_128461_(DRAGON_MCA_FORM_KEY)));
        this.dragonMca$setCombatForm(DragonCombatForm.read(tag.m_128461_(DRAGON_MCA_COMBAT_FORM_KEY)));
        // The presence checks make a missing palette load as -1 and a missing count as 0. They do
        // not depend on whatever the plain integer read gives for an absent key.
        this.dragonMca$setBioChildPalette(tag.m_128441_(DRAGON_MCA_BIO_CHILD_PALETTE_KEY) ? tag.m_128451_(DRAGON_MCA_BIO_CHILD_PALETTE_KEY) : -1);
        this.dragonMca$setCellJrCount(tag.m_128441_(DRAGON_MCA_CELL_JR_COUNT_KEY) ? tag.m_128451_(DRAGON_MCA_CELL_JR_COUNT_KEY) : 0);
        this.dragonMca$setEmpireOwner(tag.m_128461_(DRAGON_MCA_EMPIRE_OWNER_KEY));
        this.dragonMca$setEmpireOwnerName(tag.m_128461_(DRAGON_MCA_EMPIRE_OWNER_NAME_KEY));
        // A missing logo key gives the empty stack, which matches what save writes for an empty
        // logo.
        this.dragonMca$setEmpireLogo(tag.m_128441_(DRAGON_MCA_EMPIRE_LOGO_KEY)
                ? ItemStack.m_41712_(tag.m_128469_(DRAGON_MCA_EMPIRE_LOGO_KEY)) : ItemStack.f_41583_);
        this.dragonMca$setDmzForm(tag.m_128461_(DRAGON_MCA_DMZ_FORM_KEY));
        this.dragonMca$setDmzStackForm(tag.m_128461_(DRAGON_MCA_DMZ_STACK_KEY));
        // A missing rank loads as 1. A stored value outside the range is clamped by the setter, so
        // 0 becomes 1.
        this.dragonMca$setRank(tag.m_128441_(DRAGON_MCA_RANK_KEY) ? tag.m_128451_(DRAGON_MCA_RANK_KEY) : 1);
        // No presence check is needed here, because the setter masks whatever integer is read.
        this.dragonMca$setTornOutfit(tag.m_128451_(DRAGON_MCA_TORN_KEY));
        this.dragonMca$setGiftOutfit(tag.m_128469_(DRAGON_MCA_GIFT_OUTFIT_KEY));
    }

    /**
     * Cancels at HEAD with a null result when either this villager or a DragonRaceHolder mate has
     * a race whose isFertile is false. A mate that is not a holder, or that has no race, never
     * blocks. For example, a fertile self with an infertile partner gives null, and two villagers
     * with no race go through unchanged.
     */
    @Inject(method = "m_142606_", at = @At("HEAD"), cancellable = true, remap = false)
    private void dragonMca$blockSterileBreeding(ServerLevel level, AgeableMob mate, CallbackInfoReturnable<AgeableMob> cir) {
        DragonRace self = this.dragonMca$getRace();
        DragonRace partner = mate instanceof DragonRaceHolder holder ? holder.dragonMca$getRace() : null;
        if ((self != null && !self.isFertile()) || (partner != null && !partner.isFertile())) {
            cir.setReturnValue(null);
        }
    }

    /**
     * Runs when the method returns and acts only on a result that is a DragonRaceHolder. A null
     * result fails the instanceof test, so nothing is set.
     */
    @Inject(method = "m_142606_", at = @At("RETURN"), remap = false)
    private void dragonMca$inheritRace(ServerLevel level, AgeableMob mate, CallbackInfoReturnable<AgeableMob> cir) {
        if (!(cir.getReturnValue() instanceof DragonRaceHolder child)) {
            return;
        }
        DragonRace self = this.dragonMca$getRace();
        DragonRace partner = mate instanceof DragonRaceHolder holder ? holder.dragonMca$getRace() : null;
        if (self == null || partner == null) {
            // A child only inherits a race when both parents have one.
            return;
        }
        // Chooses self's race when the boolean taken from this villager is true, and partner's
        // race otherwise. When this line is skipped, the returned mob keeps its own race.
        child.dragonMca$setRace(((VillagerEntityMCA) (Object) this).m_217043_().m_188499_() ? self : partner);
    }

    @Override
    public DragonRace dragonMca$getRace() {
        // Race is stored as its enum name and turned back by DragonRace.read. Save and both
        // breeding hooks treat a null result from this getter as no race.
        return DragonRace.read(((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_RACE));
    }

    /**
     * Calls race.name(), so a race is required. The callers in this class pass it only after a
     * null check.
     */
    @Override
    public void dragonMca$setRace(DragonRace race) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_RACE, race.name());
    }

    /**
     * Form values are stored as enum names and parsed back by DragonPermanentForm.read on every
     * get.
     */
    @Override
    public DragonPermanentForm dragonMca$getPermanentForm() {
        return DragonPermanentForm.read(((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_FORM));
    }

    @Override
    public void dragonMca$setPermanentForm(DragonPermanentForm form) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_FORM, form.name());
    }

    @Override
    public DragonCombatForm dragonMca$getCombatForm() {
        // The combat form works like the permanent form: its name is stored, and
        // DragonCombatForm.read parses it back.
        return DragonCombatForm.read(((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_COMBAT_FORM));
    }

    @Override
    public void dragonMca$setCombatForm(DragonCombatForm form) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_COMBAT_FORM, form.name());
    }

    @Override
    public String dragonMca$getCombatAnimation() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_COMBAT_ANIMATION);
    }

    /**
     * A null animation is stored as "", which is the default, so the getter never returns null.
     */
    @Override
    public void dragonMca$setCombatAnimation(String animation) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_COMBAT_ANIMATION, animation == null ? "" : animation);
    }

    @Override
    public int dragonMca$getCombatAnimationTicks() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_COMBAT_ANIMATION_TICKS);
    }

    /**
     * Negative ticks are clamped to 0. For example, -5 is stored as 0 and 12 as 12.
     */
    @Override
    public void dragonMca$setCombatAnimationTicks(int ticks) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_COMBAT_ANIMATION_TICKS, Math.max(0, ticks));
    }

    @Override
    public int dragonMca$getBioChildPalette() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_BIO_CHILD_PALETTE);
    }

    /**
     * For example, 2 is kept, while 4 and -7 are both stored as -1.
     */
    @Override
    public void dragonMca$setBioChildPalette(int palette) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_BIO_CHILD_PALETTE,
                palette >= 0 && palette <= 3 ? palette : -1);
    }

    @Override
    public int dragonMca$getCellJrCount() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_CELL_JR_COUNT);
    }

    /**
     * For example, -3 is stored as 0.
     */
    @Override
    public void dragonMca$setCellJrCount(int count) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_CELL_JR_COUNT, Math.max(0, count));
    }

    @Override
    public String dragonMca$getEmpireOwner() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_EMPIRE_OWNER);
    }

    /**
     * Null is stored as "", which is the value that means no empire.
     */
    @Override
    public void dragonMca$setEmpireOwner(String owner) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_EMPIRE_OWNER, owner == null ? "" : owner);
    }

    @Override
    public String dragonMca$getEmpireOwnerName() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_EMPIRE_OWNER_NAME);
    }

    /**
     * Null is stored as "", the same as the owner.
     */
    @Override
    public void dragonMca$setEmpireOwnerName(String name) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_EMPIRE_OWNER_NAME, name == null ? "" : name);
    }

    @Override
    public ItemStack dragonMca$getEmpireLogo() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_EMPIRE_LOGO);
    }

    /**
     * Null is stored as the empty stack, so the getter and save always have a stack to test.
     */
    @Override
    public void dragonMca$setEmpireLogo(ItemStack logo) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_EMPIRE_LOGO, logo == null ? ItemStack.f_41583_ : logo.m_41777_());
    }

    @Override
    public String dragonMca$getDmzForm() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_DMZ_FORM);
    }

    @Override
    public void dragonMca$setDmzForm(String form) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_DMZ_FORM, form == null ? "" : form);
    }

    @Override
    public String dragonMca$getDmzStackForm() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_DMZ_STACK);
    }

    /**
     * Null is stored as "", the same as the DMZ form.
     */
    @Override
    public void dragonMca$setDmzStackForm(String form) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_DMZ_STACK, form == null ? "" : form);
    }

    @Override
    public int dragonMca$getRank() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_RANK);
    }

    /**
     * Clamped to the range from 1 to AllianceData.MAX_RANKS. For example, 0 becomes 1, and any
     * value above MAX_RANKS becomes MAX_RANKS.
     */
    @Override
    public void dragonMca$setRank(int rank) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_RANK, Math.max(1, Math.min(AllianceData.MAX_RANKS, rank)));
    }

    @Override
    public int dragonMca$getTornOutfit() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_TORN);
    }

    /**
     * For example, 0x13 is stored as 0x3, and -1 is stored as 0xF.
     */
    @Override
    public void dragonMca$setTornOutfit(int mask) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_TORN, mask & 0xF);
    }

    @Override
    public CompoundTag dragonMca$getGiftOutfit() {
        return ((VillagerEntityMCA) (Object) this).m_20088_().m_135370_(DRAGON_MCA_GIFT_OUTFIT);
    }

    /**
     * Null is stored as a new empty tag, so the getter and save never see null.
     */
    @Override
    public void dragonMca$setGiftOutfit(CompoundTag t) {
        ((VillagerEntityMCA) (Object) this).m_20088_().m_135381_(DRAGON_MCA_GIFT_OUTFIT, t == null ? new CompoundTag() : t.m_6426_());
    }
}
