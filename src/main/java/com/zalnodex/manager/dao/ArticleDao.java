/*
 * Declares Room access to ArticleDBItem rows: live lists of all rows or of rows read within a time
 * window, one-shot reads of read rows or of one row by mlArticleId, and a replacing insert.
 */
package com.zalnodex.manager.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.zalnodex.databasemodel.ArticleDBItem;

import io.reactivex.Flowable;

import java.util.List;

@Dao
public interface ArticleDao {

    @Query("SELECT * FROM ArticleDBItem")
    Flowable<List<ArticleDBItem>> queryAll();

    @Query("SELECT * FROM ArticleDBItem WHERE isRead = 1")
    List<ArticleDBItem> queryAllArticleRead();

    @Query("SELECT * FROM ArticleDBItem WHERE mlArticleId = :articleId")
    ArticleDBItem queryById(String articleId);

    /**
     * sql is an SQLite date modifier, such as '-1 day', applied to now.
     */
    @Query("SELECT * FROM ArticleDBItem WHERE datetime(readDate/1000,'unixepoch','localtime') >= datetime('now', :sql, " +
            "'localtime') order by readDate DESC")
    Flowable<List<ArticleDBItem>> queryByTime(String sql);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertArticle(ArticleDBItem articleDbItem);
}
