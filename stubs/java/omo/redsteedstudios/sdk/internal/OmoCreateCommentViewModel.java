// Stands in for the OMO sign-in SDK's OmoCreateCommentViewModel: the images picked for a comment.
package omo.redsteedstudios.sdk.internal;

import java.util.ArrayList;
import java.util.List;

public class OmoCreateCommentViewModel {

    public final ImageAdapter imageAdapter = new ImageAdapter();
    public int imageChanges;

    public void onImagesChanged() {
        imageChanges++;
    }

    public static class ImageAdapter {
        private final List<Object> data = new ArrayList<>();

        public List<Object> getData() {
            return data;
        }

        public void removeItem(int position) {
            data.remove(position);
        }
    }
}
