/** Stand-in for DragonMineZ's MainItems, for running dragon_mca_compat off the game. */
package com.dragonminez.common.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterials;
import net.minecraft.world.item.Item;

/** DMZ's armour sets (dragonminez:<set>_chestplate/_leggings/_boots) and the sounds the mod plays. */
public final class MainItems {
    public static final String[] ARMOR_SETS = {"goku_armor", "vegeta_z_armor", "capsule_corp_armor", "bardock_dbz_armor",
            "raditz_armor", "fighter_armor", "dragon_clan_armor", "warrior_clan_armor", "goku_super_armor",
            "future_gohan_armor", "piccolo_armor", "majin_buu_armor", "mighty_majin_armor", "super_buu_armor",
            "evil_buu_armor", "wonder_majin_armor", "majin21_armor"};
    public static final String[] SOUNDS = {"aura_start", "ki_charge_loop", "absorb1"};

    static {
        for (String set : ARMOR_SETS) {
            armor(set, "chestplate", ArmorItem.Type.CHESTPLATE);
            armor(set, "leggings", ArmorItem.Type.LEGGINGS);
            armor(set, "boots", ArmorItem.Type.BOOTS);
        }
        for (String sound : SOUNDS) {
            ResourceLocation id = new ResourceLocation("dragonminez", sound);
            Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
        }
    }

    private MainItems() {
    }

    private static void armor(String set, String piece, ArmorItem.Type type) {
        Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation("dragonminez", set + "_" + piece),
                new ArmorItem(ArmorMaterials.IRON, type, new Item.Properties()));
    }

    public static void init() {
    }
}
