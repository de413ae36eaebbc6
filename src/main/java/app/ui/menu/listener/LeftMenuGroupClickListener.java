/*
 * Click listener for a group row in the left side menu. A click first selects the group in the
 * adapter unless it is an HKN redirect item, then, 150 ms later, reports the group item, its group
 * position and its child count to the adapter's itemClickListener if one is set.
 */
package app.ui.menu.listener;

import android.view.View;

import com.zalnodex.adapter.LeftMenuEDSAdapter;
import com.zalnodex.adapter.model.LeftMenuItem;
import com.zalnodex.baseinterface.LeftSideMenuOnItemClickListener;

public class LeftMenuGroupClickListener implements View.OnClickListener {
    public final LeftMenuEDSAdapter.MyBaseViewHolder baseHolder;
    public final LeftMenuEDSAdapter.MyGroupViewHolder groupHolder;
    public final LeftMenuEDSAdapter adapter;
    public final LeftMenuItem item;

    public LeftMenuGroupClickListener(LeftMenuEDSAdapter adapter, LeftMenuItem item, LeftMenuEDSAdapter.MyGroupViewHolder groupHolder, LeftMenuEDSAdapter.MyBaseViewHolder baseHolder) {
        this.adapter = adapter;
        this.item = item;
        this.groupHolder = groupHolder;
        this.baseHolder = baseHolder;
    }

    @Override
    public void onClick(View view) {
        // select the group if it is not redirect item(HKN)
        if (!adapter.isHknRedirectItem(item))
            adapter.selectGroupItem(groupHolder.getLeftMainMenuItem(), groupHolder);

        // The report is posted 150 ms after the selection change, and the listener is read only
        // when the delayed task runs.
        view.postDelayed(new Runnable() {

            @Override
            public void run() {
                LeftSideMenuOnItemClickListener listener = adapter.itemClickListener;
                if (listener != null) {
                    // The child count is taken for baseHolder's group position, while the reported
                    // position comes from groupHolder.
                    listener.onGroupItemClick(
                            groupHolder.getLeftMainMenuItem(),
                            groupHolder.groupPosition,
                            adapter.dataProvider.getChildCount(baseHolder.groupPosition));
                }
            }
        }, 150);
    }
}
