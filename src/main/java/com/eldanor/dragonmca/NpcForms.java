package com.eldanor.dragonmca;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.entity.VillagerEntityMCA;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Gives fighting DMZ warriors forms by rank tier. Tiers follow the rank
 * spread: tier 1 = first rank, tier 6 = last rank. From tier 3 up a warrior
 * may roll a race form, and from tier 5 up a stack form; form multipliers
 * then scale its health and speed. Majin, Bioandroid and raceless warriors
 * never take forms.
 */
public final class NpcForms {
    /** Number of rank tiers. */
    public static final int TIERS = 6;

    /** Chance to hold a (non-stack) form, per tier. */
    private static final float[] FORM_CHANCE = {0.0F, 0.0F, 0.0F, 0.25F, 0.45F, 0.75F, 0.9F};
    /** Chance to hold a stack form, per tier. */
    private static final float[] STACK_CHANCE = {0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.3F, 0.6F};

    /**
     * Fixed modifier UUIDs let setMultiply find and replace its own modifier instead of stacking a
     * new one on each call.
     */
    private static final UUID HEALTH_ID = UUID.fromString("9b1d0f6e-4d3c-4b8e-a2f1-7c3e5d9a0b11");
    private static final UUID SPEED_ID = UUID.fromString("9b1d0f6e-4d3c-4b8e-a2f1-7c3e5d9a0b12");

    private NpcForms() {
    }

    /** The rank tier (1..{@link #TIERS}) for a fixed rank count. */
    public static int tierFor(int rank, int rankCount) {
        // With one rank, or none, every warrior is tier 1.
        if (rankCount <= 1) {
            return 1;
        }
        int clamped = Math.max(1, Math.min(rankCount, rank));
        // Spreads ranks linearly over tiers 1..6, clamping out-of-range ranks. For example, with 4
        // ranks, rank 2 is 1 + round(5/3) = 3 and rank 3 is 1 + round(10/3) = 4.
        return 1 + (int) Math.round((double) ((clamped - 1) * (TIERS - 1)) / (rankCount - 1));
    }

    /** Cost of promoting to the given rank (escalating). */
    public static int promotionCost(int toRank, int rankCount) {
        // Rank 1, and ranks past the count, cost nothing.
        if (toRank < 2 || toRank > rankCount) {
            return 0;
        }
        int step = Math.max(1, rankCount - 2);
        // Rises from 10 at rank 2 to 75 at the last rank. For example, with 6 ranks the step is 4
        // and rank 4 costs 10 + round(32.5) = 43.
        return 10 + (int) Math.round(65.0D * (toRank - 2) / step);
    }

    private static AllianceData.Settings settings(VillagerEntityMCA villager) {
        String owner = ((DragonRaceHolder) villager).dragonMca$getEmpireOwner();
        // Ownerless warriors and client-side copies get no settings, and callers then fall back to
        // the default name and a single rank.
        if (owner.isBlank() || !(villager.m_9236_() instanceof ServerLevel level)) {
            return null;
        }
        return AllianceData.get(level).settings(owner);
    }

    /** The chosen name for the warrior's rank, or the generic default. */
    public static String rankName(VillagerEntityMCA villager) {
        AllianceData.Settings settings = settings(villager);
        int rank = ((DragonRaceHolder) villager).dragonMca$getRank();
        return settings == null ? AllianceData.defaultName(rank) : settings.name(rank);
    }

    public static int rankCount(VillagerEntityMCA villager) {
        AllianceData.Settings settings = settings(villager);
        return settings == null ? 1 : settings.rankCount;
    }

    public static int tier(VillagerEntityMCA villager) {
        return tierFor(((DragonRaceHolder) villager).dragonMca$getRank(), rankCount(villager));
    }

    /** A selectable form: dragonminez key ("group/form") plus its multipliers. */
    private record Option(String group, String form, FormConfig.FormData data, double strength) {
        String id() {
            return group + "/" + form;
        }
    }

    /** DMZ config key for a race. */
    static String raceKey(DragonRace race) {
        // Two races use config keys without the underscore of their enum name. The rest use the
        // lower-cased name.
        return switch (race) {
            case BIO_ANDROID -> "bioandroid";
            case FROST_DEMON -> "frostdemon";
            default -> race.name().toLowerCase(Locale.ROOT);
        };
    }

