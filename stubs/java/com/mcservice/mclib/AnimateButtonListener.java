// Stand-in for mclib's AnimateButtonListener.
package com.mcservice.mclib;

public interface AnimateButtonListener {
    void onFinishPlayAnimation();
}
