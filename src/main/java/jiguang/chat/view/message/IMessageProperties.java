package jiguang.chat.view.message;

/**
 * Display properties of a message list; the list layouts build on it. The chat list uses the
 * defaults, so nothing is declared here.
 */
public interface IMessageProperties {
}
