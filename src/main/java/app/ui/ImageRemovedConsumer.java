/*
 * Listens on the Rx event bus for image-removal events and removes every matching image from the
 * comment composer's image adapter, then tells the view model that the image set has changed.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import omo.redsteedstudios.sdk.internal.OmoCreateCommentImageViewModel;
import omo.redsteedstudios.sdk.internal.OmoCreateCommentViewModel;
import omo.redsteedstudios.sdk.internal.OmoMediaModel;
import omo.redsteedstudios.sdk.internal.RxEventBus;

public class ImageRemovedConsumer implements Consumer<RxEventBus.RxEvent> {
    public final OmoCreateCommentViewModel viewModel;

    public ImageRemovedConsumer(OmoCreateCommentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void accept(@NonNull RxEventBus.RxEvent rxEvent) throws Exception {
        // event carrying the media model to remove
        if (rxEvent.getEventId() == 4) {
            OmoMediaModel media = (OmoMediaModel) rxEvent.getData();

            // Scans the whole list, so every entry equal to the media is removed, not just the
            // first.
            for (int i = 0; i < viewModel.imageAdapter.getData().size(); i++) {
                OmoCreateCommentImageViewModel imageViewModel = (OmoCreateCommentImageViewModel) viewModel.imageAdapter.getData().get(i);
                if (imageViewModel.getModel().equals(media)) {
                    viewModel.imageAdapter.removeItem(i);
                    // Stepping the index back relies on removeItem shifting later items down: if
                    // items 1 and 2 both match, removing item 1 moves the old item 2 to index 1,
                    // which is then checked again.
                    i--;
                }
            }
            // Called even when nothing matched.
            viewModel.onImagesChanged();
        }
    }
}
