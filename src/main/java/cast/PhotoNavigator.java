package cast;

// Getter of next/last photo id
public interface PhotoNavigator {

    /**
     * CastClient hands its navigator to the proxy on connect, so a later change takes effect only
     * on the next connect.
     */
    String getNextPhoto(String id, boolean loop);

    String getPrevPhoto(String id, boolean loop);
}
