/*
 * Single-method callback interface taking a ResultEvent, so a lambda can implement it.
 */
package app.callbacks;

public interface ResultListener {
    void onResult(ResultEvent event);
}
