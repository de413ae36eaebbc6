/*
 * SQLite helper for the favourites table, reached through a lazily built singleton on the
 * application context. onCreate writes the full current schema, while onUpgrade adds the two newer
 * columns to an old table and then lets FavoriteQueryRequest fill them. Each favourite method
 * builds a new FavoriteQueryRequest around this helper and returns its answer.
 */
package com.zalnodex.nga;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalnodex.MainApplication;
import com.zalnodex.db.FavoriteQueryRequest;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;

/**
 * The local database of favourite articles (table table_news_favorite). Version 1 tables, from
 * before articles had API ids, get the mlArticleId and mlIsValid columns and their ids filled as
 * "1_<articleId>".
 */
public class NGADbManager extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "nga.db";
    /**
     * Raising this runs onUpgrade on older files, while fresh installs run only onCreate, so
     * onCreate must already list every column.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String TABLE_NEWS_FAVORITE = "table_news_favorite";

    private static NGADbManager instance;

    public static synchronized NGADbManager getInstance() {
        if (instance == null) {
            instance = new NGADbManager(MainApplication.getInstance());
        }
        return instance;
    }

    public NGADbManager(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NEWS_FAVORITE + " ("
                + "articleId INTEGER, "
                + "content TEXT, "
                + "importDate INTEGER, "
                + "mlArticleId TEXT, "
                + "mlIsValid INTEGER DEFAULT 1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 files take this path, and the ALTERs must come before the migration
        // because it writes the new columns.
        if (oldVersion < 2) {
            db.execSQL("ALTER TABLE " + TABLE_NEWS_FAVORITE + " ADD COLUMN mlArticleId TEXT");
            db.execSQL("ALTER TABLE " + TABLE_NEWS_FAVORITE + " ADD COLUMN mlIsValid INTEGER DEFAULT 1");
            // The migration gets the database being upgraded rather than this helper, since asking
            // the helper for a database while it is still opening one fails.
            new FavoriteQueryRequest(db).migrationFromNGA();
        }
    }

    public boolean isFavoriteArticle(String mlArticleId) {
        return new FavoriteQueryRequest(this).isFavoriteArticle(mlArticleId);
    }

    public long addFavoriteArticle(ArticleDetailModel article) {
        return new FavoriteQueryRequest(this).addFavorite(article);
    }

    public boolean removeFavoriteArticle(String mlArticleId) {
        return new FavoriteQueryRequest(this).removeFavoriteArticle(mlArticleId);
    }
}
