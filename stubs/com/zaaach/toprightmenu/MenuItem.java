// Stand-in for TopRightMenu (com.zaaach), which no registry serves; see the class comment.
package com.zaaach.toprightmenu;

/** Stand-in for TopRightMenu (com.zaaach.toprightmenu, not served by any registry): one menu row, an icon resource (0 for none) and its text. */
public class MenuItem {

    private final int icon;
    private final String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public String getText() {
        return text;
    }
}
