/*
 * Callback pair through which a user's choice is reported as cancelled or confirmed.
 */
package jiguang.chat.view.gatherimage;

public interface TypeListener {
    void cancel();

    void confirm();
}
