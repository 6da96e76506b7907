/** Stand-in for Minecraft's Mob, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity;

import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Goal and target selectors, navigation, look control, target, equipment, no-AI and persistence of a mob. */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_;
    public final GoalSelector f_21346_;
    protected PathNavigation f_21344_;
    protected LookControl f_21365_;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_};
    private LivingEntity target;
    private boolean noAi;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21345_ = new GoalSelector();
        this.f_21346_ = new GoalSelector();
        this.f_21365_ = new LookControl(this);
        this.f_21344_ = m_6037_(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D).m_22266_(Attributes.f_22282_);
    }

    protected void m_8099_() {
    }

    protected PathNavigation m_6037_(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public LookControl m_21563_() {
        return f_21365_;
    }

    public LivingEntity m_5448_() {
        return target;
    }

    public void m_6710_(LivingEntity target) {
        // No LivingChangeTargetEvent is posted here, so listeners cannot veto or replace the
        // target as they can in Forge.
        this.target = target;
    }

    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    public void m_21530_() {
        this.persistenceRequired = true;
    }

    public boolean m_6785_(double distanceSqr) {
        return true;
    }

    /** Strikes the target with this mob's attack damage. */
    public boolean m_7327_(Entity target) {
        float damage = (float) m_21133_(Attributes.f_22281_);
        // No knockback, fire aspect or enchantment bonus is applied here, unlike Minecraft's
        // doHurtTarget.
        boolean hurt = target.m_6469_(m_269291_().m_269333_(this), damage);
        if (hurt) m_21335_(target);
        return hurt;
    }

    @Override
    protected boolean m_6107_() {
        return super.m_6107_() || noAi;
    }

    /** Server AI each tick: target selector, goal selector, navigation, then customServerAiStep. */
    @Override
    protected void m_6140_() {
        // Sensing and the move, look and jump controls are not ticked here, unlike Minecraft's
        // serverAiStep.
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        f_21344_.m_7638_();
        m_8024_();
    }

    protected void m_8024_() {
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        // Returns a copy, whereas Minecraft returns its live armour list.
        return List.copyOf(Arrays.asList(armorItems));
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (stack == null) stack = ItemStack.f_41583_;
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) handItems[slot.m_20749_()] = stack;
        else armorItems[slot.m_20749_()] = stack;
    }

    private static ListTag saveItems(ItemStack[] items) {
        ListTag list = new ListTag();
        for (ItemStack stack : items) list.add(stack.m_41619_() ? new CompoundTag() : stack.m_41739_(new CompoundTag()));
        return list;
    }

    private static void loadItems(ListTag list, ItemStack[] items) {
        for (int i = 0; i < items.length && i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            items[i] = tag.m_128431_().isEmpty() ? ItemStack.f_41583_ : ItemStack.m_41712_(tag);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        tag.m_128365_("ArmorItems", saveItems(armorItems));
        tag.m_128365_("HandItems", saveItems(handItems));
        if (noAi) tag.m_128379_("NoAI", true);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        if (tag.m_128441_("ArmorItems")) loadItems(tag.m_128437_("ArmorItems", Tag.TAG_COMPOUND), armorItems);
        if (tag.m_128441_("HandItems")) loadItems(tag.m_128437_("HandItems", Tag.TAG_COMPOUND), handItems);
        noAi = tag.m_128471_("NoAI");
    }
}
