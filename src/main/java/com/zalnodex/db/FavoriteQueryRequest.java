/*
 * Query request bound to table_news_favorite, which stores favorite articles. addFavorite turns an
 * article detail into a News object and stores it as Gson JSON together with its ids, the import
 * time and a validity flag. The listing methods return a configured request ordered by importDate,
 * newest first, for the caller to run. They page by taking the rows imported before a given
 * article. The lookup, delete and validity methods each set their own selection on this shared
 * instance before they run. The migration methods fill blank mlArticleIds with a numeric prefix.
 */
package com.zalnodex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalnodex.databasemodel.FavoriteDbItem;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.nga.MediaImage;
import com.zalnodex.nga.MediaVideo;
import com.zalnodex.nga.NGADbManager;
import com.zalnodex.nga.News;

import java.util.ArrayList;
import java.util.Calendar;

public class FavoriteQueryRequest extends QueryRequest<FavoriteDbItem>
{

    /**
     * The database opens lazily through the manager on the first operation.
     */
    public FavoriteQueryRequest(NGADbManager ngaDbManager)
    {
        super(ngaDbManager);
        table = "table_news_favorite";
    }

    /**
     * The argument is ignored, so the table is always table_news_favorite.
     */
    @Override
    public final QueryRequest<FavoriteDbItem> from(String tableName)
    {
        return this;
    }

    public FavoriteQueryRequest(SQLiteDatabase db)
    {
        super(db);
        table = "table_news_favorite";
    }

    @Override
    public FavoriteDbItem parseRow(Cursor cursor)
    {
        // Columns are read by name, so the query must return all five of them. If columns()
        // narrows the projection, getColumnIndex returns -1 and the getter fails.
        FavoriteDbItem item = new FavoriteDbItem();
        item.setArticleId(cursor.getInt(cursor.getColumnIndex("articleId")));
        item.setContent(cursor.getString(cursor.getColumnIndex("content")));
        item.setImportDate(cursor.getLong(cursor.getColumnIndex("importDate")));
        item.setMlArticleId(cursor.getString(cursor.getColumnIndex("mlArticleId")));
        item.setMlIsValid(cursor.getInt(cursor.getColumnIndex("mlIsValid")));

        return item;
    }

    // Fills missing mlArticleId values with "<prefix>_<articleId>"
    public final void prefixMlArticleIds(String prefix)
    {
        // querySync returns null on failure, and in that case no rows are updated.
        ArrayList<FavoriteDbItem> list = where("mlArticleId IS NULL OR mlArticleId = ''")
                .whereArgs(null)
                .querySync();

        if (list == null)
        {
            return;
        }

        for (FavoriteDbItem item : list)
        {
            // Each update calls where() again and resets the selection, so it updates only rows
            // with that articleId whose mlArticleId is still blank. With prefix "2" and articleId
            // 123, the new value is "2_123".
            ContentValues values = new ContentValues();
            values.put("mlArticleId", prefix + "_" + item.getArticleId());

            where("articleId = " + "'" + item.getArticleId() + "'"
                    + " AND (mlArticleId IS NULL OR mlArticleId = '')")
                    .whereArgs(null)
                    .update(values);
        }
    }

    public long addFavorite(ArticleDetailModel article)
    {
        News news = new News();
        // brandArticleId must be a decimal integer string; a null or non-numeric value makes
        // Integer.parseInt throw before anything is stored.
        news.setArticleId(Integer.parseInt(article.getBrandArticleId()));
        news.setMlArticleId(article.getMlArticleId());

        // displayTime takes priority over pubDate, and both are parsed as long values. If both are
        // empty, publishDate is left unset.
        if (!TextUtils.isEmpty(article.getDisplayTime()))
        {
            news.setPublishDate(Long.parseLong(article.getDisplayTime()));
        } else if (!TextUtils.isEmpty(article.getPubDate()))
        {
            news.setPublishDate(Long.parseLong(article.getPubDate()));
        }

        news.setTitle(article.getTitle());


        // Video groups keep their large image path and their URL, while image groups keep only the
        // large path. A null list is skipped.
        ArrayList<ArticleListModel.MediaGroup> listMediaVideo = article.getMediaGroupFilterByVideoType();
        ArrayList<ArticleListModel.MediaGroup> listMediaImage = article.getMediaGroupFilterByImageType();

        if (listMediaVideo != null)
        {
            for (ArticleListModel.MediaGroup group : listMediaVideo)
            {
                MediaVideo video = new MediaVideo();
                video.setImg(group.getLargePath());
                video.setVideo(group.getUrl());

                news.addVideo(video);
            }
        }

        if (listMediaImage != null)
        {
            for (ArticleListModel.MediaGroup group : listMediaImage)
            {
                MediaImage image = new MediaImage();
                image.setImg(group.getLargePath());

                news.addImage(image);
            }
        }

        // The whole News object is serialized into content. importDate is the current time in
        // milliseconds, which later orders the listing. Each new favorite starts with mlIsValid
        // set to 1.
        ContentValues values = new ContentValues();
        values.put("articleId", news.getArticleId());
        values.put("content", new Gson().toJson(news));
        values.put("importDate", Calendar.getInstance().getTimeInMillis());
        values.put("mlArticleId", news.getMlArticleId());
        values.put("mlIsValid", 1);

        // Returns the new row id, or -1 if the insert fails.
        return super.insert(values);
    }

