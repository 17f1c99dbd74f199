// Stand-in for the vendor UI library's level supplier (disguised name): gives the content level
// (1 normal, 2 large) a cell template lays out for.
package levelsupplier;

public interface LevelSupplier {
    int getLevel();
}
