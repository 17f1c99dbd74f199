/*
 * An empty abstract subclass of AppExecutors that adds no members of its own.
 */
package channelbase;

public abstract class ChannelBase extends AppExecutors {
}
