package com.zalnodex.databasemodel;

/**
 * A row of the favourites table: the article (as News JSON), when it was saved and whether the
 * API still knows it.
 */
public class FavoriteDbItem {

    private int articleId;
    private String content;
    private long importDate;
    private String mlArticleId;
    private int mlIsValid;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getImportDate() {
        return importDate;
    }

    public void setImportDate(long importDate) {
        this.importDate = importDate;
    }

    public String getMlArticleId() {
        return mlArticleId;
    }

    public void setMlArticleId(String mlArticleId) {
        this.mlArticleId = mlArticleId;
    }

    public int getMlIsValid() {
        return mlIsValid;
    }

    public void setMlIsValid(int mlIsValid) {
        this.mlIsValid = mlIsValid;
    }
}
