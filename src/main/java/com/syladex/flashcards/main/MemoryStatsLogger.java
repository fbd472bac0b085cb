/*
 * Reports process memory figures to a listener at intervals on the main thread. enabled needs both
 * the constructor flag and a listener. refreshEnabled combines enabled with the AppSettings
 * memory-stats switch to set running, which starts false, so refreshEnabled must be called before
 * start does anything. start creates a main-looper Handler and logs once; each log then schedules
 * the next, until stop clears pending callbacks and drops the handler.
 */
package com.syladex.flashcards.main;

import android.os.Handler;
import android.os.Looper;

import app.backup2.AppSettings;
import app.util.CommonUtils;

public class MemoryStatsLogger
{
    private StatsListener listener;
    private Handler handler;
    private boolean enabled;
    private boolean running;
    
    public MemoryStatsLogger(final boolean b, final StatsListener listener) {
        this.enabled = false;
        this.listener = null;
        this.running = false;
        this.listener = listener;
        // With a null listener, enabled stays false whatever the flag is.
        this.enabled = (b && listener != null);
    }
    
    private void startLoop() {
        this.logStats();
    }
    
    // Reports memory figures and reschedules itself every second while a handler is set.
    private void logStats() {
        if (this.running) {
            // The figures are used MB (total minus free), then free, max and total MB; e.g. total
            // 120 and free 40 begin "80, f=40".
            final String stats = String.format("%d, f=%d, max=%d, t=%d", CommonUtils.instance.getTotalMemoryMb() - CommonUtils.instance.getFreeMemoryMb(), CommonUtils.instance.getFreeMemoryMb(), CommonUtils.instance.getMaxMemoryMb(), CommonUtils.instance.getTotalMemoryMb());
            if (this.listener != null) {
                this.listener.onStats(stats);
            }
            if (this.handler != null) {
                // The delay is in milliseconds, so a new report follows about one second later.
                this.handler.postDelayed(new MemoryStatsResumeRunnable(this), 1000L);
            }
        }
    }
    
    public void refreshEnabled() {
        this.running = (this.enabled && AppSettings.getInstance().isMemoryStatsEnabled());
    }
    
    /**
     * This ends the loop: a run already posted is removed and does not log or reschedule.
     */
    public void stop() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }
    
    public void start() {
        // While a handler exists, a second start does nothing.
        if (this.running && this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
            this.logStats();
        }
    }
    
    public void resume() {
        // Logs at once without start's handler check; it reschedules only if a handler is still
        // set and running is true.
        this.startLoop();
    }
    
    public interface StatsListener
    {
        void onStats(final String stats);
    }
}
