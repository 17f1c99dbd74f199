package zoom;

/** Marker for the owner of a zoom slider's adapter (the view the slider belongs to). */
public interface ZoomEventListener {
}
