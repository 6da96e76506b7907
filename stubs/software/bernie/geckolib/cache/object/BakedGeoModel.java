/** Stand-in for GeckoLib's BakedGeoModel, for running dragon_mca_compat off the game. */
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/** The host's .geo.json files are not here: a bone is made when first asked for and keeps what is set on it. */
public final class BakedGeoModel {
    private final List<GeoBone> topLevelBones = new ArrayList<>();
    private final Map<String, GeoBone> bones = new LinkedHashMap<>();

    public List<GeoBone> topLevelBones() {
        return topLevelBones;
    }

    public Optional<GeoBone> getBone(String name) {
        return Optional.of(bones.computeIfAbsent(name, n -> {
            GeoBone bone = new GeoBone(n);
            topLevelBones.add(bone);
            return bone;
        }));
    }
}
