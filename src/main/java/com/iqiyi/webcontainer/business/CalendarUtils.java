/*
 * Adds an event, with one reminder, to the device calendar through the CalendarContract content
 * provider. addCalendarEvent first looks up a local calendar that matches a fixed name, account
 * name and local account type. It creates that calendar only when the lookup yields a negative id.
 * If an event with the same title, description, start and end already exists, it adds nothing;
 * otherwise it inserts the event and then a reminder tied to the new event id. Results reach the
 * caller only through ResultCallback: onError with a message, or onResult with 1 for a new event
 * and 2 for an existing duplicate.
 */
package com.iqiyi.webcontainer.business;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import com.iqiyi.webcontainer.model.CalendarEventInfo;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * 系统日历工具：创建本地日历账户，并向其中添加日程及提醒
 */
public class CalendarUtils {

    private static final String TAG = "CalendarUtils";

    /**
     * 添加一个自定义的日历账户
     */
    private static long addCalendarAccount(Context context) {
        // Unless this call returns PERMISSION_GRANTED for WRITE_CALENDAR, no insert is tried and
        // -1 is returned. That is the same value as a failed insert, and addCalendarEvent reports
        // it as an error.
        if (androidx.core.app.a_2.b(context, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.d(TAG, "addCalendarAccount>>>没有WRITE_CALENDAR权限！");
            return -1;
        }
        TimeZone timeZone = TimeZone.getDefault();
        ContentValues value = new ContentValues();
        // NAME, ACCOUNT_NAME and ACCOUNT_TYPE must match the three selection arguments in
        // getCustomCalendarId. If they drift apart, the lookup never finds this row and a new
        // calendar is inserted on every addCalendarEvent call.
        value.put(CalendarContract.Calendars.NAME, "爱奇艺日历");
        value.put(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户");//本地账户
        value.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        value.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "爱奇艺");
        value.put(CalendarContract.Calendars.VISIBLE, 1);
        value.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        value.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        value.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.getID());
        value.put(CalendarContract.Calendars.OWNER_ACCOUNT, "本地账户");
        value.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);

        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // The calendar row is inserted as a sync adapter: the CALLER_IS_SYNCADAPTER flag plus the
        // account name and type query parameters are how the provider accepts a new Calendars row.
        calendarUri = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "本地账户")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = context.getContentResolver().insert(calendarUri,value);
        // A null insert result maps to -1; otherwise the new row id is parsed from the last path
        // segment of the returned URI.
        long id = result == null ? -1 : ContentUris.parseId(result);
        DebugLog.d(TAG, "addCalendarAccount # calendarId = " , id);
        return id;
    }

    /**
     * 获取自定义的日历账户对应的CalendarId
     */
    private static long getCustomCalendarId(Context context) {
        // -1 is returned when permission is missing, the query returns no cursor, or no calendar
        // matches; addCalendarEvent treats any negative value as "create the calendar".
        long calId = -1;
        if (androidx.core.app.a_2.b(context, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            DebugLog.d(TAG, "getCustomCalendarId>>>没有READ_CALENDAR权限！");
            return calId;
        }
        String[] projection = new String[] { CalendarContract.Calendars._ID };
        StringBuilder selection = new StringBuilder();
        selection.append("((").append(CalendarContract.Calendars.NAME).append(" = ?) AND ");
        selection.append("(").append(CalendarContract.Calendars.ACCOUNT_NAME).append(" = ?) AND ");
        selection.append("(").append(CalendarContract.Calendars.ACCOUNT_TYPE).append(" = ?))");
        String[] selectionArgs = new String[] { "爱奇艺日历", "本地账户", CalendarContract.ACCOUNT_TYPE_LOCAL };
        // Only _ID is projected, so column 0 below is the calendar id; when several calendars
        // match, the first row returned wins.
        Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, selection.toString(), selectionArgs, null);
        try{
            if( cursor == null){
                DebugLog.d(TAG, "getCustomCalendarId>>>cursor == null");
                return calId;
            }
            if (cursor.moveToFirst()) {
                DebugLog.d(TAG, "getCustomCalendarId>>>" , cursor.getLong(0));
                return cursor.getLong(0);
            }else{
                DebugLog.d(TAG, "getCustomCalendarId>>>未找到CalendarId");
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return calId;
    }


    /**
     * 往日历中添加活动项
     */
    public static void addCalendarEvent(final Context mContext, final CalendarEventInfo mEventInfo, final CalendarEventHelper.ResultCallback resultCallback) {
        String allDay = mEventInfo.getAllDayFlag(); // 是否全天
        long startTime = mEventInfo.getStartTime();// 开始时间
        long endTime = mEventInfo.getEndTime();// 结束时间
        long remindTime = mEventInfo.getRemindMillis();// 提醒时间
        String title = mEventInfo.getTitle();// 日程标题
        String description = mEventInfo.getDescription();// 内容

        // A failed lookup leads to creating the calendar; if that also fails, calId stays -1 and
        // the callback receives an error.
        long calId = getCustomCalendarId(mContext);
        if (calId < 0) {
            calId = addCalendarAccount(mContext);
        }
        DebugLog.d(TAG, "addCalendarEvent >>> calendarId == " , calId);
        if( calId == -1){
            resultCallback.onError("CalendarUtils.addCalendarEvent >>> calendarId == -1");
            return;
        }
        // WRITE_CALENDAR is checked again because the lookup path above only needed READ_CALENDAR,
        // so a found calendar does not prove write access.
        if (androidx.core.app.a_2.b(mContext, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            resultCallback.onError("CalendarUtils.addCalendarEvent >>> 没有WRITE_CALENDAR权限");
            return;
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, startTime);
        event.put(CalendarContract.Events.DTEND, endTime);
        event.put(CalendarContract.Events.HAS_ALARM, 0);
        // Only "0" and "1" set ALL_DAY; any other string leaves the column unset. allDay must not
        // be null, since equals is called on it.
        if (allDay.equals("0")) {
            // 判断是否全天
            event.put(CalendarContract.Events.ALL_DAY, 0);
        } else if (allDay.equals("1")) {
            event.put(CalendarContract.Events.ALL_DAY, 1);
        }
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        // 已存在相同的日程时不再重复添加
        String query = CalendarContract.Events.TITLE + " = ? and " + CalendarContract.Events.DESCRIPTION
                + " = ? and " + CalendarContract.Events.DTSTART + " = ? and " + CalendarContract.Events.DTEND + " = ?";
        // The duplicate query runs over all events, not only the custom calendar, and matches
        // start and end as decimal strings, e.g. 60000 becomes "60000".
        Cursor eventCursor = mContext.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, query,
                new String[] { title, description, startTime + "", endTime + "" }, null);

        try {
            // A match reports 2 without inserting; the finally block still closes the cursor.
            if (eventCursor != null && eventCursor.moveToFirst()) {
                resultCallback.onResult(2);
                return;
            }
            Uri insertEventResult = mContext.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (insertEventResult == null) {
                resultCallback.onError("CalendarUtils.addCalendarEvent >>> insertEventResult == null");
                return;
            }
            // The new event's id, taken from the returned URI, is what links the reminder row to
            // this event.
            long eventId = ContentUris.parseId(insertEventResult);
            DebugLog.d("PhoneSubscribeMarketing", "活动添加到日历成功！");
            // 添加闹钟提醒
            ContentValues reminders = new ContentValues();
            reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
            // 提醒时间距开始时间的分钟数
            long minutes = (startTime - remindTime) / (60 * 1000);
            DebugLog.d("PhoneSubscribeMarketing", "CalendarContract.Reminders.MINUTES", minutes);
            reminders.put(CalendarContract.Reminders.MINUTES, minutes);
            reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_DEFAULT);
            Uri insertReminderResult = mContext.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI,
                    reminders);
            // A failed reminder insert is only logged; the callback still gets 1 because the event
            // row itself was added.
            if (insertReminderResult == null) {
                DebugLog.d("PhoneSubscribeMarketing", "活动添加提醒失败...");
            } else {
                DebugLog.d("PhoneSubscribeMarketing", "活动添加提醒成功！");
            }
            resultCallback.onResult(1);
        }finally {
            if (eventCursor != null) {
                eventCursor.close();
            }
        }
    }
}
