/*
 * A client-only fake player that mirrors an MCA villager so DragonMineZ player rendering and
 * GeckoLib animation can draw it. copyFrom sets the villager as current and rebuilds the
 * DragonMineZ character only when a fingerprint of race, gender, forms, palette and outfit
 * changes. It then copies position, rotation, motion, held item and use state every call. The
 * models read currentEntity() and character() afterwards, so copyFrom must run before they do.
 * Body type, face parts, hair and skin shade are derived from the hash of the villager's m_20148_
 * value, so the same villager keeps the same look.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.client.animation.IPlayerAnimatable;
import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.hair.HairManager;
import com.dragonminez.common.hair.HairStyleSlot;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.mojang.authlib.GameProfile;
import com.eldanor.dragonmca.NpcOutfit;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;
import forge.net.conczin.mca.entity.ai.relationship.Gender;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

import software.bernie.geckolib.animatable.GeoReplacedEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Acts as a GeoReplacedEntity for EntityType.f_20492_. It answers IPlayerAnimatable with no-ops or
 * fixed values, so DragonMineZ code querying it sees a player that is not flying, shooting or
 * attacking.
 */
final class McaDmzAvatar extends AbstractClientPlayer implements GeoReplacedEntity, IPlayerAnimatable {
    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The avatar's own StatsData: applyAppearance rewrites its character and copyFrom its status,
     * and getCapability hands it out.
     */
    private final StatsData stats = new StatsData(this);
    /**
     * Built once and cast by getCapability for StatsCapability requests.
     */
    private final LazyOptional<StatsData> statsOptional = LazyOptional.of(() -> stats);
    /**
     * Holds the outfit pieces placed by applyAppearance and is returned from m_150109_ in place of
     * the inherited inventory.
     */
    private final Inventory npcInventory = new Inventory(this);
    /**
     * Null before the first copyFrom and after clear or discardAvatar; the animation controllers
     * read it to pick animations.
     */
    private VillagerEntityMCA current;

    /**
     * Each avatar gets a random profile id with an empty name, and the character is flagged as
     * created before any appearance is applied.
     */
    McaDmzAvatar() {
        super(clientLevel(), new GameProfile(UUID.randomUUID(), ""));
        stats.getStatus().setHasCreatedCharacter(true);
    }

    /**
     * Static because the level is needed as a super-constructor argument, before any instance
     * member can be used.
     */
    private static ClientLevel clientLevel() {
        return Minecraft.m_91087_().f_91073_;
    }

