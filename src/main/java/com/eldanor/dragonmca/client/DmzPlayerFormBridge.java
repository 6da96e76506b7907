/*
 * Turns dragon race form state into DragonMineZ active-form calls on a character. The six-argument
 * apply gives priority to explicit "group/form" strings, but the main one is honoured only while
 * the permanent form is BASE. Otherwise the four-argument apply maps the permanent form, or
 * failing that the combat form, onto a fixed group and form pair. Each chosen pair is checked
 * against ConfigManager for the character's race, and a pair it does not know clears the slot
 * instead of being set.
 */
package com.eldanor.dragonmca.client;

import com.dragonminez.common.config.ConfigManager;
import com.dragonminez.common.config.FormConfig;
import com.eldanor.dragonmca.race.DragonCombatForm;
import com.eldanor.dragonmca.race.DragonPermanentForm;
import com.eldanor.dragonmca.race.DragonRace;

/** Applies dragon race form state to a DragonMineZ character's active forms. */
final class DmzPlayerFormBridge {
    private DmzPlayerFormBridge() {}

    static void apply(com.dragonminez.common.stats.character.Character character, DragonRace race,
                      DragonPermanentForm permanent, DragonCombatForm combat,
                      String dmzForm, String dmzStack) {
        // Example: "supersaiyan/super2" splits into group "supersaiyan" and form "super2". With
        // limit 2, "a/b/c" gives form "b/c", and a string with no slash gives one part, a null
        // group and a cleared form.
        if (dmzForm != null && !dmzForm.isEmpty() && permanent == DragonPermanentForm.BASE) {
            String[] id = dmzForm.split("/", 2);
            FormConfig group = id.length == 2 ? ConfigManager.getFormGroup(character.getRaceName(), id[0]) : null;
            if (group != null && group.getForm(id[1]) != null) character.setActiveForm(id[0], id[1]);
            else character.clearActiveForm();
        } else {
            apply(character, race, permanent, combat);
        }
        // The stack slot is handled on its own. A null or empty dmzStack clears it whatever the
        // main form did, and the stack group is looked up without the race name.
        if (dmzStack != null && !dmzStack.isEmpty()) {
            String[] id = dmzStack.split("/", 2);
            FormConfig group = id.length == 2 ? ConfigManager.getStackFormGroup(id[0]) : null;
            if (group != null && group.getForm(id[1]) != null) character.setActiveStackForm(id[0], id[1]);
            else character.clearActiveStackForm();
        } else {
            character.clearActiveStackForm();
        }
    }

    static void apply(com.dragonminez.common.stats.character.Character character, DragonRace race,
                      DragonPermanentForm permanent, DragonCombatForm combat) {
        // Permanent forms win over combat forms; combat is consulted only when the permanent form
        // has no case here.
        String[] wanted = switch (permanent) {
            case MAJIN_KID  -> new String[]{"pureforms", "kid"};
            case MAJIN_EVIL -> new String[]{"pureforms", "evil"};
            case BIO_SEMI_PERFECT -> new String[]{"bioevolution", "semiperfect"};
            case BIO_PERFECT -> new String[]{"bioevolution", "perfect"};
            case BIO_ULTRA_PERFECT -> new String[]{"bioevolution", "ultraperfect"};
            default -> combatForm(combat);
        };
        // combatForm returns two empty strings for any combat form it does not list, so this
        // branch clears the slot when neither enum has a mapping.
        if (wanted.length != 2 || wanted[0].isBlank()) {
            character.clearActiveForm();
            return;
        }
        FormConfig group = ConfigManager.getFormGroup(character.getRaceName(), wanted[0]);
        if (group != null && group.getForm(wanted[1]) != null) {
            character.setActiveForm(wanted[0], wanted[1]);
        } else {
            character.clearActiveForm();
        }
    }

    private static String[] combatForm(DragonCombatForm form) {
        return switch (form) {
            case HUMAN_BUFFED -> new String[]{"superforms", "buffed"};
            case SAIYAN_SSJ -> new String[]{"supersaiyan", "super"};
            case SAIYAN_SSJ2 -> new String[]{"supersaiyan", "super2"};
            case SAIYAN_SSJ3 -> new String[]{"supersaiyan", "super3"};
            case NAMEKIAN_SUPER -> new String[]{"superforms", "super"};
            case FROST_SECOND -> new String[]{"evolutionforms", "second"};
            case FROST_THIRD -> new String[]{"evolutionforms", "third"};
            case FROST_FIFTH -> new String[]{"evolutionforms", "fifth"};
            default -> new String[]{"", ""};
        };
    }
}
