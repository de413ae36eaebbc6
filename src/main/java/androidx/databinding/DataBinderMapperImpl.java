/*
 * Registers the data-binding mapper for this module, which maps no layouts itself: both binder
 * lookups and the id-to-name lookup return null, and the tag lookup returns 0.
 */
package androidx.databinding;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    List<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The list holds exactly one mapper, from the SDK package, and only that mapper can answer the
    // lookups this class leaves empty.
    result.add(new omo.redsteedstudios.sdk.DataBinderMapperImpl());
    return result;
  }
}
