/*
 * Shows one villager's stats screen: a health bar, a ki bar, five training stats with their
 * derived effects, the summed power, the current form and trait notes. Data arrives as a
 * CompoundTag. open either starts a new screen over the current one or swaps fresh data into an
 * already open screen for the same villager. While the screen is open, tick asks the server for
 * new stats once every 20 game ticks. Rendering reads the tag each frame, so swapped-in data shows
 * at once.
 */
package com.eldanor.dragonmca.client;

import com.eldanor.dragonmca.EmpireNetwork;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

/**
 * Read-only overview of one villager's character sheet: vitals, training
 * stats / power level and current form. Refreshes while open.
 */
public final class NpcStatsScreen extends Screen {
    /**
     * Panel width and height in GUI pixels. Every element is placed relative to left/top and these
     * sizes.
     */
    private static final int W = 260;
    private static final int H = 236;

    private final Screen parent;
    private final UUID villagerId;
    private CompoundTag stats;
    private int left;
    private int top;

    private NpcStatsScreen(Screen parent, UUID villagerId, CompoundTag stats) {
        super(Component.m_237113_(stats.m_128461_("name")));
        this.parent = parent;
        this.villagerId = villagerId;
        this.stats = stats;
    }

    public static void open(UUID villagerId, CompoundTag stats) {
        Minecraft mc = Minecraft.m_91087_();
        // Reopening for the same villager only replaces the data. This keeps the original parent
        // screen, so Back still returns to it, and avoids stacking a new screen.
        if (mc.f_91080_ instanceof NpcStatsScreen open && open.villagerId.equals(villagerId)) {
            open.stats = stats;
            return;
        }
        mc.m_91152_(new NpcStatsScreen(mc.f_91080_, villagerId, stats));
    }

    @Override
    protected void m_7856_() {
        left = (this.f_96543_ - W) / 2;
        // Vertically centered, but never closer than 10 pixels to the top on short windows.
        top = Math.max(10, (this.f_96544_ - H) / 2);
        this.m_142416_(Button.m_253074_(Component.m_237113_("Refresh"),
                button -> EmpireNetwork.requestStats(villagerId))
                .m_252987_(left + 12, top + H - 28, 80, 20).m_253136_());
        this.m_142416_(Button.m_253074_(Component.m_237113_("Back"), button -> this.m_7379_())
                .m_252987_(left + W - 92, top + H - 28, 80, 20).m_253136_());
    }