    public QueryRequest<FavoriteDbItem> getFavoriteNews()
    {
        // First page: no filter, newest import first, at most 20 rows.
        return where(null)
                .whereArgs(null)
                .orderBy("importDate DESC")
                .limit(QueryRequest.DEFAULT_PAGE_SIZE);
    }

    public QueryRequest<FavoriteDbItem> getFavoriteNewsNextOf(String mlArticleId)
    {
        if (TextUtils.isEmpty(mlArticleId))
        {
            return getFavoriteNews();
        }

        // Keyset paging takes rows imported strictly before the given article. For example, if
        // that article's importDate is 5000, the next page is up to 20 rows with importDate below
        // 5000, newest first. An unknown mlArticleId makes the subquery NULL, so the page is
        // empty.
        String sql = "select importDate from 'table_news_favorite' where mlArticleId = ?";
        return where("importDate<(" + sql + ")")
                .whereArgs(new String[]{mlArticleId})
                .orderBy("importDate DESC")
                .limit(QueryRequest.DEFAULT_PAGE_SIZE);
    }

    public void migrationToMotherLode()
    {
        // Blank mlArticleIds become "2_" followed by the articleId.
        prefixMlArticleIds("2");
    }

    public void migrationFromNGA()
    {
        // Blank mlArticleIds become "1_" followed by the articleId.
        prefixMlArticleIds("1");
    }

    /**
     * Deletes every row with this mlArticleId and returns true if at least one was removed. An
     * empty id returns false without touching the database.
     */
    public boolean removeFavoriteArticle(String mlArticleId)
    {
        if (TextUtils.isEmpty(mlArticleId))
        {
            return false;
        }

        return super.where("mlArticleId=?")
                .whereArgs(new String[]{mlArticleId})
                .delete() > 0;
    }

    public boolean isFavoriteArticle(String mlArticleId)
    {
        // String.valueOf turns a null id into the text "null", so a null argument searches for
        // that literal instead of failing.
        ArrayList<FavoriteDbItem> list = where("mlArticleId=?")
                .whereArgs(new String[]{String.valueOf(mlArticleId)})
                .querySync();

        return list != null && !list.isEmpty();
    }

    public FavoriteDbItem getFavoriteNews(String mlArticleId)
    {
        if (TextUtils.isEmpty(mlArticleId))
        {
            return null;
        }

        ArrayList<FavoriteDbItem> list = super.where("mlArticleId=?")
                .whereArgs(new String[]{mlArticleId})
                .querySync();

        // If several rows match, the first one the cursor returns is used.
        return list != null && !list.isEmpty() ? list.get(0) : null;
    }

    public boolean setArticleIsValid(String mlArticleId)
    {
        if (TextUtils.isEmpty(mlArticleId))
        {
            return false;
        }

        ContentValues values = new ContentValues();
        values.put("mlIsValid", 1);

        // True only when at least one row matched and was updated.
        long result = super.where("mlArticleId=?")
                .whereArgs(new String[]{mlArticleId})
                .update(values);

        return result > 0;
    }

    public boolean setArticleIsNotValid(String mlArticleId)
    {
        if (TextUtils.isEmpty(mlArticleId))
        {
            return false;
        }

        ContentValues values = new ContentValues();
        // Same selection as setArticleIsValid, but it clears the flag to 0.
        values.put("mlIsValid", 0);

        long result = super.where("mlArticleId=?")
                .whereArgs(new String[]{mlArticleId})
                .update(values);

        return result > 0;
    }
}
