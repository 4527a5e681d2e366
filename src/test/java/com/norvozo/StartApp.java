package com.norvozo;

import static com.norvozo.activity.Screens.text;
import static com.norvozo.activity.Screens.waitUntil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norvozo.activity.MainActivity;
import com.norvozo.activity.Screens;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), not a test: launches MainActivity under Robolectric against
 * the portal stand-in, writes the first screen to target/start.png and prints its rows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Screens.open(0);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // the first row has a cover: wait for the feed, then for its image
        waitUntil(() -> list.getChildCount() > 0
                && ((ImageView) list.getChildAt(0).findViewById(R.id.img_news_cover)).getDrawable() != null);
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getTitle());
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.txt_news_day) + " " + text(row, R.id.txt_news_month) + "  "
                    + text(row, R.id.txt_news_title));
        }
    }
}
