// Stands in for the OMO sign-in SDK's LotameApi (the Lotame DMP): each batch sent is kept in memory.
package omo.redsteedstudios.sdk.internal;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Completable;

public class LotameApi {

    private static final LotameApi INSTANCE = new LotameApi();

    public final List<List<LotameParam>> sent = new ArrayList<>();

    public static LotameApi getInstance() {
        return INSTANCE;
    }

    public Completable sendLog(List<LotameParam> params) {
        return Completable.fromAction(() -> {
            synchronized (sent) {
                sent.add(new ArrayList<>(params));
            }
        });
    }
}
