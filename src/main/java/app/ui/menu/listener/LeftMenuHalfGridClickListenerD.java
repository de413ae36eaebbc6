/*
 * Forwards clicks on a left side menu half-grid item: the item's side-menu model goes to
 * onHalfGridItemClick of the adapter's itemClickListener, and a null listener makes the click a
 * no-op.
 */
package app.ui.menu.listener;

import android.view.View;

import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.baseinterface.LeftSideMenuOnItemClickListener;

public class LeftMenuHalfGridClickListenerD implements View.OnClickListener {
    public final LeftMenuEDSAdapter adapter;
    public final LeftMenuItem item;

    public LeftMenuHalfGridClickListenerD(LeftMenuEDSAdapter adapter, LeftMenuItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Taken from the adapter when the click happens, so replacing or clearing the adapter's
        // listener takes effect for later clicks.
        LeftSideMenuOnItemClickListener listener = adapter.itemClickListener;
        if (listener != null) {
            listener.onHalfGridItemClick(item.getSideMenuModel());
        }
    }
}
