package com.syladex.fc.statistic;

import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Turns an axis value, counted in days since the epoch, into a dd.MM label in the default locale,
 * read in UTC.
 */
public class DateAxisFormatter implements d.a.a.a.e.d_2 {

    private Date startDate;
    private TimeZone timeZone = TimeZone.getTimeZone("UTC");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM", Locale.getDefault());

    public DateAxisFormatter(Date startDate) {
        this.startDate = startDate;
        this.dateFormat.setTimeZone(timeZone);
    }

    @Override
    public String a(float value, d.a.a.a.c.a axis) {
        // For example, day 11 becomes 950,400,000 ms.
        long millisecs = TimeUnit.DAYS.toMillis((long) value);
        Date date = CommonUtils.instance.dateFromMillis(millisecs);
        return this.dateFormat.format(date);
    }
}
