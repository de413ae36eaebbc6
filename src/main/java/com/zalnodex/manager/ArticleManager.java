/*
 * Turns JSON strings into article detail, list, related-news and comment models with Gson, and
 * stores articles in a local database through ArticleDao. The builders return null when there is
 * no input or parsing fails. Saving a detail or a read article inserts it on the io scheduler and,
 * once the insert succeeds, sets readCacheStale. The next checkIsRead call then reloads the
 * in-memory read-id list from the DAO before it marks list models as read. Query methods wrap the
 * DAO's Flowables so the work runs on the io scheduler and results arrive on the main thread, and
 * one shared instance is reached through getInstance.
 */
package com.zalnodex.manager;

import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zalnodex.databasemodel.ArticleDBItem;
import com.zalnodex.manager.dao.ArticleDao;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.network.model.facebook.FbCommentRepModel;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailResponseModel;
import com.zalnodex.network.model.motherlode.articledetail.MoreRelatedNewsModel;
import com.zalnodex.utils.LogUtil;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Local Database Cache Article
 */

public class ArticleManager {

    /**
     * Created when the class loads; getInstance always returns this field, which is public and not
     * final.
     */
    public static ArticleManager instance = new ArticleManager();
    /**
     * Ids of the articles the database has flagged as read; checkIsRead rebuilds it only while
     * readCacheStale is true.
     */
    public List<String> cachedReadArticleIds = new ArrayList<>();
    /**
     * Starts true so that the first checkIsRead call loads the read ids; both save methods set it
     * back to true after each successful insert.
     */
    public boolean readCacheStale = true;

    public static ArticleManager getInstance() {
        return instance;
    }

    public final ArticleDao articleDao = AndroidRoomDatabase.getDatabase().articleDao();

