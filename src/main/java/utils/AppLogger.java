/*
 * Asynchronous file logger: callers add lines to a shared queue, and one background thread appends
 * them to a log file. getInstance uses double-checked locking on a volatile field. init picks the
 * external app files directory when storage is mounted, otherwise the internal one. It creates a
 * logInfo folder there and opens the file fresh, replacing earlier content. Lines enqueued before
 * init stay queued until the writer starts.
 */
package utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

public class AppLogger
{
    private static volatile AppLogger instance;
    private Vector<String> pendingLines = new Vector<String>();
    private static String logFileName = "yn.log";
    private static String logDir;

    public static AppLogger getInstance() {
        if(instance == null) {
            synchronized (AppLogger.class) {
                if(instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    private Context context;
    public void init(Context c) {
        // Once the writer exists, later calls return at once, even with a different context.
        if(logWriter != null) return;
        context = c;
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            logDir = context.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + "logInfo";
        } else {
            logDir = context.getFilesDir().getAbsolutePath()
                    + File.separator + "logInfo";
        }

        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        logWriter = new LogWriter(logDir, logFileName);
        logWriter.start();
    }

    public void enqueue(final String content) {
        pendingLines.add(content);
    }

    public Vector<String> getPendingLines()
    {
        return pendingLines;
    }

    private LogWriter logWriter;
    private class LogWriter extends Thread {
        private FileOutputStream fos = null;
        private boolean bRunning = true;
        public LogWriter(String dir, String fileName) {
            try {
                fos = new FileOutputStream(new File(dir, fileName));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            try
            {
                // The writer drains the same Vector that producers add to. Vector's synchronized
                // add and remove let both sides run on different threads.
                Vector<String> pendingLines = AppLogger.getInstance().getPendingLines();
                while(bRunning)
                {
                    // While the queue is empty, the writer polls every 33 ms.
                    if(pendingLines.size() == 0) {
                        Thread.sleep(33);
                        continue;
                    }

                    // If the file could not be opened, the thread ends here without writing.
                    if(fos == null) break;

                    // Lines leave in the order they were added. Each is written with a trailing
                    // newline in the platform default charset.
                    String oneLine = pendingLines.remove(0);
                    fos.write((oneLine + "\n").getBytes());
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed on every exit from the loop, including after an exception.
                if (fos != null)
                    try {
                        fos.close();
                        fos = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        fos = null;
                    }
            }
        }
    }
}
