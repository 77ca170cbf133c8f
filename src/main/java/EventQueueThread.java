// Background worker thread that processes queued music/sound requests
// and monitors player completion times to trigger end-of-sound events
public final class EventQueueThread extends Thread {
    private static java.util.Vector pending; // Queue of requested sound IDs
    static boolean running = false;
    private static boolean dirty = false;
    private static boolean idle = false;    // True during the sleep phase between cycles
    private static int cycleCount = 0;      // Total processing cycles completed

    // Adds a sound ID to the queue; clears dirty flag when idle
    public static void enqueue(int resourceId) {
        if (pending == null) {
            pending = new java.util.Vector(1, 1);
        }
        if (idle) {
            dirty = false;
        }
        pending.addElement(new Integer(resourceId));
    }

    // Stops a playing sound by its sound id
    public static void stopNow(int soundId) {
        if (soundId >= 0) {
            HG.stopPlayer(soundId);
        }
    }

    // Main loop: checks player end times, processes the pending queue, and sleeps
    public final void run() {
        // Runs until the game exits (canvas state 3); any exception inside a cycle is dropped
        // and the next cycle starts after no sleep.
        while (GameCanvas.state != 3) {
            try {
                cycleCount++;
                idle = false;
                running = true;
                int queuedCount = 0;

                if (pending != null) {
                    // Only the entries present at this point are drained below, so IDs enqueued
                    // during this cycle wait for the next one.
                    queuedCount = pending.size();
                }

                // Check for players that have finished playing via time-based tracking
                if (HG.useEndTimes) {
                    long now = System.currentTimeMillis();
                    for (int i = 0; i < HG.musicCount; i++) {
                        // An end time of zero or less means untracked; state 1 players are
                        // skipped, and only state 0 players are stopped and reported.
                        if (HG.playerEndTime[i] > 0L && now >= HG.playerEndTime[i] && HG.playerState[i] != 1) {
                            // Cleared before handling so the same finish is never reported twice,
                            // even when the player is not in state 0.
                            HG.playerEndTime[i] = -1L;
                            int soundId = HG.playerInfo[i][0];
                            if (HG.playerState[i] == 0) {
                                HG.stopMusic(soundId);
                                HG.playerState[i] = 2;
                                HG.onMusicEnded(i);
                            }
                        }
                    }
                }

                // Dequeue and play all pending sounds if not paused
                if (queuedCount > 0 && !HG.paused) {
                    // Always takes the head element, so sounds play in the order they were
                    // enqueued. It is removed before it plays, so a sound that fails is not retried.
                    for (int j = 0; j < queuedCount; j++) {
                        Integer entry = (Integer) pending.elementAt(0);
                        int soundId = entry.intValue();
                        pending.removeElementAt(0);
                        HG.queueMusic(soundId);
                    }
                }

                if (HG.paused) {
                    HG.pauseAllPlayers();
                }

                // Marks the sleep phase; enqueue called while this is set clears the dirty flag.
                idle = true;
                sleep(100L);
            } catch (Exception ex) {
                // Swallow exceptions to keep the loop running
            }
        }
    }
}
