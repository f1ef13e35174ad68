/*
 * A two-way result callback: onSuccess carries the data, and onError carries the module, error
 * code and message.
 */
package jiguang.chat.view.input;

/**
 * Result of a chat action (sending a message, picking a photo): the data on success, or the
 * module, error code and message on failure.
 */
public interface IUIKitCallBack {

    void onSuccess(Object data);

    void onError(String module, int errCode, String errMsg);
}
