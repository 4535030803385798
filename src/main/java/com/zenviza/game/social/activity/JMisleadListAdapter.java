/*
 * Feeds a list view with one image row per map in the list, using the map's "picurl" entry as the
 * picture address. getView builds each row and hands it to loadPicture. loadPicture downloads and
 * decodes on a new thread, then posts the bitmap back to the main looper. Tapping a row reports
 * its position to the listener.
 */
package com.zenviza.game.social.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenviza.game.common.utils.JLog;
import com.zenviza.game.social.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 推广视频封面列表：每格显示条目的 picurl 图片（子线程下载），点击回调位置。
 */
public class JMisleadListAdapter extends BaseAdapter {
    private final String TAG = "JMisleadListAdapter";

    public interface JMisleadItemListener {
        void onClick(int position);
    }

    private Context context;
    /**
     * Each map must hold a String under "picurl". The list reference is kept as given, so callers
     * that change it need notifyDataSetChanged.
     */
    private List<Map<String, Object>> list;
    private JMisleadItemListener listener;

    public JMisleadListAdapter(Context context, List<Map<String, Object>> list, JMisleadItemListener listener) {
        this.context = context;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = new ImageView(context);
        // 160 dp is converted to pixels and rounded. At density 2.0 this is 160*2+0.5 = 320.5,
        // which the cast turns into 320.
        int height = (int) (160 * context.getResources().getDisplayMetrics().density + 0.5f);
        imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The placeholder colour stays visible until the bitmap arrives, and stays for good if
        // loading fails.
        imageView.setBackgroundResource(R.color.j_placeholder);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(position);
            }
        });
        loadPicture(imageView, (String) list.get(position).get("picurl"));
        return imageView;
    }

    private void loadPicture(final ImageView imageView, final String picUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream is = new URL(picUrl).openStream();
                    // decodeStream returns null for data it cannot decode. setImageBitmap(null)
                    // then leaves only the background colour.
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Views may only be changed on the main thread, so the bitmap is posted to the
                    // main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // Any failure, including a null or malformed URL, is only logged, and the row
                    // keeps its placeholder.
                    JLog.e(TAG, "图片加载失败 " + picUrl + " " + e);
                }
            }
        }).start();
    }
}
