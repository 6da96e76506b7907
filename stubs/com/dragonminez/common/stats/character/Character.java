/** Stand-in for DragonMineZ's Character, for running dragon_mca_compat off the game. */
package com.dragonminez.common.stats.character;

import com.dragonminez.common.hair.CustomHair;
import com.dragonminez.common.hair.HairStyleSlot;

import java.util.EnumMap;
import java.util.Map;

/** A player's DMZ character: race, gender, body, face, hair, colours and active forms. */
public class Character {
    private String race = "human";
    private String gender = "male";
    private boolean hasSaiyanTail;
    private int bodyType;
    private int eyesType;
    private int noseType;
    private int mouthType;
    private int hairId;
    private boolean renderHairBase = true;
    private final Map<HairStyleSlot, CustomHair> hairStyles = new EnumMap<>(HairStyleSlot.class);
    private String bodyColor = "";
    private String bodyColor2 = "";
    private String bodyColor3 = "";
    private String hairColor = "";
    private String eye1Color = "";
    private String eye2Color = "";
    private boolean armored;
    private String activeFormGroup = "";
    private String activeForm = "";
    private String activeStackFormGroup = "";
    private String activeStackForm = "";

    public String getRaceName() { return race; }
    public void setRace(String race) { this.race = race; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public boolean hasSaiyanTail() { return hasSaiyanTail; }
    public void setHasSaiyanTail(boolean value) { hasSaiyanTail = value; }
    public int getBodyType() { return bodyType; }
    public void setBodyType(int value) { bodyType = value; }
    public void setEyesType(int value) { eyesType = value; }
    public void setNoseType(int value) { noseType = value; }
    public void setMouthType(int value) { mouthType = value; }
    public void setHairId(int value) { hairId = value; }
    public void setRenderHairBase(boolean value) { renderHairBase = value; }
    public Map<HairStyleSlot, CustomHair> getHairStyles() { return hairStyles; }
    public void setHairStyle(HairStyleSlot slot, CustomHair hair) { hairStyles.put(slot, hair); }
    public void clearHairStyles() { hairStyles.clear(); }
    public String getBodyColor() { return bodyColor; }
    public void setBodyColor(String value) { bodyColor = value; }
    public void setBodyColor2(String value) { bodyColor2 = value; }
    public void setBodyColor3(String value) { bodyColor3 = value; }
    public void setHairColor(String value) { hairColor = value; }
    public void setEye1Color(String value) { eye1Color = value; }
    public void setEye2Color(String value) { eye2Color = value; }
    public void setArmored(boolean value) { armored = value; }
    public void setActiveForm(String group, String form) { activeFormGroup = group; activeForm = form; }
    public void clearActiveForm() { setActiveForm("", ""); }
    public void setActiveStackForm(String group, String form) { activeStackFormGroup = group; activeStackForm = form; }
    public void clearActiveStackForm() { setActiveStackForm("", ""); }
}
