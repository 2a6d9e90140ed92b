/*
 * Stand-in for the player library's options (com.welsario.starrysky, not served by any registry).
 */
package com.welsario.starrysky;

public class StarrySkyBuilder {
    private boolean openNotification;

    public StarrySkyBuilder setOpenNotification(boolean openNotification) {
        this.openNotification = openNotification;
        return this;
    }

    public boolean isOpenNotification() {
        return openNotification;
    }
}
