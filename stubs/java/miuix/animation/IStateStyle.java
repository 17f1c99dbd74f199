// Stand-in for the vendor UI library's state animation: moves a target to an AnimState (or to a
// list of property/value pairs), at once (setTo) or animated (to, fromTo).
package miuix.animation;

import miuix.animation.base.AnimConfig;

public interface IStateStyle extends FolmeStyle {
    IStateStyle to(Object... propertyAndValues);

    void end();
}
