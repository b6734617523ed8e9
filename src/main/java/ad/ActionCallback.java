/*
 * Callback with one method for a confirm choice and one for a cancel choice.
 */
package ad;

public interface ActionCallback {
    void onConfirm();
    void onCancel();
}
