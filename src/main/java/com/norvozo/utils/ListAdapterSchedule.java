/*
 * Binds Schedule items to list rows showing the title, the parsed date split into day, month name,
 * year and time, and a day-countdown badge. The date string is parsed once per bind through
 * UtilsTime. The same calendar drives both the date fields and the countdown against the current
 * moment. Views are recycled with a holder stored in the tag, so every branch sets each field
 * explicitly to keep stale values from a reused row from showing.
 */
package com.norvozo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.model.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ListAdapterSchedule extends ArrayAdapter<Schedule> {

    Typeface fontMuseo;

    public ListAdapterSchedule(Context context, ArrayList<Schedule> objects) {
        super(context, R.layout.item_schedule, objects);
        fontMuseo = Typeface.createFromAsset(context.getAssets(), "Museo300-Regular.otf");
    }

    private static class HolderSchedule{
        TextView content;
        TextView day;
        TextView month;
        TextView year;
        TextView time;
        TextView counter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder pattern
        HolderSchedule mHolder;

        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_schedule, parent, false);
            mHolder = new HolderSchedule();
            mHolder.content = (TextView)convertView.findViewById(R.id.txt_schedule_content);
            mHolder.day     = (TextView)convertView.findViewById(R.id.txt_schedule_day);
            mHolder.month   = (TextView)convertView.findViewById(R.id.txt_schedule_month);
            mHolder.year    = (TextView)convertView.findViewById(R.id.txt_schedule_year);
            mHolder.time    = (TextView)convertView.findViewById(R.id.txt_schedule_time);
            mHolder.counter = (TextView)convertView.findViewById(R.id.txt_schedule_counter);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (HolderSchedule) convertView.getTag();
        }

        Schedule item = getItem(position);

        mHolder.content.setText(item.getTitle());

        // This is null when the date is missing, is the string "null", or does not match
        // "yyyy-MM-dd HH:mm:ss". In that case the date and time views are emptied.
        GregorianCalendar gc = UtilsTime.getCalFromDatetime(item.getDate());

        if (gc != null) {
            mHolder.day.setText(String.valueOf(gc.get(Calendar.DATE)));
            mHolder.day.setTypeface(fontMuseo);
            // The calendar month is 0-based, which matches the index getMonthVerbose expects, so
            // no adjustment is needed here.
            mHolder.month.setText(UtilsTime.getMonthVerbose(gc.get(Calendar.MONTH)));
            mHolder.month.setTypeface(fontMuseo);
            mHolder.year.setText(String.valueOf(gc.get(Calendar.YEAR)));
            mHolder.year.setTypeface(fontMuseo);
            StringBuilder timeVerbose = new StringBuilder();
            // Hours are not padded except for midnight: 0 gives "00", 9 gives "9" and 14 gives
            // "14".
            if (gc.get(Calendar.HOUR_OF_DAY) == 0) {
                timeVerbose.append("00");
            }
            else {
                timeVerbose.append(String.valueOf(gc.get(Calendar.HOUR_OF_DAY)));
            }
            timeVerbose.append(":");
            // minutes always shown with two digits
            if (gc.get(Calendar.MINUTE) < 10) {
                timeVerbose.append("0");
            }
            // Together with the padding above, 9:05 renders as "9:05" and 0:30 as "00:30".
            timeVerbose.append(String.valueOf(gc.get(Calendar.MINUTE)));
            mHolder.time.setText(timeVerbose.toString());
            mHolder.time.setTypeface(fontMuseo);
        }
        else {
            // Clearing the fields matters because a recycled row could still hold the previous
            // item's date.
            mHolder.day.setText("");
            mHolder.month.setText("");
            mHolder.year.setText("");
            mHolder.time.setText("");
        }

        GregorianCalendar currentCal = new GregorianCalendar();
        // The count is the number of whole days until the event, truncated toward zero. An event
        // 36 hours ahead gives 1 and shows "-1" on green, while one 12 hours ahead or behind gives
        // 0. A missing date also yields 0.
        long countdown = UtilsTime.getCountdown(currentCal, gc);

        if (countdown > 0) {
            String num = String.valueOf(Math.abs(countdown));
            mHolder.counter.setText("-" + num);
            mHolder.counter.setBackgroundResource(R.drawable.item_schedule_counter_green);
        }
        else if (countdown < 0) {
            mHolder.counter.setText("X");
            mHolder.counter.setBackgroundResource(R.drawable.item_schedule_counter_red);
        }
        else if (countdown == 0) {
            mHolder.counter.setText("0");
            mHolder.counter.setBackgroundResource(R.drawable.item_schedule_counter_red);
        }
        mHolder.counter.setTypeface(fontMuseo);

        return convertView;
    }
}
