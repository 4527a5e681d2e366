/*
 * Binds News items to list rows showing day, short month name, title, body preview and an optional
 * cover image. Rows are recycled through a holder kept in the view tag, as in the other adapters.
 * Each text field is filled only when its source value is present, non-empty and not the literal
 * string "null". Covers are loaded asynchronously by the Universal Image Loader singleton, and a
 * shared listener fades each image in only on the first completed load of its URI.
 */
package com.norvozo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvozo.R;
import com.norvozo.model.News;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListAdapterNews extends ArrayAdapter<News> {
    /**
     * One listener instance serves every row of this adapter; the memory of which images were
     * already shown lives in a static list, so it is shared across all adapters.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    Typeface fontMuseo;

    public ListAdapterNews(Context context, ArrayList<News> objects) {
        super(context, R.layout.item_news, objects);
        fontMuseo = Typeface.createFromAsset(context.getAssets(), "Museo300-Regular.otf");
    }

    private static class Holder{
        TextView title;
        TextView body;
        TextView day;
        TextView month;
        ImageView cover;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //ViewHolder pattern
        Holder mHolder;

        if(convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_news, parent, false);
            mHolder = new Holder();
            mHolder.title   = (TextView)convertView.findViewById(R.id.txt_news_title);
            mHolder.body    = (TextView)convertView.findViewById(R.id.txt_news_body);
            mHolder.day     = (TextView)convertView.findViewById(R.id.txt_news_day);
            mHolder.month   = (TextView)convertView.findViewById(R.id.txt_news_month);
            mHolder.cover   = (ImageView)convertView.findViewById(R.id.img_news_cover);
            convertView.setTag(mHolder);
        }
        else {
            mHolder = (Holder) convertView.getTag();
        }

        News item = getItem(position);

        // The literal text "null" is treated the same as a missing value, so text from a source
        // that wrote null as a string never reaches the screen.
        if (item.getDay() != null && item.getDay().length() > 0 && !item.getDay().equals("null")) {
            mHolder.day.setText(item.getDay());
            mHolder.day.setTypeface(fontMuseo);
        }

        if (item.getMonth() != null && item.getMonth().length() > 0 && !item.getMonth().equals("null")) {
            // The month is expected as a 1-based number string: "3" becomes index 2 and shows
            // "mar". A value outside 1 to 12 gives an index the lookup does not know, which yields
            // empty text.
            mHolder.month.setText(UtilsTime.getMonthVerboseShort(Integer.parseInt(item.getMonth()) - 1));
            mHolder.month.setTypeface(fontMuseo);
        }

        if (item.getTitle() != null && item.getTitle().length() > 0 && !item.getTitle().equals("null")) {
            mHolder.title.setText(item.getTitle());
            mHolder.title.setTypeface(fontMuseo);
        }

        // Presence is checked on the body, but the text displayed is the item's preview.
        if (item.getBody() != null && item.getBody().length() > 0 && !item.getBody().equals("null")) {
            mHolder.body.setText(item.getPreview());
            mHolder.body.setTypeface(fontMuseo);
        }

        if (item.getCover() != null) {
            String cc = item.getCover();
            // A cover is shown only if it is non-empty, not "null", contains "http" and is not the
            // one default image URL; every other case hides the image view with GONE.
            if (cc.length() > 0 && !cc.equals("null") && cc.contains("http") && !cc.equals("http://site.example/wp-includes/images/media/default.png")) {
                mHolder.cover.setVisibility(View.VISIBLE);
                // The loader fetches and sets the bitmap into the view asynchronously, then calls
                // the listener once loading completes.
                ImageLoader.getInstance().displayImage(cc, mHolder.cover, animateFirstListener);
            }
            else {
                mHolder.cover.setVisibility(View.GONE);
            }

        }
        else {
            mHolder.cover.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Callback that runs after an image finishes loading and adds a fade-in the first time a given
     * URI is displayed.
     */
    private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Static and synchronized, because load callbacks can come from any adapter instance;
         * entries are added and never removed, so each URI fades in at most once for the life of
         * the process.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // The check and the add are separate calls, so two loads of the same URI
                // completing together could both fade in.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    // The fade runs over 500 milliseconds.
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
