/*
 * Runnable that shows a long toast reporting an error opening a file, using the context of the
 * fragment held by the given video loader.
 */
package app.vr.demo360;

import android.widget.Toast;

import com.zalnodex.fragment.page.vr.Demo360Fragment;

public class Demo360ErrorToast implements Runnable{
    public final Demo360Fragment.Demo360VideoLoader loader;

    public Demo360ErrorToast(Demo360Fragment.Demo360VideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Toast.makeText(loader.fragment.getContext(),
                "Error opening file. ",
                Toast.LENGTH_LONG).show();
    }
}
