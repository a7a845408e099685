package com.fenlara.linzhi.jobs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenlara.linzhi.Backend;
import com.fenlara.linzhi.Base.BaseWordDetailActivity;
import com.fenlara.linzhi.R;
import com.fenlara.linzhi.domain.BookDetailData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WordJobsTest {
    @Before
    public void backend() {
        Backend.get();
    }

    @Test
    public void probe() throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(20, 10, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 20; x++) for (int y = 0; y < 10; y++) img.setRGB(x, y, x >= 8 && x < 12 ? 0x202020 : 0xF0F0E0);
        File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "p.png");
        javax.imageio.ImageIO.write(img, "png", f);
        Bitmap d = BitmapFactory.decodeFile(f.getPath());
        System.out.println("PROBE decoded " + d.getWidth() + "x" + d.getHeight() + " px=" + Integer.toHexString(d.getPixel(3, 3)) + " " + Integer.toHexString(d.getPixel(9, 3)) + " len=" + f.length());
        ArrayList<BookDetailData> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            BookDetailData w = new BookDetailData();
            w.setBookId(3);
            w.setWord("维贞观".substring(i, i + 1));
            w.setWordImageUrl("http://203.0.113.10:8080/LinZhiApp/img/word/3-" + (i + 1) + ".png");
            list.add(w);
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BaseWordDetailActivity.class);
        intent.putExtra("BOOK_ID", 3);
        intent.putExtra("CLICK_POSITION", 1);
        intent.putExtra("BOOK_TITLE", "九成宫醴泉铭");
        intent.putExtra("BOOK_DETAIL_FLAG", true);
        intent.putExtra("WORD_LIST_BEAN", (Serializable) list);
        final BaseWordDetailActivity a = Robolectric.buildActivity(BaseWordDetailActivity.class, intent).setup().get();
        final android.support.v4.view.ViewPager pager = a.findViewById(R.id.word_detail_view_pager);
        System.out.println("PROBE item " + pager.getCurrentItem() + " children " + pager.getChildCount());
        Backend.idleUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                ImageView iv = pager.getChildAt(i).findViewById(R.id.word_detail);
                if (iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 64) return true;
            }
            return false;
        });
        System.out.println("PROBE loaded");
    }
}