    /**
     * The casts assume the villager implements DragonRaceHolder; a null race is treated as HUMAN
     * here and in both models.
     */
    void copyFrom(VillagerEntityMCA villager) {
        current = villager;
        DragonRace race = ((DragonRaceHolder) villager).dragonMca$getRace();
        if (race == null) race = DragonRace.HUMAN;
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // Fingerprint of everything the appearance depends on; the appearance is rebuilt only when it changes
        long key = villager.m_20148_().getLeastSignificantBits() * 31L
                + race.ordinal() * 1_000_003L
                + (villager.getGenetics().getGender() == Gender.FEMALE ? 7L : 0L)
                + Objects.hashCode(holder.dragonMca$getPermanentForm()) * 10_007L
                + Objects.hashCode(holder.dragonMca$getCombatForm()) * 100_003L
                + (holder.dragonMca$getBioChildPalette() + 2) * 1_000_033L
                + holder.dragonMca$getDmzForm().hashCode() * 7_919L
                + holder.dragonMca$getDmzStackForm().hashCode() * 104_729L
                + holder.dragonMca$getTornOutfit() * 15_485_863L
                + holder.dragonMca$getGiftOutfit().hashCode() * 32_452_843L;
        // Long arithmetic in the key wraps silently, which is harmless because the key is only
        // compared for equality.
        if (key != appearanceKey) {
            appearanceKey = key;
            applyAppearance(villager, race);
        }
        stats.getStatus().setAlive(!villager.m_21224_());
        // Aura and ki charging are on only while the combat animation is base.ki_charge with ticks
        // remaining; any other animation switches both off.
        boolean charging = "base.ki_charge".equals(holder.dragonMca$getCombatAnimation()) && holder.dragonMca$getCombatAnimationTicks() > 0;
        stats.getStatus().setAuraActive(charging);
        stats.getStatus().setChargingKi(charging);
        // f_19854_ to f_19856_ are copied together with the position so the step between them,
        // which the animation controller also measures on the villager, matches.
        m_6034_(villager.m_20185_(), villager.m_20186_(), villager.m_20189_());
        f_19854_ = villager.f_19854_;
        f_19855_ = villager.f_19855_;
        f_19856_ = villager.f_19856_;
        m_146922_(villager.m_146908_());
        m_146926_(villager.m_146909_());
        f_19859_ = villager.f_19859_;
        f_19860_ = villager.f_19860_;
        f_20886_ = villager.f_20886_;
        f_20885_ = villager.m_6080_();
        f_20883_ = villager.f_20883_;
        f_20884_ = villager.f_20884_;
        f_19797_ = villager.f_19797_;
        m_20256_(villager.m_20184_());
        m_6853_(villager.m_20096_());
        // The main hand is replaced only when the ItemStack.m_41728_ comparison fails, so an
        // unchanged item isn't reset on every call.
        if (!ItemStack.m_41728_(m_21205_(), villager.m_21205_())) m_21008_(InteractionHand.MAIN_HAND, villager.m_21205_().m_41777_());
        if (villager.m_6117_()) m_6672_(villager.m_7655_());
        else m_21253_();
    }

    /**
     * Long.MIN_VALUE means nothing applied yet, so the first copyFrom rebuilds the appearance
     * unless the computed key happens to equal it.
     */
    private long appearanceKey = Long.MIN_VALUE;
    /**
     * Hair ids for female villagers; male villagers take ids 1 to 8 instead.
     */
    private static final int[] FEMALE_HAIR = {26, 1, 4, 6, 17};

