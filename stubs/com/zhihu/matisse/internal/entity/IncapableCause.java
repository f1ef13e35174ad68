// Stand-in for Matisse (com.zhihu.matisse, not served): why a filter refuses an item.
package com.zhihu.matisse.internal.entity;

public class IncapableCause {
    /**
     * Only a message in this stub; Matisse's also carries a title and a display form.
     */
    private final String message;

    public IncapableCause(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
