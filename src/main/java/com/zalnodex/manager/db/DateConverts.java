/*
 * Room uses these two converters to store each Date as its epoch milliseconds in an INTEGER column
 * and to read it back, passing null through unchanged both ways.
 */
package com.zalnodex.manager.db;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverts
{
    @TypeConverter
    public static Long converterDate(Date date)
    {
        return date == null ? null : date.getTime();
    }

    @TypeConverter
    public static Date revertDate(Long time)
    {
        return time == null ? null : new Date(time);
    }
    

}
