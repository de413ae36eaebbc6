/*
 * Room entity for the ArticleDBItem table: one row per article, holding its JSON payload, title,
 * media paths and sizes, display time, view count and bookmark and read markers. The constants
 * repeat column names so that raw queries can refer to them.
 */
package com.zalnodex.databasemodel;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "ArticleDBItem")
public class ArticleDBItem {

    public static final String ARTICLE_ID = "mlArticleId";
    public static final String JSON_STRING = "jsonString";
    public static final String IS_READ = "isRead";

    @PrimaryKey(autoGenerate = true)
    public long uid;

    /**
     * Declared as a byte array, so Room stores it as a BLOB column even though its name says
     * string.
     */
    @ColumnInfo(name = "jsonString")
    public byte[] jsonString;

    @ColumnInfo(name = "title")
    public String title;

    /**
     * The column name differs from the field name, so raw SQL must use media_lagerPath.
     */
    @ColumnInfo(name = "media_lagerPath")
    public String largePath;

    @ColumnInfo(name = "media_smallPath")
    public String smallPath;

    @ColumnInfo(name = "media_type")
    public String type;

    /**
     * Media height and width are stored as text, so numeric comparisons in SQL need a cast.
     */
    @ColumnInfo(name = "media_height")
    public String height;

    @ColumnInfo(name = "media_width")
    public String width;

    @ColumnInfo(name = "displayTime")
    public String displayTime;

    @ColumnInfo(name = "mlArticleId")
    public String mlArticleId;

    @ColumnInfo(name = "viewCount")
    public String viewCount;

    @ColumnInfo(name = "isBookmark")
    public int isBookmark;

    @ColumnInfo(name = "isRead")
    public int isRead;

    @ColumnInfo(name = "readDate")
    public String readDate;

}
