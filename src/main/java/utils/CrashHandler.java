/*
 * Uncaught-exception handler that records crashes. The stack trace is turned into text, sent to
 * the game server, and written to a file under crashDir. The exception is then passed to the
 * handler that was the default when this class loaded. At most maxCrashLogs traces are saved per
 * process, counted in a static field. The upload and the file write each start their own thread,
 * while the hand-off to the previous handler happens on the crashing thread right after.
 */
package utils;

import android.os.Environment;
import android.text.TextUtils;

import app.MainActivity;

import cy.CyJSBridge;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Built once at class load from the external storage root, MainActivity.gameDirName and
     * "crashLog".
     */
    public static String crashDir = Environment.getExternalStorageDirectory() + File.separator + MainActivity.gameDirName + File.separator + "crashLog";
    public static int maxCrashLogs = 3;
    public static int crashLogCount = 0;
    /**
     * The handler installed before this class loaded (the system's, which ends the process). Kept
     * once per process, so an activity created again does not chain one CrashHandler to another.
     */
    private static Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * Returns the printed trace. Any exception while printing yields "", which saveCrashLog then
     * skips.
     */
    private String stackTraceToString(Throwable throwable) {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        try {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (printWriter != null)
                printWriter.close();
        }
    }

    private void saveCrashLog(final String crashLog) {
        if (TextUtils.isEmpty(crashLog)) {
            return;
        }
        // The post-increment compares the old count. With maxCrashLogs at 3, the calls that see 0,
        // 1 and 2 proceed, and from the fourth on they return.
        if (crashLogCount++ >= maxCrashLogs) {
            return;
        }
        // 先把错误信息上传到web服务器
        uploadErrorInfo(crashLog);
        // 创建文件夹
        File file = new File(crashDir);
        // The file is written only if the folder already exists or mkdirs succeeds. The upload has
        // been started either way.
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (mkdirs) {
                writeToFile(crashLog, file);
            }
        } else {
            writeToFile(crashLog, file);
        }

    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        saveCrashLog(stackTraceToString(throwable));
        // When no earlier handler was installed, the exception is recorded and the method just
        // returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }


    private void writeToFile(final String content, final File dir) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = null;
                try {
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(content.getBytes());
                    // Each file is named by the current time in milliseconds plus ".txt".
                    outputStream = new FileOutputStream(new File(dir, System.currentTimeMillis() + ".txt"));
                    int len;
                    // Copies the trace bytes, encoded in the platform default charset, in
                    // 1024-byte chunks.
                    byte[] buffer = new byte[1024];
                    while ((len = inputStream.read(buffer)) != -1)
                        outputStream.write(buffer, 0, len);
                    outputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    // 关闭流
                    if (outputStream != null)
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

            }
        }).start();
    }

    /**
     * Sends the trace as a GET request to the server URL with "/uperrorinfo.php" appended. The
     * query carries the error time, fixed values for agent, serverid, roleName, uid and level, and
     * the whole URL-encoded trace.
     */
    public void uploadErrorInfo(final String errorInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Needs CyJSBridge.activity to be set by the time the crash happens.
                String url = CyJSBridge.activity.getServerUrl();
                String pageName = "/uperrorinfo.php";
                url += pageName;

                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String etime = sDateFormat.format(new Date());
                String encodedTime = "";
                try {
                    // URL encoding turns the space into "+" and each colon into "%3A". If the
                    // charset is not supported, the thread returns without sending.
                    encodedTime = URLEncoder.encode(etime, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }

                String tempurl = url + "?errortime=" + encodedTime;
                tempurl += "&agent=android";
                tempurl += "&serverid=1";
                tempurl += "&roleName=name";
                tempurl += "&uid=uid";
                tempurl += "&level=0";
                try {
                    tempurl += "&errorInfo=" + URLEncoder.encode(errorInfo, "utf8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    return;
                }

                HttpClient httpclient = new DefaultHttpClient();
                HttpGet reqGet = new HttpGet(tempurl);
                try {
                    httpclient.execute(reqGet);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The connection manager is shut down whether the request succeeded or threw.
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }).start();
    }
}
