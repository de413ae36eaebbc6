/*
 * Installs a process-wide uncaught exception handler that reports the throwable to Fabric and then
 * Firebase, logs it, and ends the process with status 2.
 */
package com.zalnodex.manager;

import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.utils.LogUtil;

public class ErrorManager {
    public static final String TAG = "ErrorManager";
    public static ErrorManager instance;

    public static ErrorManager getInstance() {
        if (instance == null) {
            instance = new ErrorManager();
        }
        return instance;
    }

    /**
     * Replaces whatever default handler was set before, so it takes effect only for crashes after
     * this call.
     */
    public void init() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // Each report is wrapped on its own, so a failure in one reporter still lets the
                // next reporter and the log run.
                try {
                    FabricManager.getInstance().logException(throwable);
                    LogUtil.DEBUG(TAG, "FabricManager report success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FirebaseManager.getInstance().logException(throwable);
                    LogUtil.DEBUG(TAG, "FirebaseManager report success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtil.ERROR(TAG, throwable, "======== ***MotherLodeError ***   ===========\n");
                // The process ends here, so no earlier default handler runs.
                System.exit(2);
            }
        });
    }
}
