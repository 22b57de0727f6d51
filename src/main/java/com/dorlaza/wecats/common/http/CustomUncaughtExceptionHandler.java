/*
 * Appends a timestamped crash report for each uncaught exception to a log file in external
 * storage. It then passes the exception on to the handler that was the default when this object
 * was built. The file is deleted at construction once it passes about one megabyte, so the log
 * grows only between constructions.
 */
package com.dorlaza.wecats.common.http;

import android.os.Environment;

import com.dorlaza.wecats.common.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class CustomUncaughtExceptionHandler implements
        Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultHandler;
    private File outputFile;
    private static final String OUTPUT_FILE = "wecats_crash.log";
    private static final int MAX_FILE_SIZE = 1000000;
    
    public CustomUncaughtExceptionHandler() {
        // Captured here, so the chain depends on constructing this object before installing it as
        // the default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + OUTPUT_FILE);
        
        if(outputFile.exists() && outputFile.length() > MAX_FILE_SIZE) {
            outputFile.delete();
        }
        
    }
    
    private String getFormattedOutput(Throwable t) {
        Long now = System.currentTimeMillis();
        Date date = new Date();
        date.setTime(now);
        
        // Report layout: date, message and stack trace, each ending in a newline.
        String throwable = date.toString();
        throwable += "\n";
        throwable += t.getMessage();
        throwable += "\n";
        throwable += Tools.getStackTrace(t);
        throwable += "\n";
        return throwable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        try {
            File outputFile = new File(Environment.getExternalStorageDirectory() + File.separator + OUTPUT_FILE);
            if(!outputFile.exists()) {
                outputFile.createNewFile();
            }
            FileOutputStream ioStream = new FileOutputStream(Environment.getExternalStorageDirectory()
                    + File.separator + OUTPUT_FILE, true);
            try {
                ioStream.write(getFormattedOutput(t).getBytes());
            } finally {
                ioStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even when writing the report fails, so the usual crash handling still happens.
            defaultHandler.uncaughtException(thread, t);
        }
    }
}
