/*
 * Three media kinds, Photo, Audio and Video, with no fields or behavior.
 */
package device3;

public enum MediaType {
    Photo,Audio,Video;
}
