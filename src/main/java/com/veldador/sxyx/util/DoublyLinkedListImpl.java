/*
 * A double-ended list that adds and removes at either end in constant time through head and tail
 * pointers and a size count. Every operation keeps head and tail both null exactly when size is 0,
 * with head.pre and tail.next null. Removing from an empty list returns null, and so does removing
 * a null element, so size() or isEmpty() is needed to tell the two apart.
 */
package com.veldador.sxyx.util;

public class DoublyLinkedListImpl<E> {
    private Node<E> head;
    private Node<E> tail;
    private int size;

    public DoublyLinkedListImpl() {

    }

    public void addFirst(E element) {
        Node<E> tmp = new Node<>(element, head, null);
        if (head != null) {
            head.pre = tmp;
        }
        head = tmp;
        if (tail == null) {
            tail = tmp;
        }
        size++;
    }

    public void addLast(E element) {
        Node<E> tmp = new Node<>(element, null, tail);
        if (tail != null) {
            tail.next = tmp;
        }
        tail = tmp;
        if (head == null) {
            head = tmp;
        }
        size++;
    }

    public E removeFirst() {
        if (size == 0) {
            return null;
        }
        Node<E> tmp = head;
        head = tmp.next;
        if (head != null) {
            head.pre = null;
        } else {
            tail = null;
        }
        size--;
        return tmp.element;
    }

    public E removeLast() {
        if (size == 0) {
            return null;
        }

        Node<E> tmp = tail;
        tail = tmp.pre;
        if (tail != null) {
            tail.next = null;
        } else {
            head = null;
        }
        size--;
        return tmp.element;
    }

    /**
     * Returns the raw last node, or null when the list is empty; following pre() from it walks
     * back to head.
     */
    public Node getTail(){
        return tail;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * The fields are package-private, so code in other packages reads them through get, next and
     * pre.
     */
    public static class Node<E> {
        E element;
        Node<E> next;
        Node<E> pre;

        public Node(E element, Node<E> next, Node<E> pre) {
            this.element = element;
            this.next = next;
            this.pre = pre;
        }

        public Node<E> next() {
            return this.next;
        }

        public Node<E> pre() {
            return this.pre;
        }

        public E get(){
            return this.element;
        }
    }
}