    /**
     * Parses the ArticleDetailResponseModel wrapper and returns its content. Empty or null input
     * gives null, and any exception during parsing or unwrapping is logged and also gives null.
     */
    public ArticleDetailModel buildArticleDetailModels(String jsons) {

        if (TextUtils.isEmpty(jsons))
            return null;

        try {
            Gson gson = new Gson();
            ArticleDetailResponseModel model = gson.fromJson(jsons, ArticleDetailResponseModel.class);
            return model.getContent();
        } catch (Exception e) {
            LogUtil.DEBUG("ArticleManager", "Cannot buildArticleDetailModels");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Same contract as buildArticleDetailModels but for list responses; failures are only printed,
     * not sent through LogUtil.
     */
    public ArrayList<ArticleListModel> buildArticleListModels(String jsons) {

        if (TextUtils.isEmpty(jsons))
            return null;

        try {
            Gson gson = new Gson();
            ArticleListResponseModel model = gson.fromJson(jsons, ArticleListResponseModel.class);
            return model.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The payload is parsed directly into FbCommentRepModel with no wrapper to unwrap.
     */
    public FbCommentRepModel buildFBCommentModels(String jsons) {

        if (TextUtils.isEmpty(jsons))
            return null;

        try {
            Gson gson = new Gson();
            return gson.fromJson(jsons, FbCommentRepModel.class);
        } catch (Exception e) {
            LogUtil.DEBUG("ArticleManager", "Cannot buildFbCommentRepModel");
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the other builders there is no empty-input check, and only JsonSyntaxException is
     * caught; any other exception reaches the caller.
     */
    public ArrayList<ArticleListModel> buildRelateNewsModel(String jsons) {


        try {
            Gson gson = new Gson();
            MoreRelatedNewsModel moreRelatedNewsModel = gson.fromJson(jsons, MoreRelatedNewsModel.class);
            return moreRelatedNewsModel.content;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Queries the DAO synchronously on the calling thread. It returns true only when a row exists
     * with isRead equal to 1, and false for an empty id, a missing row or a query exception.
     */
    public boolean isArticleRead(String id) {

        //check input
        if (TextUtils.isEmpty(id))
            return false;

        try {
            ArticleDBItem item = articleDao.queryById(id);
            if (item != null)
                return item.isRead == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * The DAO Flowable is subscribed on the io scheduler and emits on the main thread, so
     * subscribers can touch views directly.
     */
    public Flowable<List<ArticleDBItem>> queryAllArticle() {
        return articleDao.queryAll().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds a relative offset string for the DAO query, for example time 7 gives "-7 day".
     */
    public Flowable<List<ArticleDBItem>> queryByTime(int time) {
        String currentTime = "-" + time + " day";
        return articleDao.queryByTime(currentTime).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only ever sets the read flag to true; models whose id is not in the read list keep whatever
     * flag they already had.
     */
    public void checkIsRead(ArrayList<ArticleListModel> list) {

        // The read-id list is reloaded from the database whenever it is flagged stale.
        // The flag is cleared before the synchronous query runs on the caller's thread.
        if (readCacheStale) {
            readCacheStale = false;
            cachedReadArticleIds.clear();

            List<ArticleDBItem> readArticles = articleDao.queryAllArticleRead();
            if (!CollectionUtils.isEmpty(readArticles)) {
                for (ArticleDBItem articles : readArticles) {
                    cachedReadArticleIds.add(articles.mlArticleId);
                }
            }
        }

        List<String> currentReadArticleIds = cachedReadArticleIds;

        // The list must be non-null; each model's id is checked with a linear contains over the
        // cached ids.
        for (ArticleListModel model : list) {
            if (currentReadArticleIds.contains(model.getMlArticleId())) {
                model.setIsReaded(true);
            }
        }
    }

    /**
     * save the article detail as json to database
     *
     * @param articleDetailModel
     */
    public void saveArticle(ArticleDetailModel articleDetailModel) {
        // A null detail is ignored and nothing is written.
        if (articleDetailModel == null)
            return;

        ArticleDBItem article = new ArticleDBItem();
        article.mlArticleId = articleDetailModel.getMlArticleId();
        // The whole detail model is serialised to JSON and stored as bytes in the platform default
        // charset.
        article.jsonString = new Gson().toJson(articleDetailModel).getBytes();

        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                articleDao.insertArticle(article);
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Marks the read-id cache stale so that the next checkIsRead call reloads
                        // it from the database.
                        readCacheStale = true;
                        LogUtil.DEBUG("ArticleManager", "Save article Succeed!!");
                    }
                });
    }

    /**
     * add the article info to database as read, unless it is already marked as read.
     *
     * @param model
     */
    public void saveReadArticle(ArticleListModel model) {

        // Requires a model with a non-empty id, because the id is the database key used by
        // isArticleRead and the insert.
        if (model == null || TextUtils.isEmpty(model.getMlArticleId()))
            return;

        // The synchronous lookup runs on the caller's thread; articles already stored as read are
        // not inserted again.
        if (isArticleRead(model.getMlArticleId()))
            return;

        final ArticleDBItem article = new ArticleDBItem();
        article.mlArticleId = model.getMlArticleId();
        article.isRead = 1;
        // The read time is stored as epoch milliseconds in string form.
        article.readDate = String.valueOf(System.currentTimeMillis());
        article.displayTime = model.getDisplayTime();
        article.title = model.getTitle();

        // Chooses the thumbnail to store. It starts from the image media, switches to the video
        // media when the first video entry has a large or small path, and then takes the first
        // entry whose large path, or else small path, is non-empty.
        ArticleListModel.MediaGroup firstMedia = null;
        ArrayList<ArticleListModel.MediaGroup> imageMediaGroup = null;
        if (model.getMediaGroup() != null) {
            imageMediaGroup = model.getMediaGroupFilterByImageType();

            ArrayList<ArticleListModel.MediaGroup> imageMediaGroupFilterByVideoType = model.getMediaGroupFilterByVideoType();
            // For example, a first video entry with an empty large path and a small path selects
            // the video list, while one with both paths empty keeps the image list.
            if (imageMediaGroupFilterByVideoType.size() > 0 && !(TextUtils.isEmpty(imageMediaGroupFilterByVideoType.get(0).getLargePath())
                    && TextUtils.isEmpty(imageMediaGroupFilterByVideoType.get(0).getSmallPath()))) {
                imageMediaGroup = imageMediaGroupFilterByVideoType;
            }

            if (!CollectionUtils.isEmpty(imageMediaGroup)) {

                for (int i = 0; i < imageMediaGroup.size(); i++) {
                    ArticleListModel.MediaGroup item = imageMediaGroup.get(i);
                    //prevent no path in large and small
                    String path = TextUtils.isEmpty(item.getLargePath()) ? item.getSmallPath() : item.getLargePath();
                    if (!TextUtils.isEmpty(path)) {
                        firstMedia = item;
                        break;
                    }
                }
            }
        }

        // When no entry has a path, the media fields on the stored row stay unset.
        if (firstMedia != null) {
            article.largePath = firstMedia.getLargePath();
            article.smallPath = firstMedia.getSmallPath();
            article.type = firstMedia.getType();
            // Width and height are stored as strings built by String.valueOf.
            article.width = String.valueOf(firstMedia.getWidth());
            article.height = String.valueOf(firstMedia.getHeight());
        }

        if (model.getSocial() != null) {
            article.viewCount = model.getSocial().getViewCount();
        }

        // The insert runs on the io scheduler; on success the read cache is marked stale, and an
        // error only produces a log line.
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                articleDao.insertArticle(article);
            }
        })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() throws Exception {
                        readCacheStale = true;
                        LogUtil.DEBUG("ArticleManager", "Save click article succeed.");
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtil.DEBUG("ArticleManager", "Save click article error!!" + throwable.getMessage());
                    }
                });

    }
}
