// Stands in for the OMO sign-in SDK's OMOAllRealmModule: the model classes of its Realm file.
package omo.redsteedstudios.sdk.internal;

import io.realm.annotations.RealmModule;

import omo.redsteedstudios.sdk.db.AccountDBModel;
import omo.redsteedstudios.sdk.db.ProfileDBModel;
import omo.redsteedstudios.sdk.db.TokenDBModel;
import omo.redsteedstudios.sdk.db.TransactionRequestDBModel;

@RealmModule(library = true, classes = {AccountDBModel.class, ProfileDBModel.class, TokenDBModel.class,
        TransactionRequestDBModel.class})
public class OMOAllRealmModule {
}
