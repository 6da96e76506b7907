/** Stand-in for Minecraft's Player, for running dragon_mca_compat off the game. */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Chat shown to this player: system messages and non-overlay client messages, in order. */
    public final List<Component> messages = new ArrayList<>();
    /** Messages shown on this player's action bar (displayClientMessage with overlay = true). */
    public final List<Component> actionBar = new ArrayList<>();

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        if (profile.getId() != null) m_20084_(profile.getId());
        this.inventory = new Inventory(this);
        m_7678_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, yRot, 0.0F);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    @Override
    public boolean m_5833_() {
        return false;
    }

    @Override
    // Forge's PlayerTickEvent START before the tick and END after it (ForgeEventFactory.onPlayerPre/PostTick).
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        cooldowns.m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    public boolean m_36356_(ItemStack stack) {
        return m_150109_().m_36054_(stack);
    }

    /** Throws the stack from eye height into the level and returns the item entity. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // includeThrowerName is ignored and the item gets no throw velocity, unlike Minecraft,
        // which tosses it forward and can record the thrower.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32010_(40);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public void m_213846_(Component message) {
        messages.add(message);
    }

    public void m_5661_(Component message, boolean overlay) {
        (overlay ? actionBar : messages).add(message);
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return m_150109_().f_35975_;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND) return m_150109_().m_36056_();
        if (slot == EquipmentSlot.OFFHAND) return m_150109_().f_35976_.get(0);
        return m_150109_().f_35975_.get(slot.m_20749_());
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) m_150109_().f_35974_.set(m_150109_().f_35977_, stack);
        else if (slot == EquipmentSlot.OFFHAND) m_150109_().f_35976_.set(0, stack);
        else m_150109_().f_35975_.set(slot.m_20749_(), stack);
    }
}
