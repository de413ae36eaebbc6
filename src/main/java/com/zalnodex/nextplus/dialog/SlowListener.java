/*
 * Two callbacks, one to show and one to dismiss a slow-state dialog.
 */
package com.zalnodex.nextplus.dialog;

public interface SlowListener
{
    void showSlowDialog();
    void dismissSlowDialog();
}
