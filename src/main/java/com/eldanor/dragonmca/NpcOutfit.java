package com.eldanor.dragonmca;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.Memories;
import forge.net.conczin.mca.entity.ai.Relationship;

import java.lang.reflect.Field;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Villager outfits and combat wear. Each villager gets a stable procedural set of dragonminez
 * armor, which a gift from its empire owner can replace slot by slot. Hits wear down one worn
 * piece at a time; a piece at 0 hp tears, and torn slots are mended on a later in-game day.
 */
@Mod.EventBusSubscriber(modid = "dragon_mca_compat")
public final class NpcOutfit {
    private NpcOutfit() {}

    /** Torso + legs + feet can be worn and torn; the head stays bare. */
    private static final EquipmentSlot[] WORN =
        {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private static final float PIECE_HP = 30f; // damage a piece takes before it tears
    private static final String HP_PREFIX = "dragon_mca_compat:outfit_hp_";
    private static final String TORN_DAY = "dragon_mca_compat:outfit_torn_day";

    /** Cached reflective handle to {@link Relationship}'s {@code entity} field. */
    private static Field relationshipEntity;

    /**
     * Each worn slot has its own bit, so one int records all tears; FEET+CHEST torn is 5. Any
     * other slot maps to 8.
     */
    public static int bit(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> 1;
            case LEGS -> 2;
            case CHEST -> 4;
            default -> 8;
        };
    }

    public static boolean isTorn(int mask, EquipmentSlot slot) {
        return (mask & bit(slot)) != 0;
    }

    /** The entity a {@link Relationship} belongs to, read reflectively; null if it can't be read. */
    public static Object relationshipOwner(Object relationship) {
        try {
            // The field is cached once found; a failed lookup leaves it null, so the next call
            // tries again.
            if (relationshipEntity == null) {
                Field f = Relationship.class.getDeclaredField("entity");
                f.setAccessible(true);
                relationshipEntity = f;
            }
            return relationshipEntity.get(relationship);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }

    /** The piece this slot is wearing right now: a gift stored for the slot, otherwise the
     *  procedural piece from {@link #outfitFor}. */
    public static ItemStack currentPiece(VillagerEntityMCA v, DragonRace race, int body,
                                         EquipmentSlot slot) {
        CompoundTag gift = ((DragonRaceHolder) v).dragonMca$getGiftOutfit();
        // Gifts are keyed by the slot's name, the same key tryWearGift writes.
        if (gift.m_128441_(slot.m_20751_())) {
            return ItemStack.m_41712_(gift.m_128469_(slot.m_20751_()));
        }
        return outfitFor(v, race, body, slot);
    }

    /**
     * The villager's empire owner hands over a dragonminez armor piece: one item is stored as
     * the gift for its slot, that slot's wear is cleared, and the villager gains hearts and
     * thanks the player. Returns false if the held item isn't accepted.
     */
    public static boolean tryWearGift(VillagerEntityMCA v, ServerPlayer player, Memories mem) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_() || !(held.m_41720_() instanceof ArmorItem)) return false;
        ResourceLocation key = BuiltInRegistries.f_257033_.m_7981_(held.m_41720_());
        if (key == null || !"dragonminez".equals(key.m_135827_())) return false;
        DragonRaceHolder holder = (DragonRaceHolder) v;
        // The owner is stored as a UUID string; a villager without an owner never accepts.
        if (!player.m_20148_().toString().equals(holder.dragonMca$getEmpireOwner())) return false;

        var slot = ((ArmorItem) held.m_41720_()).m_40402_();
        var gift = holder.dragonMca$getGiftOutfit().m_6426_();
        // Only one item is stored, whatever the size of the held stack.
        gift.m_128365_(slot.m_20751_(), held.m_255036_(1).m_41739_(new CompoundTag()));
        holder.dragonMca$setGiftOutfit(gift);
        // A fresh piece: clear any wear on this slot.
        holder.dragonMca$setTornOutfit(holder.dragonMca$getTornOutfit() & ~bit(slot));
        // Removing the hp key lets the new piece start at full PIECE_HP.
        v.getPersistentData().m_128473_(HP_PREFIX + slot.m_20751_());

