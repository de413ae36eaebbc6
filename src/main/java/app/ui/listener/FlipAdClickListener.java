package app.ui.listener;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;

/**
 * The house image shown on the photo viewer's ad page without an ad: opens a mail to the
 * advertising contact.
 */
public class FlipAdClickListener implements View.OnClickListener {
    public final FullScreenImageActivity activity;

    public FlipAdClickListener(FullScreenImageActivity fullScreenImageActivity) {
        this.activity = fullScreenImageActivity;
    }

    public void onClick(View view) {
        mailAdContact(this.activity);
    }

    /**
     * A mail to the startup's advertising address; nothing when there is none.
     */
    public static void mailAdContact(Context context) {
        StartUpModel startUpModel = StartUpManager.getInstance().getStartUpModel();
        if (startUpModel == null || startUpModel.serverPath == null || TextUtils.isEmpty(startUpModel.serverPath.adEmail)) {
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + startUpModel.serverPath.adEmail)));
        } catch (ActivityNotFoundException e) {
            LogUtil.ERROR("FlipAdClickListener", "no mail app for the ad contact");
        }
    }
}
