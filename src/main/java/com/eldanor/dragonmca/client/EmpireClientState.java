/*
 * Client-side holder of the alliance data shown in screens: name, logo, rank names and member
 * list, all kept in static fields, with no instances allowed. setAllianceInfo replaces the ranks
 * and members wholesale from a tag and raises infoVersion by one. Callers can compare infoVersion
 * against an earlier value to notice new data.
 */
package com.eldanor.dragonmca.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class EmpireClientState {
    private static String allianceName = "";
    private static ItemStack logo = ItemStack.f_41583_;
    private static int rankCount = 6;
    private static final List<String> rankNames = new ArrayList<>();
    private static final List<Member> members = new ArrayList<>();
    private static int infoVersion;

    private EmpireClientState() {
    }

    public static String allianceName() {
        return allianceName;
    }

    public static void setAllianceName(String name) {
        // Null becomes the empty string, so allianceName() never returns null.
        allianceName = name == null ? "" : name;
    }

    public static ItemStack logo() {
        return logo;
    }

    public static void setLogo(ItemStack stack) {
        // Null falls back to ItemStack.f_41583_, so logo() never returns null.
        logo = stack == null ? ItemStack.f_41583_ : stack.m_255036_(1);
    }

    public static int rankCount() {
        return rankCount;
    }

    public static String rankName(int rank) {
        // The rank is clamped into 1..rankCount, and a rank with no stored name becomes "Rank n".
        // With rankCount 6 and three names, rank 9 clamps to 6 and yields "Rank 6", while rank 0
        // clamps to 1 and yields the first name.
        int clamped = Math.max(1, Math.min(rankCount, rank));
        return clamped - 1 < rankNames.size() ? rankNames.get(clamped - 1) : "Rank " + clamped;
    }

    public static List<String> allRankNames() {
        // Returns the live list itself, which setAllianceInfo clears and refills.
        return rankNames;
    }

    public static List<Member> members() {
        return members;
    }

    public static int infoVersion() {
        return infoVersion;
    }

    public static void setAllianceInfo(CompoundTag tag) {
        // At least one rank is kept, even if the tag gives zero or a negative count.
        rankCount = Math.max(1, tag.m_128451_("count"));
        rankNames.clear();
        // 8 = string tag type
        ListTag names = tag.m_128437_("names", 8);
        for (int i = 0; i < names.size(); i++) rankNames.add(names.m_128778_(i));
        members.clear();
        // 10 = compound tag type
        ListTag list = tag.m_128437_("members", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag m = list.m_128728_(i);
            // Each member is read from the keys id, name, rank and canFly of one compound entry.
            members.add(new Member(m.m_128342_("id"), m.m_128461_("name"), m.m_128461_("rank"), m.m_128471_("canFly")));
        }
        infoVersion++;
    }

    public record Member(UUID id, String name, String rank, boolean canFly) {
    }
}
