package app.requestmanager;

import java.util.Set;

/**
 * Lets a node report the set of its descendants. The raw Set gives no element type.
 */
public interface RequestManagerTreeNode {
    Set getDescendants();
}
