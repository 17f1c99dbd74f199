// Stand-in for the vendor UI library's animation style base: the state transitions every Folme
// style offers.
package miuix.animation;

import miuix.animation.base.AnimConfig;

public interface FolmeStyle {
    IStateStyle setTo(Object toState, AnimConfig... configs);

    IStateStyle setTo(Object... propertyAndValues);

    default IStateStyle setTo(Object toState) {
        return setTo(toState, new AnimConfig[0]);
    }

    IStateStyle to(Object toState, AnimConfig... configs);

    IStateStyle fromTo(Object fromState, Object toState, AnimConfig... configs);

    void cancel();
}
