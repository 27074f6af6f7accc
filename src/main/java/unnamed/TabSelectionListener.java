/*
 * Receives tab selection and reselection events, each with an integer type and an untyped extra.
 */
package unnamed;

public interface TabSelectionListener {
    void onTabSelected(int type, Object extra);
    void onTabReselected(int type, Object extra);
}
