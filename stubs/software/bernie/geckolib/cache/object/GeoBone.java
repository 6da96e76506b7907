/** Stand-in for GeckoLib's GeoBone, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {
    private final String name;
    private final List<GeoBone> children = new ArrayList<>();
    private boolean hidden;
    private float rotX, rotY, rotZ, posX, posY, posZ;

    public GeoBone(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public List<GeoBone> getChildBones() { return children; }
    /**
     * Nothing here reads hidden back, while GeckoLib's GeoBone has isHidden and its renderer skips
     * hidden bones.
     */
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }
    public float getRotZ() { return rotZ; }
    public float getPosX() { return posX; }
    public float getPosY() { return posY; }
    public float getPosZ() { return posZ; }
    public void setRotX(float value) { rotX = value; }
    public void setRotY(float value) { rotY = value; }
    public void setRotZ(float value) { rotZ = value; }
    public void setPosX(float value) { posX = value; }
    public void setPosY(float value) { posY = value; }
    public void setPosZ(float value) { posZ = value; }
}
