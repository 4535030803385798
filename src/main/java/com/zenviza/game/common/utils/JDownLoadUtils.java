/*
 * Downloads an APK update, checks it against an expected MD5 hash, and installs it. startDownload
 * first reuses a file already in the app's external Downloads folder when its MD5 matches.
 * Otherwise downloadAPK streams the URL into that file on an AsyncTask, reports percentages to the
 * listener and hashes the file again when done. installAPK reports success to the listener, tries
 * a pm install through su, and falls back to normalInstall, which opens the system installer with
 * an ACTION_VIEW intent. The singleton's fields hold the context, file, URL, hash and listener
 * shared by these steps, so startDownload must set them before any download or install.
 */
package com.zenviza.game.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.zenviza.game.common.JAppInfo;
import com.zenviza.game.common.JSPUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JDownLoadUtils {
    public Context mContext;
    /**
     * Target file in the app's external Downloads directory, named by apkName; startDownload
     * rebuilds it, and onPreExecute rebuilds it again.
     */
    public File apkWriteFile = null;
    public String apkName = "";
    /**
     * URL of the previous request; startDownload compares the new URL with it to tell a repeated
     * request from a new one.
     */
    public String apkDownloadUrl = "";
    public String apkMd5 = "";
    public String apkBundleid = "";
    /**
     * Bytes received so far in the current download; onPreExecute resets it and onProgressUpdate
     * adds to it.
     */
    int downLoadTotal = 0;

    /**
     * Creates the single shared instance on first use; synchronized so two threads calling at once
     * cannot each create one.
     */
    public static synchronized JDownLoadUtils shareInstance() {
        if (instance == null) {
            instance = new JDownLoadUtils();
        }

        return instance;
    }
    private static final int UPDATE = 2;
    private static final int PROGRESS_MAX = 1;
    //单例模式
    private static JDownLoadUtils instance;

    private JDownLoadListener listener = null;
    /**
     * Reads the saved update URL, file name and MD5 from JSPUtils, with "defult" as the default
     * for each key, and starts the download using the given listener.
     */
    public void updateApp(Activity activity,JDownLoadListener listener){
        this.listener = listener;
        startDownload(activity, JSPUtils.getInstance().getString("updateUrl","defult"), JSPUtils.getInstance().getString("updateName","defult"), JSPUtils.getInstance().getString("updateMd5","defult"));

    }



    /**
     * Chooses between installing at once and downloading. A local file whose hash matches is
     * installed whatever the URL. Otherwise a changed URL, a missing file or a hash mismatch each
     * lead to downloadAPK. The new URL is stored before downloadAPK runs because the task reads
     * that field.
     */
    public void startDownload(Context mContext, String apkDownloadUrl, String apkName, String apkMd5) {
        this.mContext = mContext;
        this.apkName = apkName;
        this.apkMd5 = apkMd5;
        apkWriteFile = new File(this.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), this.apkName);
        // The hash check comes first, so a file from an earlier completed download is installed
        // without any network access.
        if (apkWriteFile.exists() && getFileMD5(apkWriteFile).equals(this.apkMd5)) {
            JLog.e("检索本地文件,校对md5值匹配,直接发起安装");
            installAPK();
            return;
        }
        if (this.apkDownloadUrl == null) {
            JLog.e("如果原下载地址为空,直接发起下载");
            this.apkDownloadUrl = apkDownloadUrl;
            downloadAPK();
        }else {
            // The previous URL is kept before the field is overwritten so the two can still be
            // compared.
            String lastDownloadUrl = this.apkDownloadUrl;
            this.apkDownloadUrl = apkDownloadUrl;
            if (lastDownloadUrl.equals(apkDownloadUrl)) {
                JLog.e("下载地址相同,属于重复发起,判断本地文件是否存在/存在的文件md5值是否相同");
                if (apkWriteFile.exists()) {
                    if (getFileMD5(apkWriteFile).equals(this.apkMd5)) {
                        JLog.e("检索本地文件,校对md5值匹配,直接发起安装");
                        Map<String, Object> params = new HashMap();
                        params.put("downloadurl", apkDownloadUrl);
                        params.put("apkName", apkName);
                        params.put("apkMd5", apkMd5);
                        String requestparamsStr = new JSONObject(params).toString();
                        installAPK();
                    }else {
                        JLog.e("开始重新下载......");
                        downloadAPK();
                    }
                } else {
                    JLog.e("检索本地文件不存在,发起下载");
                    downloadAPK();
                }
            } else {
                JLog.e("与上一次下载地址不同,发起下载");
                downloadAPK();
            }
        }
    }

    /**
     * Length in bytes reported by the server; the background thread sets it and onProgressUpdate
     * uses it as the percentage's denominator.
     */
    int contentLen;

    /**
     * Runs the download off the UI thread, with a 5 s connect timeout and a 10 s read timeout.
     * Progress is published as pairs: PROGRESS_MAX carries the length and onProgressUpdate ignores
     * it, while UPDATE carries one chunk's byte count. Success is judged only by the hash check in
     * onPostExecute.
     */
    public void downloadAPK() {
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
            @Override
            protected void onPreExecute() {
                // Built on the UI thread before the background work starts, so the file matches
                // the apkName that startDownload set.
                apkWriteFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
                downLoadTotal = 0;
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    URL url = new URL(apkDownloadUrl);
                    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                    conn.setConnectTimeout(5 * 1000);
                    conn.setReadTimeout(10 * 1000);
                    conn.connect();
                    //注意: 在UI线程中不能访问服务器信息, 子线程中才可以
                    contentLen = conn.getContentLength();
                    //发布进度
                    publishProgress(PROGRESS_MAX, contentLen);
                    // The length is published before the status check, so a non-200 reply still
                    // sends it, but the file is written only on HTTP 200.
                    if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
                        //请求成功
                        InputStream is = conn.getInputStream();
                        FileOutputStream fos = new FileOutputStream(apkWriteFile);
                        // Copies in 1 KB chunks and publishes each chunk's size; opening
                        // FileOutputStream this way truncates any earlier file with the same name.
                        byte[] buf = new byte[1024];
                        int len = -1;
                        while((len = is.read(buf)) != -1){
                            fos.write(buf, 0, len);
                            //更新进度
                            publishProgress(UPDATE, len);
                        }
                        fos.close();
                        is.close();
                    }
                    conn.disconnect();
                }catch (Exception e){
                    // onPostExecute reports the failure, as the file's MD5 does not match
                    JLog.e("下载apk失败");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the UI thread after doInBackground; a missing file gives a null hash,
                // which counts as a mismatch.
                String fileMd5 = getFileMD5(apkWriteFile);
                if (fileMd5 != null && fileMd5.equals(apkMd5)) {
                    installAPK();
                } else {
                    JLog.e("下载文件md5值不匹配,取消安装");
                    if (listener != null){
                        listener.downLoadResult(false);
                    }
                }
            }
            //更新进度
            @Override
            protected void onProgressUpdate(Integer... values) {
                if(values[0] == UPDATE){
                    //更新进度条
                    downLoadTotal = downLoadTotal + values[1];
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    numberFormat.setMaximumFractionDigits(2);
                    // Example: 512000 of 1024000 bytes gives 50, and a third of the total prints
                    // as 33.33 because of the two-digit limit.
                    String result = numberFormat.format((float) downLoadTotal / (float) contentLen * 100);
                    if (listener!=null){
                        listener.loadPercentage(result);
                    }
                }
            }
        };
        task.execute();
    }


    /**
     * Reports success to the listener before installing, then writes a chmod and a pm install -r
     * command to a su shell. An exit code other than 0, an IOException or an InterruptedException
     * leaves result false and falls back to normalInstall.
     */
    private void installAPK() {
        Boolean result = false;
        //执行安装
        if (listener!=null){
            listener.downLoadResult(true);
        }

        File file = new File(String.valueOf(apkWriteFile));

        try {
            // 请求root
            Process process = Runtime.getRuntime().exec("su");
            // 调用安装
            OutputStream outputStream = process.getOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
            String command = "chmod 644 "+file.getPath()+"\n"+ "LD_LIBRARY_PATH=/vendor/lib:/system/lib " + "pm install -r "+
                    file.getPath();
            //提交命令
            dataOutputStream.writeBytes(command);
            //执行命令
            dataOutputStream.flush();
            dataOutputStream.close();
            outputStream.close();
            // Blocks the calling thread until the shell exits; when reached through onPostExecute,
            // that thread is the UI thread.
            int value = process.waitFor();
            // 代表成功
            if (value == 0) {
                result = true;
                JLog.e("静默安装成功！");
            } else if (value == 1) {

                //失败
                JLog.e("静默安装失败！");
            } else {

                result = false;
                JLog.e("静默安装失败！");
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (!result){
            JLog.i("root权限获取失败，将进行普通安装");
            normalInstall();
        }

    }
    /**
     * From Android N on, the file is shared through a FileProvider whose authority is the bundle
     * id plus ".provider", and the installer is granted read permission. Earlier versions pass a
     * file Uri directly. FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
     * Activity.
     */
    public void normalInstall(){
        //执行安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (this.apkWriteFile.length()!=0){
                try {
                    Uri apkUri = FileProvider.getUriForFile(mContext, JAppInfo.getBundleId(mContext) + ".provider", apkWriteFile);
                    JLog.e("安装尝试："+apkUri.toString());
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                }catch (Exception e){
                    JLog.e("安装失败："+e.getLocalizedMessage());
                }

            }
        } else {
            intent.setDataAndType(Uri.fromFile(this.apkWriteFile), "application/vnd.android.package-archive");
        }
        this.mContext.startActivity(intent);
    }

    /**
     * loadPercentage receives a formatted percent string. downLoadResult receives false on a hash
     * mismatch after download, and true just before the install is attempted.
     */
    public interface JDownLoadListener{
        public void loadPercentage(String percentage);

        public void downLoadResult(Boolean result);
    }

    /**
     * Streams the file through MD5 in 1 KB blocks and returns the 32-character lower-case hex
     * digest, or null when the path is not a regular file or reading fails.
     */
    public static String getFileMD5(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        // %032x restores leading zeros that BigInteger drops, so a digest whose first byte is 0x0f
        // still starts with "0f".
        return String.format("%032x", bigInt);
    }
}
