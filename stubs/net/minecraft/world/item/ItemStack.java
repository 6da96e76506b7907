/** Stand-in for Minecraft's ItemStack, for running dragon_mca_compat off the game. */
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.Multimap;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.ToolAction;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag tag) {
        Item item = Items.f_41852_;
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        if (id != null) item = BuiltInRegistries.f_257033_.m_7745_(id);
        ItemStack stack = new ItemStack(item, tag.m_128451_("Count"));
        if (tag.m_128441_("tag")) stack.tag = tag.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        // Count is saved as an int here; Minecraft saves it as a byte.
        out.m_128405_("Count", m_41613_());
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() {
        return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0;
    }

    public Item m_41720_() {
        return m_41619_() ? Items.f_41852_ : item;
    }

    public int m_41613_() {
        return m_41619_() ? 0 : count;
    }

    public void m_41764_(int count) {
        this.count = count;
    }

    public void m_41769_(int amount) {
        m_41764_(count + amount);
    }

    public void m_41774_(int amount) {
        m_41769_(-amount);
    }

    public int m_41741_() {
        return m_41720_().m_41459_();
    }

    public boolean m_150930_(Item other) {
        return m_41720_() == other;
    }

    public boolean m_204117_(TagKey<Item> tagKey) {
        return m_41720_().tags().contains(tagKey);
    }

    public boolean m_41782_() {
        return !m_41619_() && tag != null && !tag.m_128431_().isEmpty();
    }

    public CompoundTag m_41783_() {
        return tag;
    }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int count) {
        ItemStack copy = m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(count);
        return copy;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() || b.m_41619_()) return false;
        return a.count == b.count && a.item == b.item && Objects.equals(a.tag, b.tag);
    }

    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128441_("Name")) {
            try {
                // Only the top-level text field of a JSON name is read, dropping any style or
                // translation, unlike Minecraft's full component parsing.
                JsonObject json = new JsonParser().parse(display.m_128461_("Name")).getAsJsonObject();
                return Component.m_237113_(json.get("text").getAsString());
            } catch (RuntimeException ignored) {
                return Component.m_237113_(display.m_128461_("Name"));
            }
        }
        return m_41720_().m_7626_(this);
    }

    public boolean m_41788_() {
        return tag != null && tag.m_128469_("display").m_128441_("Name");
    }

    public ItemStack m_41714_(Component name) {
        CompoundTag display = m_41784_().m_128469_("display");
        if (name == null) {
            display.m_128473_("Name");
        } else {
            JsonObject json = new JsonObject();
            // Only the plain string is stored, so any style on the name is lost; Minecraft
            // serialises the whole component.
            json.addProperty("text", name.getString());
            display.m_128359_("Name", json.toString());
        }
        tag.m_128365_("display", display);
        return this;
    }

    public int m_41773_() {
        return tag == null ? 0 : tag.m_128451_("Damage");
    }

    public void m_41721_(int damage) {
        m_41784_().m_128405_("Damage", Math.max(0, damage));
    }

    public boolean m_41763_() {
        return !m_41619_() && item.m_41465_() && (tag == null || !tag.m_128471_("Unbreakable"));
    }

    /**
     * The Unbreaking enchantment never spares durability here, unlike Minecraft.
     */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!m_41763_() || entity instanceof Player player && player.m_150110_().f_35937_) return;
        int damage = m_41773_() + amount;
        if (damage >= item.m_41462_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        } else {
            m_41721_(damage);
        }
    }

    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        return m_41720_().m_7167_(slot);
    }

    public boolean canPerformAction(ToolAction action) {
        return m_41720_().canPerformAction(this, action);
    }

    @Override
    public String toString() {
        return m_41613_() + " " + m_41720_();
    }
}
