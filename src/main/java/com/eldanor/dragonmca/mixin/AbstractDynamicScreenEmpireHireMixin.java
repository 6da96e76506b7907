/*
 * Adds empire buttons to MCA's villager interact screen once its layout is built. It reads the
 * villager through the InteractScreenEmpiresHireMixin accessor, treats its entity as a
 * DragonRaceHolder, and stacks a Stats button, then either Promote (when the local player owns the
 * villager) or Hire, then Teach when dmzteach is loaded. Every button copies the anchor widget's
 * horizontal position, width and height. Labels come from EmpireClientState, and clicks send
 * requests through EmpireNetwork keyed by the entity's m_20148_ value.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.EmpireNetwork;
import com.eldanor.dragonmca.NpcForms;
import com.eldanor.dragonmca.client.EmpireClientState;
import com.eldanor.dragonmca.client.TeachNpcScreen;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.client.gui.AbstractDynamicScreen;
import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.VillagerLike;

import java.lang.reflect.Method;
import java.util.Comparator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = AbstractDynamicScreen.class, remap = false)
public abstract class AbstractDynamicScreenEmpireHireMixin {
    /**
     * Injecting at TAIL means the layout's own widgets already exist, which the anchor search
     * below depends on.
     */
    @Inject(method = "setLayout", at = @At("TAIL"))
    private void dragonMca$addEmpireHireAfterLayout(String layout, CallbackInfo ci) {
        // Only the "interact" layout gets the extra buttons; every other layout of an MCA screen
        // is left untouched.
        if (!"interact".equals(layout) || !((Object) this instanceof InteractScreen screen)) return;
        VillagerLike<?> villagerLike = ((InteractScreenEmpiresHireMixin) screen).dragonMca$getVillager();
        Entity entity = villagerLike == null ? null : villagerLike.asEntity();
        if (entity == null) return;

        // The anchor is the first widget whose m_6035_ text equals "Interact", ignoring case. If
        // there is none, it is the widget with the largest m_252907_. With no widgets at all it is
        // null and nothing is added.
        AbstractWidget anchor = screen.m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                .filter(w -> w.m_6035_().getString().equalsIgnoreCase("Interact")).findFirst()
                .orElseGet(() -> screen.m_6702_().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast)
                        .max(Comparator.comparingInt(AbstractWidget::m_252907_)).orElse(null));
        if (anchor == null) return;

        // Buttons sit in slots below the anchor at anchor m_252907_ + (m_93694_ + 4) × slot. For
        // example, with 100 and 20 this gives 124 for Stats (slot 1), 148 for Promote/Hire (slot
        // 2) and 172 for Teach (slot 3).
        Button stats = Button.m_253074_(Component.m_237113_("Stats"), ignored -> EmpireNetwork.requestStats(entity.m_20148_()))
                .m_252987_(anchor.m_252754_(), anchor.m_252907_() + anchor.m_93694_() + 4, anchor.m_5711_(), anchor.m_93694_())
                .m_253136_();
        dragonMca$registerWidget((Screen) (Object) this, stats);

        // This cast throws ClassCastException unless the entity implements DragonRaceHolder.
        DragonRaceHolder holder = (DragonRaceHolder) entity;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // Ownership is a string match between the player's m_20148_ text and the stored empire
        // owner. With no local player the villager counts as not owned.
        boolean own = player != null && player.m_20148_().toString().equals(holder.dragonMca$getEmpireOwner());
        Button action;
        if (own) {
            int maxRank = EmpireClientState.rankCount();
            // The rank is clamped to rankCount. Example: with maxRank 5, a rank of 7 becomes 5,
            // nextRank 6 exceeds 5, so the label reads "<rank 5 name> (top rank)" and f_93623_ is
            // set false. A rank of 2 gives "Promote: <rank 3 name> (cost Em)".
            int currentRank = Math.min(holder.dragonMca$getRank(), maxRank);
            int nextRank = currentRank + 1;
            String text = nextRank > maxRank
                    ? EmpireClientState.rankName(currentRank) + " (top rank)"
                    : "Promote: " + EmpireClientState.rankName(nextRank) + " (" + NpcForms.promotionCost(nextRank, maxRank) + " Em)";
            // After sending the promote request the click calls the screen's m_7379_, so the label
            // is not refreshed in place.
            action = Button.m_253074_(Component.m_237113_(text), ignored -> {
                        EmpireNetwork.promote(entity.m_20148_());
                        ((Screen) (Object) this).m_7379_();
                    })
                    .m_252987_(anchor.m_252754_(), anchor.m_252907_() + (anchor.m_93694_() + 4) * 2, anchor.m_5711_(), anchor.m_93694_())
                    .m_253136_();
            action.m_257544_(Tooltip.m_257550_(Component.m_237113_("Rank: " + EmpireClientState.rankName(currentRank) + " (" + currentRank + " of " + maxRank + ")")));
            action.f_93623_ = nextRank <= maxRank;
        } else {
            // Whether hiring is offered depends only on the client-side alliance name being
            // non-blank; both the label and f_93623_ follow this flag.
            boolean canHire = !EmpireClientState.allianceName().isBlank();
            action = Button.m_253074_(Component.m_237113_(canHire ? "Hire (5 Emeralds)" : "Hire (needs Alliance)"), ignored -> EmpireNetwork.hire(entity.m_20148_()))
                    .m_252987_(anchor.m_252754_(), anchor.m_252907_() + (anchor.m_93694_() + 4) * 2, anchor.m_5711_(), anchor.m_93694_())
                    .m_253136_();
            action.f_93623_ = canHire;
            if (!canHire) {
                action.m_257544_(Tooltip.m_257550_(Component.m_237113_("Create an Alliance in the Empires menu (O) first.")));
            }
        }
        dragonMca$registerWidget((Screen) (Object) this, action);
        // The Teach button exists only when a mod with id dmzteach is loaded, and it passes this
        // screen on to TeachNpcScreen.open.
        if (ModList.get().isLoaded("dmzteach")) {
            Button teach = Button.m_253074_(Component.m_237113_("Teach"),
                            ignored -> TeachNpcScreen.open(entity.m_20148_(), screen))
                    .m_252987_(anchor.m_252754_(), anchor.m_252907_() + (anchor.m_93694_() + 4) * 3,
                            anchor.m_5711_(), anchor.m_93694_())
                    .m_253136_();
            dragonMca$registerWidget((Screen) (Object) this, teach);
        }
    }

    /**
     * Adds a button by reflectively calling Screen's declared one-argument GuiEventListener
     * method, trying each name in turn and returning on the first that works. If both fail it
     * throws IllegalStateException, which propagates out of the setLayout injection.
     */
    private static void dragonMca$registerWidget(Screen screen, Button button) {
        // Try the dev name first, then the obfuscated name
        for (String method : new String[]{"addRenderableWidget", "m_142416_"}) {
            try {
                Method add = Screen.class.getDeclaredMethod(method, GuiEventListener.class);
                add.setAccessible(true);
                add.invoke(screen, button);
                return;
            } catch (ReflectiveOperationException ignored) {
            }
        }
        throw new IllegalStateException("Unable to register the Empires Hire button.");
    }

}
