/*
 * Supplies the tutorial pager's pages: one image page per drawable id, followed by one membership
 * page. The membership page's register button opens a GigyaDialogFragment through the given
 * FragmentManager. Pages are plain views, added to the container in instantiateItem and removed in
 * destroyItem. The view returned by instantiateItem also serves as the page key that
 * isViewFromObject compares.
 */
package com.zalnodex.nextplus.userguide;

import android.content.Context;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalnodex.nextplus.gigya.GigyaDialogFragment;
import com.zalnodex.nextplus.util.LogUtil;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class UserGuidePagerAdapter extends PagerAdapter {

	private Context mContext;
    private LayoutInflater mInflater;
    private int[] tutorialImg;
    private FragmentManager fm;
    
   
    public UserGuidePagerAdapter (Context c, int[] tutorialImg, FragmentManager fm) {
        this.tutorialImg = tutorialImg;
        this.mContext = c;
        
        mInflater = LayoutInflater.from(c);
        
        this.fm = fm;
    }

    @Override
    public int getCount() {
        // The +1 is the membership page: with 5 images, positions 0 to 4 are images and position 5
        // is membership.
        return tutorialImg.length+1;
    }

    
    
    @Override
    public View instantiateItem(ViewGroup container, int position) {
        View canvas = null;
        LogUtil.logV(getClass().getName(), "position: " + position + ", tutorialImg.length: " + tutorialImg.length);
        // The position equal to the array length is the extra last page, so tutorialImg is never
        // indexed out of range.
        if (position == tutorialImg.length) {
        	// Inflated without a parent and then added by hand, because a PagerAdapter must attach
        	// its page view to the container itself.
        	ScrollView membershipRoot = (ScrollView)mInflater.inflate(R.layout.userguide_membership, null);
        	
        	final Button memberRegister = (Button) membershipRoot.findViewById(R.id.member_register);
        	memberRegister.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GigyaDialogFragment dialogFragment = new GigyaDialogFragment();
                  // Theme 0 keeps the dialog's default theme and drops only the title bar.
                  dialogFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                  dialogFragment.show(fm, "dialog_fragment");
				}
			});
        	container.addView(membershipRoot);
        	canvas = membershipRoot;
        } else {
        	LinearLayout pageRoot = (LinearLayout)mInflater.inflate(R.layout.userguide_page, null);
            final ImageView im = (ImageView)pageRoot.findViewById(R.id.tutorial_img);
            // Positions below the array length map straight to drawable ids, so position 2 shows
            // tutorialImg[2].
            im.setImageResource(tutorialImg[position]);
            container.addView(pageRoot);
            canvas = pageRoot;
        }
        return canvas;
    }
    
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as its
        // key.
        return view == object;
    }


}
