package app.ui;

import androidx.viewpager.widget.ViewPager;

import omo.redsteedstudios.sdk.internal.LoginActivity;

/**
 * The toolbar shows the current page's title from the start; on a page change of the login screen the
 * keyboard closes and the toolbar shows the new page's title.
 */
public class LoginPageChangeListener implements ViewPager.OnPageChangeListener {
    public final LoginActivity activity;

    public LoginPageChangeListener(LoginActivity activity) {
        this.activity = activity;
        showTitle(activity.binding.loginPager.getCurrentItem());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.hideKeyboard();
        showTitle(position);
    }

    private void showTitle(int position) {
        if (activity.binding.getToolbarViewModel() != null) {
            activity.binding.getToolbarViewModel().setTitle(activity.pagerAdapter.getPageTitle(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