    @Override
    public void m_86600_() {
        // The request goes out only while a level is loaded, on game times divisible by 20, about
        // once a second.
        if (Minecraft.m_91087_().f_91073_ != null
                && Minecraft.m_91087_().f_91073_.m_46467_() % 20L == 0L) {
            EmpireNetwork.requestStats(villagerId);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        this.m_280273_(g);
        g.m_280509_(left - 2, top - 2, left + W + 2, top + H + 2, 0xFF9A7A31);
        g.m_280509_(left, top, left + W, top + H, 0xF0181B25);
        g.m_280509_(left + 8, top + 30, left + W - 8, top + H - 34, 0xFF202633);

        g.m_280653_(this.f_96547_, this.f_96539_, left + W / 2, top + 9, 0xFFE7C367);
        String race = pretty(stats.m_128461_("race"));
        String sub = race + (stats.m_128471_("member")
                ? "  -  " + stats.m_128461_("rankName") + " of " + stats.m_128461_("owner") + "'s Empire"
                : "");
        g.m_280137_(this.f_96547_, sub, left + W / 2, top + 19, 0xFFAEB9CF);

        // bars
        int x = left + 16;
        int y = top + 38;
        bar(g, x, y, "Health", stats.m_128457_("health"), stats.m_128457_("maxHealth"), 0xFFD9534F);
        y += 18;
        bar(g, x, y, "Ki", stats.m_128457_("ki"), stats.m_128457_("maxKi"), 0xFF4FA3D9);
        y += 22;

        // training stats
        int str = stats.m_128451_("str");
        int skp = stats.m_128451_("skp");
        int res = stats.m_128451_("res");
        int vit = stats.m_128451_("vit");
        int pwr = stats.m_128451_("pwr");
        g.m_280056_(this.f_96547_, "TRAINING STATS", x, y, 0xFFAEB9CF, false);
        // Power is the plain sum of the five stats. The label is right-aligned by subtracting its
        // measured width from the panel's inner right edge.
        g.m_280056_(this.f_96547_, "Power " + (str + skp + res + vit + pwr),
                left + W - 16 - this.f_96547_.m_92895_("Power " + (str + skp + res + vit + pwr)), y, 0xFFE7C367, false);
        y += 13;
        // For example, STR 7 shows "+3.5 melee" and STR 4 shows "+2 melee", because fmt drops
        // whole-number decimals.
        y = statLine(g, x, y, "STR  Strength", str, "+" + fmt(str * 0.5f) + " melee");
        y = statLine(g, x, y, "SKP  Strike Power", skp, "+" + skp * 4 + "% ki dmg");
        // This line's effect reads the separate armor value from the tag, not the RES stat.
        y = statLine(g, x, y, "RES  Resistance", res, fmt((float) stats.m_128459_("armor")) + " armor");
        y = statLine(g, x, y, "VIT  Vitality", vit, "+" + vit + " hearts");
        y = statLine(g, x, y, "PWR  Ki Power", pwr, "+" + pwr * 5 + " max ki");

        // trait / form block
        y += 6;
        g.m_280056_(this.f_96547_, "FORM", x, y, 0xFFAEB9CF, false);
        y += 12;
        String form = stats.m_128461_("form");
        String stack = stats.m_128461_("stack");
        // The form keeps only the text after its first '/', or the whole string if there is none.
        // In the stack, each '/' becomes a space. For example, form "a/super_form" with stack
        // "b/x2" shows "Super Form + B X2". When both are empty it shows "Base" in a dimmer color.
        String formText = form.isEmpty() && stack.isEmpty() ? "Base"
                : pretty(form.isEmpty() ? "" : form.substring(form.indexOf('/') + 1))
                        + (stack.isEmpty() ? "" : (form.isEmpty() ? "" : " + ") + pretty(stack.replace('/', ' ')));
        g.m_280056_(this.f_96547_, formText, x + 6, y,
                form.isEmpty() && stack.isEmpty() ? 0xFFD7DDEC : 0xFFFFD34D, false);
        y += 12;
        String notes = (stats.m_128471_("canFly") ? "Can fly  " : "")
                + (stats.m_128471_("training") ? "Training  " : "")
                + (stats.m_128471_("tough") ? "Fearless" : "");
        // Each note adds trailing spaces, so the joined text is trimmed before drawing and skipped
        // if nothing applies.
        if (!notes.isBlank()) {
            g.m_280056_(this.f_96547_, notes.trim(), x + 6, y, 0xFF9AA5BB, false);
        }
        super.m_88315_(g, mx, my, partialTick);
    }

    /**
     * Draws a labelled bar 228 pixels wide with a right-aligned "value / max" readout. The fill
     * ratio is clamped to 0..1, so overflow or negative values stay inside the track. For example,
     * 50 of 200 fills 57 pixels. A max of 0 or less gives an empty bar rather than dividing by it.
     */
    private void bar(GuiGraphics g, int x, int y, String label, float value, float max, int color) {
        int w = W - 32;
        g.m_280056_(this.f_96547_, label, x, y, 0xFFD7DDEC, false);
        String num = Math.round(value) + " / " + Math.round(max);
        g.m_280056_(this.f_96547_, num, x + w - this.f_96547_.m_92895_(num), y, 0xFFD7DDEC, false);
        g.m_280509_(x, y + 10, x + w, y + 14, 0xFF11141B);
        int filled = max <= 0 ? 0 : (int) (w * Math.max(0f, Math.min(1f, value / max)));
        g.m_280509_(x, y + 10, x + filled, y + 14, color);
    }

    /**
     * Draws the name, the value in a fixed column and the right-aligned effect. It returns the
     * next line's y so callers can chain rows 11 pixels apart.
     */
    private int statLine(GuiGraphics g, int x, int y, String name, int value, String effect) {
        g.m_280056_(this.f_96547_, name, x + 6, y, 0xFFD7DDEC, false);
        g.m_280056_(this.f_96547_, String.valueOf(value), x + 118, y, 0xFFFFFFFF, false);
        g.m_280056_(this.f_96547_, effect, left + W - 16 - this.f_96547_.m_92895_(effect), y, 0xFF9AA5BB, false);
        return y + 11;
    }

    /**
     * Lowercases, turns underscores into spaces and capitalizes each word, so "SUPER_FORM" becomes
     * "Super Form". Null or empty input gives "".
     */
    private static String pretty(String raw) {
        if (raw == null || raw.isEmpty()) return "";
        StringBuilder out = new StringBuilder();
        for (String word : raw.toLowerCase(Locale.ROOT).replace('_', ' ').split(" ")) {
            if (!word.isEmpty()) {
                out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(' ');
            }
        }
        return out.toString().trim();
    }

    private static String fmt(float v) {
        // Whole values print as integers, so 2.0 shows "2". Others print with one decimal in the
        // root locale, so 3.5 stays "3.5" whatever the client's language.
        return v == Math.floor(v) ? String.valueOf((int) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    @Override
    public void m_7379_() {
        // Closing returns to the screen that was active when this one opened, which may be null.
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7043_() {
        // Not a pause screen, so the game keeps running and the tick-based refresh keeps firing in
        // singleplayer.
        return false;
    }
}
