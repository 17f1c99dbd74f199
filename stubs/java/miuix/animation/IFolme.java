// Stand-in for the vendor UI library's per-target animation handle.
package miuix.animation;

public interface IFolme {
    IStateStyle state();

    ITouchStyle touch();

    IVisibleStyle visible();

    IHoverStyle hover();
}
