/*
 * Installs itself as the main Looper's message logger and forwards each line the looper logs to
 * every registered Printer. The singleton is created lazily through the holder class. Its
 * constructor schedules the installation on the main looper 5000 ms later, so lines logged before
 * then reach no printer. Additions and removals are posted to the main thread, the same thread the
 * looper calls println on, so the list is touched only from there, and a change takes effect for a
 * later message.
 */
package com.qualafen.crashreporter.core.block;

import android.os.Handler;
import android.os.Looper;
import android.util.Printer;

import java.util.ArrayList;
import java.util.List;

public class LooperPrinterManager implements Printer {
    private List<Printer> printers = new ArrayList<>();
    private static class LooperPrinterManagerHolder{
        private static final LooperPrinterManager instance = new LooperPrinterManager();
    }

    private LooperPrinterManager(){
        final LooperPrinterManager manager = this;
        // Install this manager as the main looper's message logger after a delay
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Replaces whatever logger was set on the main looper before.
                Looper.getMainLooper().setMessageLogging(manager);
            }
        }, 5000);
    }

    public static LooperPrinterManager getInstance(){
        return LooperPrinterManagerHolder.instance;
    }

    public void addPrinter(final Printer printer){
        if (printer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        // Duplicates are kept, so a printer added twice gets each line twice, and
                        // one removePrinter drops only one of the copies.
                        printers.add(printer);
                    }
                }
            });
        }
    }

    public void removePrinter(final Printer printer){
        if (printer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (printers != null && printer != null) {
                        printers.remove(printer);
                    }
                }
            });
        }
    }

    @Override
    public void println(String x) {
        if (printers != null) {
            for (Printer printer : printers) {
                if (printer != null) {
                    printer.println(x);
                }
            }
        }
    }
}
