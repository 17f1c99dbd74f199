/*
 * Lists the four states a view can be in.
 */
package app.executors;

public enum ViewState {
    NORMAL,
    LOADING,
    SUCCESS,
    DISABLE
}
