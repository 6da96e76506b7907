/** Stand-in for DragonMineZ's FormConfig, for running dragon_mca_compat off the game. */
package com.dragonminez.common.config;

import java.util.LinkedHashMap;
import java.util.Map;

/** One group of forms (e.g. supersaiyan), each form with its stat multipliers. */
public class FormConfig {
    private final String groupName;
    private final Map<String, FormData> forms = new LinkedHashMap<>();

    public FormConfig(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    public Map<String, FormData> getForms() {
        return forms;
    }

    public FormData getForm(String name) {
        return forms.get(name);
    }

    FormConfig add(String name, double str, double skp, double def, double vit, double speed) {
        forms.put(name, new FormData(name, str, skp, def, vit, speed));
        return this;
    }

    public static class FormData {
        private final String name;
        private final Double strMultiplier;
        private final Double skpMultiplier;
        private final Double defMultiplier;
        private final Double vitMultiplier;
        private final Double speedMultiplier;

        public FormData(String name, Double str, Double skp, Double def, Double vit, Double speed) {
            this.name = name;
            this.strMultiplier = str;
            this.skpMultiplier = skp;
            this.defMultiplier = def;
            this.vitMultiplier = vit;
            this.speedMultiplier = speed;
        }

        public String getName() {
            return name;
        }

        public Double getStrMultiplier() {
            return strMultiplier;
        }

        public Double getSkpMultiplier() {
            return skpMultiplier;
        }

        public Double getDefMultiplier() {
            return defMultiplier;
        }

        public Double getVitMultiplier() {
            return vitMultiplier;
        }

        public Double getSpeedMultiplier() {
            return speedMultiplier;
        }
    }
}
