/*
 * Dialog click handler that starts loading the chosen 360 video. It shows the progress bar, builds
 * a new loader for the LIST_VIDEOS entry at the clicked index, stores that loader on the fragment,
 * and runs it with the fragment's filePath.
 */
package app.vr.demo360;

import android.content.DialogInterface;
import android.view.View;

import com.zalnodex.fragment.page.vr.Demo360Fragment;

public class Demo360ItemClickListener implements DialogInterface.OnClickListener{
    public final Demo360Fragment fragment;

    public Demo360ItemClickListener(Demo360Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.videoLoader = fragment.new Demo360VideoLoader(
                Demo360Fragment.LIST_VIDEOS[which]
        );
        fragment.videoLoader.execute(fragment.filePath);
    }
}
