/*
 * Binds one notification row: the message, URL-decoded as UTF-8, and a short date label chosen by
 * how the timestamp compares with the current day. The label is a 12-hour time for today,
 * "Yesterday" for the day before, and a day-month-year date otherwise. Parsing and decoding
 * failures are caught, so a malformed item still binds.
 */
package com.welvilor.interactive.kotak.konclave.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvilor.interactive.kotak.konclave.R;
import com.welvilor.interactive.kotak.konclave.genericRecyclerview.RecyclerViewHolder;
import com.welvilor.interactive.kotak.konclave.structure.NotificationItem;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NotificationHolder extends RecyclerViewHolder {

    View view;
    TextView tv_message, tv_date;
    Context context;
    Calendar today,yesterday;

    public NotificationHolder(View itemView) {
        super(itemView);
        this.view = itemView;
        init();
    }

    public void init() {
        tv_message=view.findViewById(R.id.tv_message);
        tv_date=view.findViewById(R.id.tv_date);
    }

    @Override
    protected void setData(Context context, Object object) {
        super.setData(context, object);
        this.context = context;
        if (object instanceof NotificationItem) {

            // The timestamp must match this pattern. Both formats use the device's default locale
            // and time zone.
            String inputPattern = "yyyy-MM-dd HH:mm:ss";
            String outputPatternDate = "dd-MM-yyyy";
            SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPatternDate);
            // today and yesterday are taken on each bind.
            today  =  Calendar.getInstance();
            yesterday  =  Calendar.getInstance();
            // Subtracting one day through Calendar also rolls the year back. On the first day of a
            // year, yesterday is the last day of the previous year, and the YEAR check below still
            // matches.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            try {
                Date date = inputFormat.parse(((NotificationItem) object).getDate());
                Calendar notificationDate = Calendar.getInstance();
                notificationDate.setTime(date);
                // Days are compared by YEAR plus DAY_OF_YEAR, so the same day number in another
                // year does not count as today.
                if(today.get(Calendar.YEAR) == notificationDate.get(Calendar.YEAR) &&
                        today.get(Calendar.DAY_OF_YEAR) == notificationDate.get(Calendar.DAY_OF_YEAR)){
                    SimpleDateFormat df = new SimpleDateFormat("H:mm");
                    // Characters 11 to 16 of the input are the HH:mm part; for example, 14:05 is
                    // reparsed and formatted as 02:05 PM. Any exception here, including from a
                    // too-short string, falls to the catch below.
                    Date time = df.parse(((NotificationItem) object).getDate().substring(11, 16));
                    Log.e("TIME-->>",""+time);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm a");
                    Log.e("TIME FORMAT-->>",dateFormat.format(time));
                    // Some locales print the marker as a.m. or p.m., so it is normalised to AM and
                    // PM.
                    tv_date.setText(dateFormat.format(time).replace("a.m.","AM").replace("p.m.","PM"));
                }else if(yesterday.get(Calendar.YEAR) == notificationDate.get(Calendar.YEAR) &&
                        yesterday.get(Calendar.DAY_OF_YEAR) == notificationDate.get(Calendar.DAY_OF_YEAR)){
                    tv_date.setText("Yesterday");
                }else {
                    String formattedDate = outputFormat.format(inputFormat.parse(((NotificationItem) object).getDate()));
                    tv_date.setText(formattedDate);
                }
            } catch (Exception e) {
                // On a parse failure the date is left empty.
                tv_date.setText("");
                e.printStackTrace();
            }

            String decode_message= null;
            try {
                // URLDecoder turns plus signs into spaces and %XX escapes into characters. If it
                // throws, decode_message stays null and the message text is set to null.
                decode_message = URLDecoder.decode(((NotificationItem) object).getMessage(),"UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_message.setText(decode_message);

        }
    }
}
