/*
 * RxJava mapping step that turns a user entitlement status into the content-block view level used
 * by the full-screen video screen. It does so by delegating to the static
 * FullScreenVideoActivity.getContentBlockLevel with the activity it holds.
 */
package app.ui.listener;

import com.zalnodex.activity.FullScreenVideoActivity;
import com.zalnodex.manager.contentblock.ContentBlockManager.ViewLevel;
import com.zalnodex.manager.contentblock.UserEntitlementStatus;

import io.reactivex.functions.Function;

public class EntitlementStatusMapper implements Function<UserEntitlementStatus, ViewLevel> {
    public final FullScreenVideoActivity activity;

    public EntitlementStatusMapper(FullScreenVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public ViewLevel apply(UserEntitlementStatus userEntitlementStatus) throws Exception {
        return FullScreenVideoActivity.getContentBlockLevel(activity, userEntitlementStatus);
    }

}
