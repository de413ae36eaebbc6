/*
 * Forwards a tap on the second item of an archive row to the adapter's item click listener,
 * passing the row model, the fixed index 1 and the adapter. The listener is read at click time, so
 * one set later still gets the tap, and the tap is ignored when none is set.
 */
package app.magazine.archive;

import android.view.View;

import com.zalnodex.fragment.page.archive.magazine.MagazineArchiveListFragment;
import com.zalnodex.network.model.motherlode.ArchiveMagazineModel;

public class MagazineArchiveSecondItemClickListener implements View.OnClickListener {
    public final MagazineArchiveListFragment.ArchiveAdapter adapter;
    public final ArchiveMagazineModel.ListModel model;

    public void onClick(View view) {
        if (this.adapter.onItemClickListener != null) {
            this.adapter.onItemClickListener.onItemClick(this.model, 1, this.adapter);
        }
    }

    public MagazineArchiveSecondItemClickListener(MagazineArchiveListFragment.ArchiveAdapter archiveAdapter, ArchiveMagazineModel.ListModel listModel) {
        this.adapter = archiveAdapter;
        this.model = listModel;
    }
}
