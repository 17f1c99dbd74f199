// Stand-in for the vendor UI library's ease factory: spring(damping, response) is the spring ease
// style of EaseManager.
package miuix.animation;

import miuix.animation.utils.EaseManager;

public class FolmeEase {
    public static EaseManager.EaseStyle spring(float damping, float response) {
        return EaseManager.getStyle(EaseManager.SPRING, damping, response);
    }
}
