package util2;

import session.MiuiBuildUtil;

/**
 * Tells whether this is an international (non-China) build.
 */
public abstract class RegionUtils {
    public static boolean isInternational() {
        return MiuiBuildUtil.isInternationalBuild;
    }
}
