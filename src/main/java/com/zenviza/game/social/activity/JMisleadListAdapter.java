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
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of video cover pictures. Each cell shows the entry's "picurl", loaded on a worker thread;
 * a tap reports the cell's position.
 */
public class JMisleadListAdapter extends BaseAdapter {
    private final String TAG = "JMisleadListAdapter";

    public interface JMisleadItemListener {
        void onClick(int position);
    }

    private static final int CELL_HEIGHT_DP = 160;

    private final Context context;
    private final List<Map<String, Object>> list;
    private final JMisleadItemListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JMisleadListAdapter(Context context, List<Map<String, Object>> list, JMisleadItemListener listener) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<Map<String, Object>>();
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
        ImageView imageView;
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            int height = (int) (CELL_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        imageView.setBackgroundColor(context.getResources().getColor(R.color.j_placeholder));
        imageView.setImageDrawable(null);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        Object pic = list.get(position) != null ? list.get(position).get("picurl") : null;
        String picUrl = pic != null ? pic.toString() : null;
        // The tag marks which picture a recycled cell is waiting for.
        imageView.setTag(picUrl);
        if (picUrl != null && picUrl.length() > 0) {
            loadPicture(imageView, picUrl);
        }
        return imageView;
    }

    private void loadPicture(final ImageView imageView, final String picUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(picUrl);
                if (bitmap == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (picUrl.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    private Bitmap download(String picUrl) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(picUrl).openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                JLog.e(TAG, "picture response " + conn.getResponseCode() + " for " + picUrl);
                return null;
            }
            is = conn.getInputStream();
            return BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            JLog.e(TAG, "picture load failed: " + picUrl + " " + e);
            return null;
        } finally {
            try {
                if (is != null) is.close();
            } catch (Exception e) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
