/*
 * Adds race details to MCA's InteractScreen popups. A redirect replaces the first m_280666_ call
 * in drawTextPopups and appends Race lines, plus a Cell Jrs count for Bio-Androids, to a copy of
 * its lines before drawing them. A TAIL injection draws a separate Race popup when the villager
 * has no traits, and an Owned By popup whenever an owner name is set. Both paths read the shadowed
 * villager field and act only when its entity implements DragonRaceHolder.
 */
package com.eldanor.dragonmca.mixin;

import com.eldanor.dragonmca.race.DragonRace;
import com.eldanor.dragonmca.race.DragonRaceHolder;

import forge.net.conczin.mca.client.gui.InteractScreen;
import forge.net.conczin.mca.entity.VillagerLike;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = InteractScreen.class, remap = false)
public abstract class InteractScreenRaceTooltipMixin {
    @Shadow private VillagerLike<?> villager;

    /**
     * ordinal = 0 targets only the first matching call, and require = 1 makes mixin application
     * fail if that call is absent.
     */
    @Redirect(method = "drawTextPopups", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphics;m_280666_(Lnet/minecraft/client/gui/Font;Ljava/util/List;II)V", ordinal = 0), require = 1)
    private void dragonMca$appendRaceToTraits(GuiGraphics graphics, Font font, List<Component> lines, int x, int y) {
        // Lines are appended to a copy, so the list passed by drawTextPopups is never modified;
        // the call below still draws at the original x and y.
        List<Component> popupLines = new ArrayList<>(lines);
        if (villager != null && villager.asEntity() instanceof DragonRaceHolder holder) {
            DragonRace race = holder.dragonMca$getRace();
            if (race != null) {
                popupLines.add(Component.m_237113_("Race: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(dragonMca$raceTitle(race)).m_130940_(ChatFormatting.LIGHT_PURPLE)));
                if (race == DragonRace.BIO_ANDROID) {
                    popupLines.add(Component.m_237113_("Cell Jrs: ").m_130940_(ChatFormatting.GRAY)
                            .m_7220_(Component.m_237113_(String.valueOf(holder.dragonMca$getCellJrCount()))
                                    .m_130940_(ChatFormatting.GOLD)));
                }
            }
        }
        graphics.m_280666_(font, popupLines, x, y);
    }

    @Inject(method = "drawTextPopups", at = @At("TAIL"))
    private void dragonMca$drawStandaloneRaceWhenNoTraits(GuiGraphics graphics, CallbackInfo ci) {
        if (villager == null || !(villager.asEntity() instanceof DragonRaceHolder holder)) return;
        DragonRace race = holder.dragonMca$getRace();
        Font font = Minecraft.m_91087_().f_91062_;
        // The standalone popup appears only when the trait list is empty and a race is set, at
        // fixed coordinates 10, 98.
        if (villager.getTraits().getTraits().isEmpty() && race != null) {
            List<Component> lines = new ArrayList<>();
            lines.add(Component.m_237113_("Race"));
            lines.add(Component.m_237113_(dragonMca$raceTitle(race)).m_130940_(ChatFormatting.LIGHT_PURPLE));
            if (race == DragonRace.BIO_ANDROID) {
                lines.add(Component.m_237113_("Cell Jrs: ").m_130940_(ChatFormatting.GRAY)
                        .m_7220_(Component.m_237113_(String.valueOf(holder.dragonMca$getCellJrCount()))
                                .m_130940_(ChatFormatting.GOLD)));
            }
            graphics.m_280666_(font, lines, 10, 98);
        }
        // The owner popup uses fixed coordinates 10, 130 and is drawn whenever the owner name is
        // not blank, even if the villager has no race.
        if (!holder.dragonMca$getEmpireOwnerName().isBlank()) {
            graphics.m_280666_(font, List.of(Component.m_237113_("Owned By"),
                            Component.m_237113_(holder.dragonMca$getEmpireOwnerName()).m_130940_(ChatFormatting.GOLD)),
                    10, 130);
        }
    }

    /**
     * Any race not matched here, including a new enum constant, is shown as "Human".
     */
    private static String dragonMca$raceTitle(DragonRace race) {
        if (race == DragonRace.BIO_ANDROID) return "Bio-Android";
        if (race == DragonRace.FROST_DEMON) return "Frost Demon";
        if (race == DragonRace.NAMEKIAN) return "Namekian";
        if (race == DragonRace.SAIYAN) return "Saiyan";
        if (race == DragonRace.MAJIN) return "Majin";
        return "Human";
    }

}
