/*
 * Abstract fluent query builder over SQLiteDatabase for one table. The clause setters store values
 * in instance fields and return this, and delete, insert, update, querySync and queryAsync run
 * with whatever those fields hold. Because the fields stay set until overwritten, ordering or a
 * limit from an earlier call still applies to later queries on the same instance. The database is
 * either passed in or opened lazily through the manager, writable for writes and readable for
 * reads, and then kept. Subclasses supply the table name and parseRow. queryAsync runs queryRows
 * on an AsyncTask and hands the rows to the callback.
 */
package com.zalnodex.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import com.zalnodex.nga.NGADbManager;

import app.data.query.QueryErrorNotifier;

import java.util.ArrayList;

public abstract class QueryRequest<T>
{
    public static final int DEFAULT_PAGE_SIZE = 20;

    public String[] columns;
    public String selection;
    public String[] selectionArgs;
    public String groupBy;
    public String having;
    public String orderBy;
    /**
     * Kept as a string because SQLiteDatabase.query takes the limit clause as text.
     */
    public String limit;

    public SQLiteDatabase db;
    public QueryTask task;
    public QueryCallback callback;

    public NGADbManager ngaDbManager;
    public String table;

    public QueryRequest(NGADbManager ngaDbManager)
    {
        this.ngaDbManager = ngaDbManager;
    }
    public QueryRequest(SQLiteDatabase db)
    {
        this.db = db;
    }

    public abstract QueryRequest<T> from(String table);

    public abstract T parseRow(Cursor cursor);

    /**
     * Clearing the callback first means an in-flight task delivers nothing even if it finishes
     * before it is cancelled.
     */
    public void cancel()
    {
        callback = null;

        if (task != null && !task.isCancelled())
        {
            task.cancel(true);
        }
    }

    public QueryRequest columns(String[] columns)
    {
        this.columns = columns;
        return this;
    }

    /**
     * A null selection deletes every row in the table. The method returns the number of rows
     * deleted, or 0 when no table is set.
     */
    public synchronized long delete()
    {
        if (TextUtils.isEmpty(table))
        {
            return 0;
        }

        if (db == null)
        {
            db = ngaDbManager.getWritableDatabase();
        }

        return db.delete(table, selection, selectionArgs);
    }

    public QueryRequest<T> groupBy(String groupBy)
    {
        this.groupBy = groupBy;
        return this;
    }

    public QueryRequest<T> having(String having)
    {
        this.having = having;
        return this;
    }

    public synchronized long insert(ContentValues values)
    {
        if (TextUtils.isEmpty(table))
        {
            return -1;
        }

        if (db == null)
        {
            db = ngaDbManager.getWritableDatabase();
        }

        return db.insert(table, null, values);
    }

    /**
     * Also reports canceled when no async query was ever started.
     */
    public boolean isCanceled()
    {
        return task == null || task.isCancelled();
    }

    public QueryRequest<T> limit(int limit)
    {
        // Negative values are clamped, so limit(-5) stores "0" and the query returns no rows.
        this.limit = String.valueOf(Math.max(0, limit));
        return this;
    }

    public QueryRequest<T> orderBy(String orderBy)
    {
        this.orderBy = orderBy;
        return this;
    }

    /**
     * A null callback starts nothing. A running task is cancelled, and a cancelled AsyncTask skips
     * onPostExecute, so only the new task delivers results. AsyncTask.execute must be called on
     * the main thread.
     */
    public QueryRequest<T> queryAsync(QueryCallback<T> callback)
    {
        if (callback == null)
        {
            return this;
        }

        this.callback = callback;

        if (task != null)
        {
            task.cancel(true);
        }

        task = new QueryTask();
        task.execute();
        return this;
    }

    /**
     * Null means a failure or no table, while an empty list means no matching rows.
     */
    public <T> ArrayList<T> querySync()
    {
        try
        {
            return queryRows();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public synchronized long update(ContentValues values)
    {
        if (TextUtils.isEmpty(table))
        {
            return -1;
        }

        if (db == null)
        {
            db = ngaDbManager.getWritableDatabase();
        }

        // Returns the number of rows changed, or -1 when no table is set.
        return db.update(table, values, selection, selectionArgs);
    }

    public QueryRequest<T> where(String selection)
    {
        this.selection = selection;
        return this;
    }

    public QueryRequest<T> whereArgs(String[] args)
    {
        selectionArgs = args;
        return this;
    }

    public final <T> ArrayList<T> queryRows() throws Exception
    {
        if (TextUtils.isEmpty(table))
        {
            return null;
        }

        if (db == null)
        {
            db = ngaDbManager.getReadableDatabase();
        }

        // The cursor is closed in finally even when parseRow throws; the exception is printed and
        // rethrown to the caller.
        ArrayList<T> list = new ArrayList<>();

        try
        {
            Cursor cursor = db
                    .query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);

            if (cursor != null)
            {
                try
                {
                if (cursor.moveToFirst())
                {
                    do
                    {
                        T item = (T)parseRow(cursor);
                        list.add(item);
                    } while (cursor.moveToNext());
                }
                }
                finally
                {
                    cursor.close();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        return list;
    }

    public interface QueryCallback<T>
    {
        void onQueryCompleted(ArrayList<T> list);
        void onQueryError(Exception exception);
    }

    /**
     * Runs one query off the main thread and reports the outcome on the thread that called
     * execute.
     */
    public class QueryTask extends AsyncTask<Void, Void, Object>
    {
        public Handler handler;
        public final QueryRequest<T> queryRequest = QueryRequest.this;

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            // new Handler() binds to the calling thread's Looper, which is the main thread when
            // execute is called as AsyncTask requires.
            handler = new Handler();
        }

        @Override
        public Object doInBackground(Void... voids)
        {
            // Stays null on failure, so onPostExecute leaves the callback to the posted error.
            ArrayList<T> list = null;

            try
            {
                list = queryRows();
            }
            catch (Exception ex)
            {
                // Report the failure on the thread that started the task
                if (handler != null && !isCancelled())
                {
                    handler.post(new QueryErrorNotifier(this, ex));
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(Object result)
        {
            // callback is read when the task finishes, so a cancel() made after the query started
            // still suppresses delivery.
            ArrayList<T> list = (ArrayList<T>)result;

            super.onPostExecute(list);

            if (callback != null && list != null)
            {
                callback.onQueryCompleted(list);
            }
        }
    }
}
