/*
 * Lets callers ask for the island toast and its icon to be recomputed.
 */
package melmeza.island;

public interface IconRefresher {
    void refreshIcon();

    void updateIcon(int action, int from);
}