    /**
     * Writes the whole character in steps where later race branches overwrite the generic colour
     * and hair values set before them, so those branches must stay after the generic setup.
     */
    private void applyAppearance(VillagerEntityMCA villager, DragonRace race) {
        var character = stats.getCharacter();
        DragonRaceHolder holder = (DragonRaceHolder) villager;
        // BIO_ANDROID and FROST_DEMON need ids without the underscore; other races use the
        // lower-cased enum name, e.g. SAIYAN gives saiyan.
        character.setRace(switch (race) {
            case BIO_ANDROID -> "bioandroid";
            case FROST_DEMON -> "frostdemon";
            default -> race.name().toLowerCase(Locale.ROOT);
        });
        character.setGender(villager.getGenetics().getGender() == Gender.FEMALE ? "female" : "male");
        character.setHasSaiyanTail(race == DragonRace.SAIYAN);
        // Three races show a tail, but only SAIYAN gets the Saiyan-tail flag.
        stats.getStatus().setTailVisible(race == DragonRace.SAIYAN || race == DragonRace.BIO_ANDROID || race == DragonRace.FROST_DEMON);
        // floorMod keeps negative hashes in range: a hash of -7 gives frost demons
        // floorMod(-7,3)=2 and other races 1+floorMod(-7,2)=2, so frost demons get 0 to 2 and the
        // rest 1 or 2.
        int bodyType = race == DragonRace.FROST_DEMON ? Math.floorMod(villager.m_20148_().hashCode(), 3) : 1 + Math.floorMod(villager.m_20148_().hashCode(), 2);
        character.setBodyType(bodyType);
        // variant is 0 to 7 and also picks the skin shade in color; variant 5 gives eyes 2, nose
        // 1, mouth 1 and shade index 1.
        int variant = Math.floorMod(villager.m_20148_().hashCode(), 8);
        character.setEyesType(Math.floorMod(variant, 3));
        character.setNoseType(Math.floorMod(variant, 2));
        character.setMouthType(Math.floorMod(variant, 2));
        boolean female = villager.getGenetics().getGender() == Gender.FEMALE;
        // XOR with ordinal*31 lets the same villager get different hair per race; a roll of 13
        // gives female id FEMALE_HAIR[3]=6 and male id 1+5=6.
        int hairRoll = Math.floorMod(villager.m_20148_().hashCode() ^ (race.ordinal() * 31), 65536);
        int hairId = female ? FEMALE_HAIR[hairRoll % FEMALE_HAIR.length] : 1 + (hairRoll % 8);
        boolean hasHair = race == DragonRace.HUMAN || race == DragonRace.SAIYAN || race == DragonRace.MAJIN;
        String body = color(race, variant);
        // Female Majin hair matches the body colour; every other case starts from one dark colour
        // that race branches below may replace.
        String hair = race == DragonRace.MAJIN && female ? body : "#22150B";
        character.setHairId(hairId);
        character.setRenderHairBase(hasHair);
        if (hasHair) {
            for (HairStyleSlot slot : HairStyleSlot.values()) {
                CustomHair style = HairManager.getPresetStyle(hairId, slot);
                // A slot with no preset keeps whatever style it already had.
                if (style != null) character.setHairStyle(slot, style);
            }
        } else character.clearHairStyles();
        character.setBodyColor(body);
        character.setHairColor(hair);
        DmzPlayerFormBridge.apply(character, race, holder.dragonMca$getPermanentForm(), holder.dragonMca$getCombatForm(), holder.dragonMca$getDmzForm(), holder.dragonMca$getDmzStackForm());
        character.setEye1Color(race == DragonRace.FROST_DEMON ? "#FF001D" : "#222629");
        character.setEye2Color(race == DragonRace.BIO_ANDROID ? "#F06F6E" : "#222629");
        // Namekian, Bio-Android and Frost Demon branches set hairId -1 and hide base hair,
        // replacing the generic hair setup.
        if (race == DragonRace.NAMEKIAN) {
            character.setBodyColor("#1FAA24");
            character.setBodyColor2("#BB2024");
            character.setBodyColor3("#FF86A6");
            character.setHairColor("#80FF69");
            character.setHairId(-1);
            character.setRenderHairBase(false);
        } else if (race == DragonRace.BIO_ANDROID) {
            // Palettes 0 to 3 give a fixed three-colour set; any other value, such as -1, yields
            // null and the default colours below.
            String[] col = bioChildColors(holder.dragonMca$getBioChildPalette());
            character.setBodyColor(col == null ? "#187600" : col[0]);
            character.setBodyColor2(col == null ? "#9FE321" : col[1]);
            character.setBodyColor3(col == null ? "#FF7600" : col[2]);
            character.setHairColor(col == null ? "#187600" : col[0]);
            character.setEye1Color("#2E2424");
            character.setEye2Color("#F06F6E");
            character.setHairId(-1);
            character.setRenderHairBase(false);
        } else if (race == DragonRace.MAJIN) {
            character.setBodyColor2(body);
            character.setBodyColor3(body);
        } else if (race == DragonRace.FROST_DEMON) {
            // Uses the same hash mod 3 as the frost demon body type, so each body type has its own
            // colour set.
            switch (Math.floorMod(villager.m_20148_().hashCode(), 3)) {
                case 0 -> { character.setBodyColor("#FFFFFF"); character.setBodyColor2("#9B4DFF"); character.setBodyColor3("#FF001D"); character.setHairColor("#FF001D"); }
                case 1 -> { character.setBodyColor("#FFFFFF"); character.setBodyColor2("#E8A2FF"); character.setBodyColor3("#FF39A9"); character.setHairColor("#8B1BCC"); }
                default -> { character.setBodyColor("#808080"); character.setBodyColor2("#00E5FF"); character.setBodyColor3("#27C94B"); character.setHairColor("#8B1BCC"); }
            }
            character.setHairId(-1);
            character.setRenderHairBase(false);
        } else {
            // Human and Saiyan land here; a Saiyan's second body colour matches the hair.
            character.setBodyColor2(race == DragonRace.SAIYAN ? hair : "#FFFFFF");
            character.setBodyColor3("#FFFFFF");
        }
        boolean clothed = false;
        int torn = holder.dragonMca$getTornOutfit();
        // A torn slot is emptied instead of asking NpcOutfit for its piece, and armored is set if
        // any slot ends up non-empty.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack equipped = NpcOutfit.isTorn(torn, slot) ? ItemStack.f_41583_ : NpcOutfit.currentPiece(villager, race, bodyType, slot);
            npcInventory.f_35975_.set(slot.m_20749_(), equipped);
            if (!equipped.m_41619_()) clothed = true;
        }
        character.setArmored(clothed);
    }

    /**
     * The shade index is variant % 4, so variants 1 and 5 share a shade; the switch has no default
     * and must cover every DragonRace constant to compile.
     */
    private static String color(DragonRace race, int variant) {
        return switch (race) {
            case HUMAN, SAIYAN -> new String[]{"#FFD3C9", "#E6AC85", "#B97855", "#8D573B"}[variant % 4];
            case NAMEKIAN -> new String[]{"#49BC3A", "#329C32", "#66C846", "#25832C"}[variant % 4];
            case MAJIN -> new String[]{"#FF8AE8", "#E96FCF", "#C957B4", "#FFB2F1"}[variant % 4];
            case BIO_ANDROID -> new String[]{"#35B63A", "#62C94A", "#238A35", "#8ACB51"}[variant % 4];
            case FROST_DEMON -> new String[]{"#D6AAFF", "#C98AF0", "#E6CCFF", "#A56BDA"}[variant % 4];
        };
    }

    /**
     * Returns the body, second and third colours for palettes 0 to 3 and null otherwise, which the
     * caller treats as the default set.
     */
    private static String[] bioChildColors(int palette) {
        return switch (palette) {
            case 0 -> new String[]{"#196BFF", "#72B7FF", "#082E8A"};
            case 1 -> new String[]{"#00D4E8", "#72FAFF", "#006B75"};
            case 2 -> new String[]{"#FF7900", "#FFD05B", "#842900"};
            case 3 -> new String[]{"#161616", "#555555", "#050505"};
            default -> null;
        };
    }

    /**
     * Keeps appearanceKey, so copying the same unchanged villager later skips the rebuild.
     */
    void clear() {
        current = null;
    }

    /**
     * Unlike clear, also removes this entity with reason DISCARDED.
     */
    void discardAvatar() {
        current = null;
        m_142467_(Entity.RemovalReason.DISCARDED);
    }

    /**
     * Null until copyFrom; both models cast and dereference it, so they must only be asked after
     * copyFrom.
     */
    VillagerEntityMCA currentEntity() {
        return current;
    }

    com.dragonminez.common.stats.character.Character character() {
        return stats.getCharacter();
    }

    /**
     * The null check covers calls made from the super constructor, before field initialisers have
     * run.
     */
    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap == StatsCapability.INSTANCE) return statsOptional != null ? statsOptional.cast() : LazyOptional.empty();
        return super.getCapability(cap, side);
    }
    public AnimatableInstanceCache getAnimatableInstanceCache() { return cache; }
    public EntityType<?> getReplacingEntityType() { return EntityType.f_20492_; }
    /**
     * Falls back to the inherited inventory while npcInventory is still null during super
     * construction.
     */
    @Override public Inventory m_150109_() { return npcInventory != null ? npcInventory : super.m_150109_(); }
    /**
     * Lists the armour in the same feet-to-head order applyAppearance fills.
     */
    public Iterable<ItemStack> m_6168_() { return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD)); }
    /**
     * The main controller has a 4-tick transition and picks, in order: a combat animation while
     * ticks remain, flight, crouching, then walk or idle. Ids starting with base. loop and others
     * play once.
     */
    @Override public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "controller", 4, state -> {
            // Combat and flight both require m_6162_ to be false, so when it is true only the
            // crouching animations are chosen.
            if (current instanceof DragonRaceHolder holder && !current.m_6162_() && holder.dragonMca$getCombatAnimationTicks() > 0 && !holder.dragonMca$getCombatAnimation().isBlank())
                return state.setAndContinue(holder.dragonMca$getCombatAnimation().startsWith("base.") ? RawAnimation.begin().thenLoop(holder.dragonMca$getCombatAnimation()) : RawAnimation.begin().thenPlay(holder.dragonMca$getCombatAnimation()));
            if (current != null && !current.m_6162_() && current.m_20068_() && !current.m_20096_()) {
                double fdx = current.m_20185_() - current.f_19854_, fdz = current.m_20189_() - current.f_19856_;
                // perTick is the squared horizontal step since f_19854_ and f_19856_; the
                // thresholds 1.69 and 0.0004 are 1.3 and 0.02 squared.
                double perTick = (fdx * fdx) + (fdz * fdz);
                return state.setAndContinue(RawAnimation.begin().thenLoop(perTick > 1.69D ? "base.fly_fast" : perTick > 0.0004D ? "base.fly_front" : "base.fly_idle"));
            }
            // Counts as moving if the velocity's m_165925_ exceeds 0.002 or the squared step
            // exceeds 0.0004, with no villager meaning idle.
            boolean moving = current != null && (current.m_20184_().m_165925_() > 0.002D || ((current.m_20185_() - current.f_19854_) * (current.m_20185_() - current.f_19854_)) + ((current.m_20189_() - current.f_19856_) * (current.m_20189_() - current.f_19856_)) > 0.0004D);
            if (current != null && current.m_6162_()) return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "base.crouching_walk" : "base.crouching"));
            return state.setAndContinue(RawAnimation.begin().thenLoop(moving ? "base.walk" : "base.idle"));
        }));
        // Zero transition; loops base.tail for the same three races that applyAppearance marks
        // tail-visible and stops for all others.
        controllers.add(new AnimationController<>(this, "tailcontroller", 0, state -> {
            if (current instanceof DragonRaceHolder holder && (holder.dragonMca$getRace() == DragonRace.SAIYAN || holder.dragonMca$getRace() == DragonRace.BIO_ANDROID || holder.dragonMca$getRace() == DragonRace.FROST_DEMON)) return state.setAndContinue(RawAnimation.begin().thenLoop("base.tail"));
            return PlayState.STOP;
        }));
    }
    @Override public void dragonminez$setFlying(boolean flying) {}
    @Override public boolean dragonminez$isFlying() { return false; }
    @Override public void dragonminez$triggerDash(int duration) {}
    @Override public void dragonminez$triggerEvasion(int ticks) {}
    @Override public void dragonminez$setShootingKiHand(boolean leftHand) {}
    @Override public boolean dragonminez$isShootingKiLeftHand() { return false; }
    @Override public float dragonminez$getAttackProgress(float partialTicks) { return 0f; }
    @Override public String dragonminez$getCurrentKiAnimation() { return ""; }
    @Override public void dragonminez$setShootingKi(boolean shooting) {}
    @Override public boolean dragonminez$isShootingKi() { return false; }
    @Override public void dragonminez$playMeleeAnimation(String animation, boolean forwardMovement, float speedMultiplier) {}
    @Override public boolean dragonminez$isPlayingCombatAnimation() { return false; }
    @Override public boolean dragonminez$isAttackingWithOffhand() { return false; }
    @Override public float dragonminez$getCombatPlacementWeight() { return 0f; }
    @Override public void dragonminez$playKiAnimation(String animation, boolean stopPrevious) {}
    @Override public void dragonminez$stopKiAnimation() {}
    /**
     * Reports base.idle whatever the controllers are actually playing.
     */
    @Override public String dragonminez$getCurrentPlayingAnimation() { return "base.idle"; }
}
