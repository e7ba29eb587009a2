/*
 * Static helpers that parse timestamp strings of the form yyyy-MM-ddTHH:mm:ss.SSS ending in a
 * literal Z. They reformat these as a long date, a relative span or a day-month-time string. Two
 * further helpers shift a Date by the device zone's offset and turn a count of seconds into a
 * Spanish hours-and-minutes label. Each method builds its own SimpleDateFormat, so no formatter is
 * shared between calls, and a parse failure reaches the caller as ParseException.
 */
package com.valrovio.android.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class UtilsDateUrban {

    public static  String textDate(String dt) throws ParseException {

        // The quoted 'Z' is matched as literal text. With no zone set, the string is read in the
        // device's default zone, not UTC as in relativeTime.
        SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Date mDate = parserSDF.parse(dt);

        // The month is written in full, in the default locale's language.
        SimpleDateFormat mDateSDF = new SimpleDateFormat("dd MMMM yyyy");
        return mDateSDF.format(mDate);



    }

    public static String relativeTime(Context context ,String dt) throws ParseException{

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        // Reading the trailing Z as UTC gives the true epoch millis, which the relative span below
        // depends on.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date mDate = format.parse(dt);


        long timeInMilliseconds = mDate.getTime();
        long currentTime =  System.currentTimeMillis();

        CharSequence relativeDate;

        // MINUTE_IN_MILLIS is the finest unit reported, so spans are given in minutes or coarser,
        // never in seconds.
        relativeDate =DateUtils.getRelativeTimeSpanString(timeInMilliseconds,currentTime,DateUtils.MINUTE_IN_MILLIS );
        Log.e("DATE4",relativeDate.toString());
        return relativeDate.toString();

    }

    /**
     * Returns a new Date moved forward by the device zone's offset. The argument itself is left
     * unchanged because the Calendar holds its own copy of the time.
     */
    public static Date payDateFormat(Date date) throws ParseException {
        Calendar datetime = Calendar.getInstance();

        SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        parserSDF.setTimeZone(TimeZone.getTimeZone("UTC"));

        TimeZone tz = datetime.getTimeZone();
        parserSDF.setTimeZone(tz);
        datetime.setTime(date);


        // The zone's whole offset at that instant is added, daylight saving included. For
        // example, -6h moves the time back 6 hours, and +5:30 adds 5 hours 30 minutes.
        datetime.add(Calendar.MILLISECOND, tz.getOffset(date.getTime()));


        return datetime.getTime();
    }

    /**
     * Worked example: 3725 gives h = 1 and m = (3725 - 3600) / 60 = 2, which returns "1 hora
     * 2minutos". Leftover seconds are dropped.
     */
    public static String convertSeconds(int seconds){
        int h = seconds / 3600;
        int m = (seconds - (h * 3600)) / 60;

        // Any value under 60, including zero and every negative input, leaves m at or below zero
        // and returns "".
        if (h < 1) {
            if(m < 1)
                return "";
            else if(m == 1)
                return m+" minuto";
            else if(m > 1)
                return m+" minutos";
            else
                return seconds+" segundos";
        }
        else if (h == 1){
            if(m < 1)
                return h+" hora ";
            else if( m ==1)
                return h+" hora "+m+"minuto";
            else
                return h+" hora "+m+"minutos";
        }
        else{
            if(m < 1)
                return h+" horas ";
            else if( m ==1)
                return h+" horas "+m+"minuto";
            else
                return h+" horas "+m+"minutos";
        }
    }


    /**
     * Only the first 24 characters, exactly the length of the parse pattern, are parsed, so any
     * suffix is ignored. A shorter string throws StringIndexOutOfBoundsException before parsing
     * begins. The output uses the default locale's abbreviated month name.
     */
    public static String setFormat(String oldstringDate) throws ParseException {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

        Date date = sdf.parse(oldstringDate.substring(0, 24));

        SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss.SSS");

        System.out.println("OldDate-->" + oldstringDate);
        System.out.println("NewDate-->" + sdf2.format(date));


        return sdf2.format(date);




    }


}
