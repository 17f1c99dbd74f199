// Stand-in for the vendor UI library's animation listener: told when a state transition begins,
// updates, completes or is cancelled. Every callback does nothing unless overridden.
package miuix.animation.listener;

import java.util.Collection;

public class TransitionListener {
    public void onBegin(Object toTag) {
    }

    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onComplete(Object toTag) {
    }

    public void onCancel(Object toTag) {
    }
}