    /**
     * Rolls the warrior's form for its rank tier (weaker forms at lower
     * tiers, stack forms at the top) and refreshes its multipliers.
     */
    public static void rollForBattle(VillagerEntityMCA villager) {
        DragonRaceHolder data = (DragonRaceHolder) villager;
        DragonRace race = data.dragonMca$getRace();
        int tier = tier(villager);
        RandomSource random = villager.m_217043_();
        // Raceless, Majin and Bioandroid warriors, and tiers 1-2, take no form.
        if (race == null || race == DragonRace.MAJIN || race == DragonRace.BIO_ANDROID
                || tier < 3) {
            clear(villager);
            return;
        }
        String form = "";
        // FORM_CHANCE and STACK_CHANCE are indexed by tier, so index 0 is unused and tier must
        // stay within 1..6 as tierFor guarantees.
        if (random.m_188501_() < FORM_CHANCE[tier]) {
            List<Option> options = raceForms(race);
            if (!options.isEmpty()) {
                // Options are sorted weak to strong; each tier picks from a
                // slice that reaches further up, and the top tier usually
                // picks from the stronger half.
                int n = options.size();
                int lo;
                int hi;
                switch (tier) {
                    // For example, with 9 options tier 3 picks from the first 3 and tier 4 from
                    // the first 6. Tier 5 picks from all but the strongest, and tier 6 from the
                    // top 5 three times in four.
                    case 3 -> { lo = 0; hi = Math.max(1, (n + 2) / 3); }
                    case 4 -> { lo = 0; hi = Math.max(1, (2 * n + 2) / 3); }
                    case 5 -> { lo = 0; hi = Math.max(1, n - 1); }
                    default -> {
                        lo = random.m_188501_() < 0.75F ? n / 2 : 0;
                        hi = n;
                    }
                }
                // Math.max keeps the bound at 1 or more, so a single option is still picked.
                form = options.get(lo + random.m_188503_(Math.max(1, hi - lo))).id();
            }
        }
        String stack = "";
        // The stack roll is independent of the base roll, so a warrior can hold a stack form
        // without a base form.
        if (random.m_188501_() < STACK_CHANCE[tier]) {
            List<Option> stacks = stackForms(tier);
            if (!stacks.isEmpty()) {
                stack = stacks.get(random.m_188503_(stacks.size())).id();
            }
        }
        // Both slots are written on every roll, so a failed roll clears the previous form.
        data.dragonMca$setDmzForm(form);
        data.dragonMca$setDmzStackForm(stack);
        applyStats(villager);
    }

    /** Strips any form so the warrior is mundane again. */
    public static void clear(VillagerEntityMCA villager) {
        DragonRaceHolder data = (DragonRaceHolder) villager;
        // An already formless warrior skips the attribute refresh.
        if (data.dragonMca$getDmzForm().isEmpty() && data.dragonMca$getDmzStackForm().isEmpty()) {
            return;
        }
        data.dragonMca$setDmzForm("");
        data.dragonMca$setDmzStackForm("");
        applyStats(villager);
    }

    public static float strength(VillagerEntityMCA v) {
        // Strength, ki power and defense cap at 8×, VIT at 4× and speed at 2×, and every result is
        // at least 0.1.
        return (float) multiplier(v, FormConfig.FormData::getStrMultiplier, 8.0);
    }

    public static float kiPower(VillagerEntityMCA v) {
        return (float) multiplier(v, FormConfig.FormData::getSkpMultiplier, 8.0);
    }

    public static float defense(VillagerEntityMCA v) {
        return (float) multiplier(v, FormConfig.FormData::getDefMultiplier, 8.0);
    }

    /** (Re)applies VIT and speed multipliers from the current form(s). */
    public static void applyStats(VillagerEntityMCA villager) {
        double vit = multiplier(villager, FormConfig.FormData::getVitMultiplier, 4.0);
        double speed = multiplier(villager, FormConfig.FormData::getSpeedMultiplier, 2.0);
        // MULTIPLY_TOTAL scales the attribute by 1 + amount. For example, a VIT multiplier of 2.5
        // adds +1.5, giving 2.5× max health.
        setMultiply(villager, Attributes.f_22276_, HEALTH_ID, vit - 1.0);
        setMultiply(villager, Attributes.f_22279_, SPEED_ID, speed - 1.0);
        // Losing a form lowers max health, so current health is cut to fit.
        if (villager.m_21223_() > villager.m_21233_()) {
            villager.m_21153_(villager.m_21233_());
        }
    }