        if (!player.m_150110_().f_35937_) held.m_41774_(1);
        // A failure to add hearts does not undo the gift already stored.
        try { mem.modHearts(5); } catch (RuntimeException ignored) {}
        v.sendChatMessage(player, "gift.great");
        if (v.m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123750_,
                v.m_20185_(), v.m_20186_() + 2.0, v.m_20189_(), 5, 0.3, 0.2, 0.3, 0.0);
            sl.m_5594_(null, v.m_20183_(), SoundEvents.f_11675_,
                SoundSource.NEUTRAL, 1f, 1f);
        }
        return true;
    }

    /** Stable per-entity body type: 0-2 for frost demons, 1-2 for everyone else. Shared by
     *  outfit selection and the wear gate so they agree on which slots are worn. */
    public static int bodyType(VillagerEntityMCA v, DragonRace race) {
        // floorMod keeps negative hash codes in range, e.g. -7 gives 2 for frost demons.
        if (race == DragonRace.FROST_DEMON) return Math.floorMod(v.m_20148_().hashCode(), 3);
        return 1 + Math.floorMod(v.m_20148_().hashCode(), 2);
    }

    /**
     * Wear-down: each hit takes its damage off the hidden hp of one worn piece; the piece tears
     * at zero. Only untorn slots that actually wear something count.
     *
     * <p>Which slot wears first is weighted: 55% chest → legs → feet, 30% legs → chest → feet,
     * 15% feet → legs → chest.
     */
    @SubscribeEvent(priority = EventPriority.LOW)
    public static void wearDown(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof VillagerEntityMCA v)
            || !(v.m_9236_() instanceof ServerLevel sl)) return;
        if (v.m_6162_() || event.getAmount() <= 0) return; // children and harmless hits don't wear
        DragonRaceHolder holder = (DragonRaceHolder) v;
        DragonRace race = holder.dragonMca$getRace();
        if (race == null) return;
        int torn = holder.dragonMca$getTornOutfit();
        int body = bodyType(v, race);

        // A "piece" is the current one — the gift if one is stored for the slot, else the
        // procedural set; an empty slot never tears.
        EquipmentSlot chosen = null;
        // r = 0.6 falls in the 0.55–0.85 band and picks legs first.
        float r = v.m_217043_().m_188501_();
        // WORN is shared and only iterated here, never modified.
        EquipmentSlot[] order = r < 0.55f ? WORN
            : r < 0.85f ? new EquipmentSlot[]{EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.FEET}
            : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST};
        for (EquipmentSlot slot : order) {
            if (isTorn(torn, slot)) continue;
            if (!currentPiece(v, race, body, slot).m_41619_()) { chosen = slot; break; }
        }
        if (chosen == null) return; // nothing worn
        String key = HP_PREFIX + chosen.m_20751_();
        float hp = v.getPersistentData().m_128441_(key)
            ? v.getPersistentData().m_128457_(key) : PIECE_HP;
        hp -= event.getAmount();

        // Exactly 0 tears. At 30 hp, hits of 12 leave 18, then 6, and the third tears.
        if (hp > 0) {
            v.getPersistentData().m_128350_(key, hp);
            return;
        }
        // The hp key goes away so a mended slot starts fresh at PIECE_HP.
        v.getPersistentData().m_128473_(key);
        holder.dragonMca$setTornOutfit(torn | bit(chosen));
        // A day is 24000 ticks, so tick 50000 is day 2. One date serves all slots, so a later tear
        // also delays mending of earlier ones.
        v.getPersistentData().m_128356_(TORN_DAY,
            Math.floorDiv(sl.m_46468_(), 24000L)); // day of the tear, for mending

        // Read before the gift is removed, so the particles show the piece that actually tore.
        ItemStack wornStack = currentPiece(v, race, body, chosen);
        // A torn gift is gone for good.
        var gift = holder.dragonMca$getGiftOutfit();
        if (gift.m_128441_(chosen.m_20751_())) {
            gift = gift.m_6426_();
            gift.m_128473_(chosen.m_20751_());
            holder.dragonMca$setGiftOutfit(gift);
        }
        sl.m_5594_(null, v.m_20183_(), SoundEvents.f_12018_,
            SoundSource.NEUTRAL, 0.9f, 0.9f);
        sl.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, wornStack),
            v.m_20185_(), v.m_20186_() + 1.0, v.m_20189_(), 14, 0.3, 0.4, 0.3, 0.08);
    }

    /** Mending: on any in-game day after the last tear, every torn slot is cleared. */
    public static void tickMend(VillagerEntityMCA v) {
        DragonRaceHolder holder = (DragonRaceHolder) v;
        if (holder.dragonMca$getTornOutfit() == 0) return;
        long today = Math.floorDiv(v.m_9236_().m_46468_(), 24000L);
        // Strictly later day: a tear on day 2 is mended on the first check from day 3 on.
        if (today > v.getPersistentData().m_128454_(TORN_DAY)) {
            holder.dragonMca$setTornOutfit(0);
            v.getPersistentData().m_128473_(TORN_DAY);
        }
    }

    /** The procedural piece for a slot, stable per entity and race; possibly nothing. Never a
     *  helmet. */
    public static ItemStack outfitFor(VillagerEntityMCA v, DragonRace race, int body, EquipmentSlot slot) {
        if (slot == EquipmentSlot.HEAD) return ItemStack.f_41583_; // head is always bare
        // Stable per-entity roll.
        int roll = Math.floorMod(v.m_20148_().hashCode() ^ (race.ordinal() * 97), 100);

        if (race == DragonRace.NAMEKIAN) { // Piccolo's set for a quarter of them
            return roll < 25 ? armor("piccolo_armor", slot) : ItemStack.f_41583_;
        }
        if (race == DragonRace.MAJIN) { // one Buu set per villager
            String[] sets = {"majin_buu_armor", "mighty_majin_armor", "super_buu_armor",
                "evil_buu_armor", "wonder_majin_armor", "majin21_armor"};
            // The set index skips the race mix, so it depends on the UUID alone.
            return armor(sets[Math.floorMod(v.m_20148_().hashCode(), sets.length)], slot);
        }
        if (race == DragonRace.FROST_DEMON) {
            if (body == 2) return ItemStack.f_41583_;
            if (body == 1) {
                // An occasional chest or legs piece.
                if (roll < 15 && slot == EquipmentSlot.CHEST) return armor("raditz_armor", slot);
                // The bands 0–14 and 15–29 don't overlap, so these villagers wear at most one
                // piece.
                if (roll >= 15 && roll < 30 && slot == EquipmentSlot.LEGS) return armor("bardock_dbz_armor", slot);
                return ItemStack.f_41583_;
            }
            // Body type 0: a chest piece for a fifth of them.
            return roll < 20 && slot == EquipmentSlot.CHEST ? armor("bardock_dbz_armor", slot) : ItemStack.f_41583_;
        }
        if (race == DragonRace.BIO_ANDROID) {
            return ItemStack.f_41583_;
        }

        // Everyone else: one set per villager, bare-chested when the roll is under 35.
        String[] clan = {
            "goku_armor", "vegeta_z_armor", "capsule_corp_armor", "bardock_dbz_armor",
            "raditz_armor", "fighter_armor", "dragon_clan_armor", "warrior_clan_armor",
            "goku_super_armor", "future_gohan_armor"
        };
        // Rolls 0–34 leave the chest bare, about 35% of villagers.
        if (slot == EquipmentSlot.CHEST && roll < 35) return ItemStack.f_41583_;
        // The multiplier 37 differs from the 97 in roll, so the set is not tied to the bare-chest
        // roll.
        return armor(clan[Math.floorMod(v.m_20148_().hashCode() ^ (race.ordinal() * 37), clan.length)], slot);
    }

    private static ItemStack armor(String set, EquipmentSlot slot) {
        String type = switch (slot) {
            case FEET -> "boots";
            case LEGS -> "leggings";
            case CHEST -> "chestplate";
            default -> "";
        };
        if (type.isEmpty()) return ItemStack.f_41583_;
        // For example goku_armor with FEET looks up dragonminez:goku_armor_boots.
        var key = new ResourceLocation("dragonminez", set + "_" + type);
        return BuiltInRegistries.f_257033_.m_6612_(key)
            .map(ItemStack::new).orElse(ItemStack.f_41583_); // missing item → bare
    }
}
