package app.ui;

/**
 * Told when a flow the screen started has finished.
 */
public interface NotifyFinishListener {
    void onNotifyFinish();
}
