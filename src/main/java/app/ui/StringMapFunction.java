/*
 * Raw Rx function that treats each item as a String key and returns the result of
 * CommonRepository's fetch for it.
 */
package app.ui;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public final class StringMapFunction implements Function {
    @Override
    public Object apply(@NonNull Object o) throws Exception {
        // Any item that is not a String throws ClassCastException here.
        String string = (String) o;
        return CommonRepository.getInstance().fetch(string);
    }
}