    /** Combined form multiplier across the base and stack form (absent = 1.0). */
    private static double multiplier(VillagerEntityMCA villager,
                                     Function<FormConfig.FormData, Double> stat, double cap) {
        DragonRaceHolder data = (DragonRaceHolder) villager;
        double value = 1.0;
        FormConfig.FormData form = lookup(data.dragonMca$getRace(), data.dragonMca$getDmzForm(), false);
        FormConfig.FormData stack = lookup(data.dragonMca$getRace(), data.dragonMca$getDmzStackForm(), true);
        // A form missing from config, or lacking this stat, counts as 1.0. Each present factor is
        // floored at 0.1 before multiplying.
        if (form != null && stat.apply(form) != null) {
            value *= Math.max(0.1, stat.apply(form));
        }
        if (stack != null && stat.apply(stack) != null) {
            value *= Math.max(0.1, stat.apply(stack));
        }
        return Math.max(0.1, Math.min(cap, value));
    }

    private static FormConfig.FormData lookup(DragonRace race, String id, boolean stack) {
        if (race == null || id == null || id.isEmpty()) {
            return null;
        }
        int slash = id.indexOf('/');
        // Ids need a non-empty group before the slash. "form" alone or "/form" counts as no form.
        if (slash <= 0) {
            return null;
        }
        String group = id.substring(0, slash);
        String form = id.substring(slash + 1);
        // Stack forms are shared by all races, while base forms are looked up under the race's
        // key.
        FormConfig config = stack ? ConfigManager.getStackFormGroup(group)
                : ConfigManager.getFormGroup(raceKey(race), group);
        return config == null ? null : config.getForm(form);
    }

    private static void setMultiply(VillagerEntityMCA villager, Attribute attribute,
                                    UUID id, double amount) {
        AttributeInstance instance = villager.m_21051_(attribute);
        if (instance == null) {
            return;
        }
        AttributeModifier current = instance.m_22111_(id);
        // An unchanged amount leaves the existing modifier in place.
        if (current != null && Math.abs(current.m_22218_() - amount) < 1.0E-6) {
            return;
        }
        if (current != null) {
            instance.m_22120_(id);
        }
        // A multiplier of 1.0 leaves no modifier at all.
        if (Math.abs(amount) > 1.0E-6) {
            instance.m_22118_(new AttributeModifier(id, "DMZ NPC form", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    /** Base forms for the race, sorted from weak to strong. */
    private static List<Option> raceForms(DragonRace race) {
        List<Option> options = new ArrayList<>();
        Map<String, FormConfig> groups = ConfigManager.getAllFormsForRace(raceKey(race));
        if (groups == null) {
            return options;
        }
        for (Map.Entry<String, FormConfig> entry : groups.entrySet()) {
            FormConfig config = entry.getValue();
            if (config == null || config.getForms() == null) {
                continue;
            }
            for (Map.Entry<String, FormConfig.FormData> form : config.getForms().entrySet()) {
                if (form.getValue() != null) {
                    options.add(new Option(entry.getKey(), form.getKey(), form.getValue(), strengthOf(form.getValue())));
                }
            }
        }
        // The sort is stable, so forms of equal strength keep config order.
        options.sort(Comparator.comparingDouble(Option::strength));
        return options;
    }

    /**
     * Stack forms, in config order. At tier 5 only the "sign" form of Ultra
     * Instinct / Ultra Ego is offered; the top tier gets every stack form.
     */
    private static List<Option> stackForms(int tier) {
        List<Option> options = new ArrayList<>();
        Map<String, FormConfig> groups = ConfigManager.getAllStackForms();
        if (groups == null) {
            return options;
        }
        for (Map.Entry<String, FormConfig> entry : groups.entrySet()) {
            FormConfig config = entry.getValue();
            if (config == null || config.getForms() == null) {
                continue;
            }
            boolean ultra = entry.getKey().equals("ultrainstinct") || entry.getKey().equals("ultraego");
            for (Map.Entry<String, FormConfig.FormData> form : config.getForms().entrySet()) {
                if (form.getValue() == null) {
                    continue;
                }
                // TIERS - 1 is tier 5. Tier 6 passes this check and takes every stack form, and
                // lower tiers never roll here since their chance is 0.
                if (tier == TIERS - 1 && !(ultra && form.getKey().equals("sign"))) {
                    continue;
                }
                options.add(new Option(entry.getKey(), form.getKey(), form.getValue(), strengthOf(form.getValue())));
            }
        }
        return options;
    }

    /** Sum of the stat multipliers, used only to order forms from weak to strong. */
    private static double strengthOf(FormConfig.FormData data) {
        // Missing multipliers count as 1.0. VIT and speed do not affect the order.
        double str = data.getStrMultiplier() == null ? 1.0 : data.getStrMultiplier();
        double skp = data.getSkpMultiplier() == null ? 1.0 : data.getSkpMultiplier();
        double def = data.getDefMultiplier() == null ? 1.0 : data.getDefMultiplier();
        return str + skp + def;
    }

}
