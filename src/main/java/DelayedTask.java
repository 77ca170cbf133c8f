// Async task thread that runs a loading job in the background
// while a progress bar is displayed, then optionally dispatches a command on completion
public final class DelayedTask extends Thread {
    private GameCanvas owner;
    int index = -1;   // Loading job index passed to runTask
    int code = -1;    // Optional command to dispatch after the job
    int progress = 0; // Completion percentage for the progress bar

    // Constructor that stops all audio, installs itself as the current task,
    // and starts background execution
    public DelayedTask(GameCanvas canvas, int jobIndex, int command) {
        // Puts the canvas into mode 9 and installs this task before the thread starts, so the task
        // is visible as current while it runs.
        GameCanvas.setScreen(9); // Set mode to loading/transition phase
        GameCanvas.currentTask = this;
        HG.stopAllPlayers();
        this.owner = canvas;
        this.index = jobIndex;
        this.code = command;
        start();
    }

    // Runs the loading job synchronized on itself, then clears the task
    // and dispatches any pending command
    public final void run() {
        synchronized (this) {
            this.owner.runTask(this.index);
            // Progress jumps to 100 after the job; the half-second sleep leaves the full bar on
            // screen before the task is cleared.
            this.progress = 100;
            try {
                Thread.sleep(500L);
            } catch (Exception ex) {
                // Ignore interruption during short sleep
            }
            GameCanvas.currentTask = null;
            if (this.code != -1) {
                HG.handleCommand(this.code);
                GameCanvas.onTaskDone();
            }
        }
    }
}
