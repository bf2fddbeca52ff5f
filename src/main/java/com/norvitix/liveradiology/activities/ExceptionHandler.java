/*
 * Handles uncaught exceptions by turning each crash into a text report and sending it as a fatal
 * exception hit through the app's analytics tracker. The report holds the stack trace, then device
 * fields and firmware fields read from android.os.Build. The activity is kept only to reach the
 * application object and its tracker. The report is sent from uncaughtException, so the handler
 * has to be installed on a thread before it has any effect.
 */
package com.norvitix.liveradiology.activities;

import android.app.Activity;
import android.os.Build;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.norvitix.liveradiology.Application.MyApplication;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler
{
   private final Activity                                 myContext;
   private final String        LINE_SEPARATOR = "\n";

   public ExceptionHandler(Activity context)
   {
       myContext = context;
   }

   @Override
   public void uncaughtException(Thread thread, Throwable exception)
   {
       // printStackTrace writes the full trace, including any causes, into the StringWriter,
       // giving the report body as one string.
       StringWriter stackTrace = new StringWriter();
       exception.printStackTrace(new PrintWriter(stackTrace));
       String errorReport = stackTrace.toString();

       //Get Device Information
       String brand = android.os.Build.BRAND; 
   	   String device = android.os.Build.DEVICE;
   	   String model = android.os.Build.MODEL;
   	   String id = android.os.Build.ID;
   	   String product = android.os.Build.PRODUCT;
       
       //Get Firmware Information 
       String sdk = android.os.Build.VERSION.SDK;
   	   String release = Build.VERSION.RELEASE;
   	   String incremental = android.os.Build.VERSION.INCREMENTAL;

       StringBuilder errorReporter = new StringBuilder();
       errorReporter.append("************ CAUSE OF ERROR ************\n\n");
       errorReporter.append(errorReport);

       errorReporter.append("\n************ DEVICE INFORMATION ***********\n");
       errorReporter.append("Brand: ");
       errorReporter.append(brand);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Device: ");
       errorReporter.append(device);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Model: ");
       errorReporter.append(model);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Id: ");
       errorReporter.append(id);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Product: ");
       errorReporter.append(product);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("\n************ FIRMWARE ************\n");
       errorReporter.append("SDK: ");
       errorReporter.append(sdk);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Release: ");
       errorReporter.append(release);
       errorReporter.append(LINE_SEPARATOR);
       errorReporter.append("Incremental: ");
       errorReporter.append(incremental);
       errorReporter.append(LINE_SEPARATOR);
       
       // Get an instance of the Tracker object.
       
       MyApplication application = (MyApplication) myContext.getApplicationContext(); 
       Tracker tracker = application.getTracker(MyApplication.TrackerName.APP_TRACKER);
     

       // setFatal(true) marks the hit as a crash rather than a caught exception.
       tracker.send(
           new HitBuilders.ExceptionBuilder()
               .setDescription(errorReporter.toString())
               .setFatal(true)
               .build()
           );
   }
}
