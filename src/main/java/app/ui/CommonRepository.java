package app.ui;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the sign-in screens share (e.g. per language code), kept in memory; a code not loaded
 * gives an empty list.
 */
public class CommonRepository {
    public static final CommonRepository instance = new CommonRepository();
    public final Map<String, List> lists = new HashMap<>();

    public static CommonRepository getInstance() {
        return instance;
    }

    public synchronized Observable<List> fetch(String code) {
        List list = lists.get(code);
        return Observable.just(list == null ? new ArrayList() : list);
    }
}
