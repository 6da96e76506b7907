package com.eldanor.dragonmca;

import java.util.List;
import java.util.UUID;

import com.eldanor.dragonmca.race.DragonRaceHolder;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.mojang.authlib.GameProfile;

import forge.net.conczin.mca.entity.EntitiesMCA;
import forge.net.conczin.mca.entity.VillagerEntityMCA;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.server.ServerLifecycleHooks;

/** The host's part for the tests: the mod loaded once, then a fresh server with an overworld per test. */
final class StandInGame {
    final MinecraftServer server;
    final ServerLevel level;

    /**
     * Each call loads the mod and builds a new server, so no server state carries over from one
     * test to the next.
     */
    private StandInGame() {
        ModLoader.load(ClassLoader.getSystemClassLoader(), DragonMcaCompat.MOD_ID);
        this.server = new MinecraftServer();
        // The new server is made current before its level is read, so anything that asks
        // ServerLifecycleHooks for the server gets this one.
        ServerLifecycleHooks.setCurrentServer(this.server);
        this.level = this.server.m_129783_();
    }

    static StandInGame start() {
        return new StandInGame();
    }

    ServerPlayer join(String name) {
        // Each player gets a random UUID, so two joins with the same name are still two separate
        // players.
        ServerPlayer player = new ServerPlayer(this.server, this.level, new GameProfile(UUID.randomUUID(), name));
        this.server.m_6846_().placeNewPlayer(player);
        return player;
    }

    /** The player joins while the integrated client connects (the login sync reaches it), then is its local player. */
    ServerPlayer connect(String name) {
        Minecraft mc = Minecraft.m_91087_();
        // The screen and local player are cleared before the join, so the join runs while the
        // client has neither; becomeLocalPlayer sets the player only afterwards.
        mc.m_91152_(null);
        mc.f_91074_ = null;
        ServerPlayer player = join(name);
        becomeLocalPlayer(player);
        return player;
    }

    /** The integrated client closes its screen and takes the player as its local player in a fresh client level. */
    static void becomeLocalPlayer(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(null);
        // Every call makes a new client level, so entities from an earlier local player are not
        // carried into it.
        mc.f_91073_ = new ClientLevel(Level.f_46428_);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
    }

    VillagerEntityMCA villager(boolean female, double x, double y, double z) {
        VillagerEntityMCA villager = (female ? EntitiesMCA.FEMALE_VILLAGER : EntitiesMCA.MALE_VILLAGER).get().m_20615_(this.level);
        villager.m_6034_(x, y, z);
        this.level.m_7967_(villager);
        return villager;
    }

    /** A male villager at (x, 64, z) in the boss's empire. */
    VillagerEntityMCA unit(ServerPlayer boss, double x, double z) {
        VillagerEntityMCA unit = villager(false, x, 64, z);
        ((DragonRaceHolder) unit).dragonMca$setEmpireOwner(boss.m_20148_().toString());
        return unit;
    }

    /** A zombie at (x, 64, z), added to the level. */
    Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(this.level);
        zombie.m_6034_(x, 64, z);
        this.level.m_7967_(zombie);
        return zombie;
    }

    /**
     * Runs that many server ticks; a count of zero or less runs none.
     */
    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            this.server.m_5705_(() -> true);
        }
    }

    /** The labels of the open screen's widgets, in order. */
    static List<String> labels() {
        return Minecraft.m_91087_().f_91080_.m_6702_().stream().filter(AbstractWidget.class::isInstance)
                .map(w -> ((AbstractWidget) w).m_6035_().getString()).toList();
    }

    /** The open screen's first widget labelled so, else the first whose label starts so. */
    static AbstractWidget widget(String label) {
        return widget(AbstractWidget.class, label);
    }

    /** The open screen's first widget of the type labelled so, else the first whose label starts so. */
    static <W extends AbstractWidget> W widget(Class<W> type, String label) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        List<W> widgets = screen.m_6702_().stream().filter(type::isInstance).map(type::cast).toList();
        // An exact label match wins over a prefix match. For example, "Hire" picks a widget
        // labelled "Hire" before one labelled "Hire all". If neither matches, an AssertionError
        // names the type, the label and the screen.
        return widgets.stream().filter(w -> w.m_6035_().getString().equals(label)).findFirst()
                .or(() -> widgets.stream().filter(w -> w.m_6035_().getString().startsWith(label)).findFirst())
                .orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " " + label + " on " + screen));
    }

    /** A left click at the widget's centre through the open screen: press, then release. */
    static void click(AbstractWidget widget) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        // For a widget at x 10 and width 51, the centre is 10 + 25.5 = 35.5; dividing by 2.0 keeps
        // the half pixel.
        double x = widget.m_252754_() + widget.m_5711_() / 2.0;
        double y = widget.m_252907_() + widget.m_93694_() / 2.0;
        // Button 0 is sent both down and up, so a widget that reacts on either event sees the
        // click.
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    static void press(String label) {
        click(widget(label));
    }

    /** The player's last chat line, or "" before any. */
    static String lastChat(Player player) {
        return last(player.messages);
    }

    static String last(List<Component> lines) {
        // An empty list gives "" rather than throwing, and only the text of the last line is
        // returned.
        return lines.isEmpty() ? "" : lines.get(lines.size() - 1).getString();
    }

    /** The entity's DMZ stats. */
    static StatsData stats(Entity entity) {
        // This fails at the call if the entity has no DMZ stats capability.
        return entity.getCapability(StatsCapability.INSTANCE).orElseThrow();
    }
}
