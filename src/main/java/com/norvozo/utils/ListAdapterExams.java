/*
 * Renders each Exam as one list row showing its credit count, its name and a mark cell. The row
 * layout is inflated only when the list supplies no view to recycle. Its three text views are
 * cached in a holder stored as the view tag, so recycled rows skip the lookups. The mark cell
 * shows a number, a special text, "IDO" or nothing, depending on the exam's mark and idoneity
 * flag.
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
import com.norvozo.model.Exam;

import java.util.ArrayList;

public class ListAdapterExams extends ArrayAdapter<Exam> {
    Typeface fontMuseo;

    public ListAdapterExams(Context context, ArrayList<Exam> objects) {
        super(context, R.layout.item_exam, objects);
        // The typeface is loaded once per adapter from the app assets and then reused for every
        // row it binds.
        fontMuseo = Typeface.createFromAsset(context.getAssets(), "Museo300-Regular.otf");
    }

    private static class HolderExams{
        TextView cfu;
        TextView name;
        TextView mark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder pattern
        HolderExams mHolder;

        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_exam, parent, false);
            mHolder = new HolderExams();

            // Each lookup runs only for a newly inflated row; the holder set as the tag keeps the
            // results for when the row is recycled.
            mHolder.cfu   = (TextView)convertView.findViewById(R.id.txt_markbook_cfu);
            mHolder.name  = (TextView)convertView.findViewById(R.id.txt_markbook_exam);
            mHolder.mark  = (TextView)convertView.findViewById(R.id.txt_markbook_mark);

            convertView.setTag(mHolder);
        }
        else {
            mHolder = (HolderExams) convertView.getTag();
        }

        Exam item = getItem(position);
        mHolder.cfu.setText(String.valueOf(item.getCfu()));
        mHolder.name.setText(item.getName());
        int mark = item.getMark();
        boolean ido = item.isIdoneity();

        // Idoneity is only consulted when the mark is zero or negative, so a positive mark always
        // wins over the flag.
        if (mark > 0) {
            mHolder.mark.setVisibility(View.VISIBLE);
            // A stored mark of 33 is displayed as the text "30L" rather than as the number; any
            // other positive mark, such as 28, is shown as "28".
            if (mark == 33) {
                mHolder.mark.setText("30L");
                mHolder.mark.setTypeface(fontMuseo);
            }
            else {
                mHolder.mark.setText(String.valueOf(mark));
                mHolder.mark.setTypeface(fontMuseo);
            }
        }
        else {
            // With no positive mark, the cell shows "IDO" for an idoneity exam and is hidden with
            // GONE otherwise, so it takes no room in the row.
            if (ido) {
                mHolder.mark.setVisibility(View.VISIBLE);
                mHolder.mark.setText("IDO");
                mHolder.mark.setTypeface(fontMuseo);
            }
            else {
                mHolder.mark.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
