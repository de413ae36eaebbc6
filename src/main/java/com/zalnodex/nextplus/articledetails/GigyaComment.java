/*
 * Shows the Gigya comments UI for one comment stream in a plugin fragment that fills the screen.
 * The category comes from a string resource and the stream id from the "path" extra. When the
 * plugin is dismissed, the activity finishes with RESULT_CANCELED if it was cancelled and
 * RESULT_OK otherwise.
 */
package com.zalnodex.nextplus.articledetails;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;
import com.gigya.socialize.android.event.GSDialogListener;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Comment screen of one article, through the Gigya comments plugin. The extra "path" is the
 * article's shared URL, which names the comment stream.
 */
public class GigyaComment extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		// The container is made in code, so it needs a generated id before the fragment
		// transaction can add to it.
		container.setId(View.generateViewId());
		setContentView(container);

		// On recreation the fragment manager restores the plugin fragment itself, so it is added
		// only on first creation.
		if (savedInstanceState == null) {
			GSObject params = new GSObject();
			params.put("categoryID", getString(R.string.gigya_catId));
			params.put("streamID", getIntent().getStringExtra("path"));
			GSPluginFragment pluginFragment = GSPluginFragment.newInstance("comments.commentsUI", params);
			pluginFragment.setOnDismissListener(new GSDialogListener() {
				@Override
				public void onDismiss(boolean canceled, GSObject data) {
					setResult(canceled ? RESULT_CANCELED : RESULT_OK);
					finish();
				}
			});
			getSupportFragmentManager().beginTransaction().add(container.getId(), pluginFragment).commit();
		}
	}
}
