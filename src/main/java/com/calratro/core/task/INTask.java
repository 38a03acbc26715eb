/*
 * A thread that runs one long job by calling INTaskInterface.Run with itself, so the job can
 * report progress, messages, errors, a response and an event. These are the fields marked for JSON
 * output. timestart works as a watchdog: it resets when the thread runs and on each progress or
 * message update. isTimeOut reports when maxDurationTask seconds have passed since the last reset.
 * Setting the status to TASK_END shrinks the limit to one second, so a container sweeping
 * isTimeOut drops the task soon after.
 */
package com.calratro.core.task;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.gui.action.event.INActionEvent;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

//Classe per la gestione dei task lunghi!!
public class INTask extends Thread {

    //Variabili da esporre!
    @INAnnClass(json_Include = "1", type = 8)
    private String taskID = "";
    /**
     * The two-argument setter keeps this between 0 and 100 for a positive max, while the
     * deprecated setter stores any raw value.
     */
    @INAnnClass(json_Include = "1", type = 8)
    private AtomicInteger progressValue = new AtomicInteger(0);
    @INAnnClass(json_Include = "1", type = 8)
    private String currentMessage = "";
    @INAnnClass(json_Include = "1", type = 8)
    private String currentErrorMessage = "";
    /**
     * The status is already TASK_RUNNING before the thread is started.
     */
    @INAnnClass(json_Include = "1", type = 8)
    private INTASK_STATUS currentStatus = INTASK_STATUS.TASK_RUNNING;
    @INAnnClass(json_Include = "1", type = 8)
    private String taskResposnse = "";
    @INAnnClass(json_Include = "1", type = 8)
    private INActionEvent newEventFromTask = null; //nel caso si voglia rendere visibile un evento


//Variabili interne!
    private int maxDurationTask = 0;
    private INTaskInterface webTaskInterface;
    private String webSessioID = "";
    private long timestart = System.currentTimeMillis();
    private INHttpRequestParams inhttpparam = null;
    private static final AtomicLong lastTaskTime = new AtomicLong(); // keeps IDs unique within the same millisecond

    public INTask(String webSessionID, INTaskInterface webTaskInterface) {

        if (webTaskInterface != null) {
            maxDurationTask = webTaskInterface.getMaxTimeToRunInSecond();
        }
        this.webSessioID = webSessionID;
        this.webTaskInterface = webTaskInterface;
        // Sets taskID and makes it the thread's name as well.
        generateTask();
    }

    public INHttpRequestParams getInhttpparam() {
        return inhttpparam;
    }

    public void setInhttpparam(INHttpRequestParams inhttpparam) {
        this.inhttpparam = inhttpparam;
    }

    public String getTaskResposnse() {
        return taskResposnse;
    }

    public synchronized void setTaskResposnse(String taskResposnse) {
        this.taskResposnse = taskResposnse;
    }

    public INActionEvent getNewEventFromTask() {
        return newEventFromTask;
    }

    public void setNewEventFromTask(INActionEvent newEventFromTask) {
        this.newEventFromTask = newEventFromTask;
    }

    public synchronized String getWebSessioID() {
        return webSessioID;
    }

    public synchronized INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public synchronized void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
        if (this.currentStatus == INTASK_STATUS.TASK_END) {
            // With timestart reset and a 1-second limit, isTimeOut becomes true about one second
            // after the task ends.
            timestart = System.currentTimeMillis();
            maxDurationTask = 1; //1 Secondo per darlo tempo ma tanto dopo qualche giro già sarà cancellato
            INBridge.factoryLog.log("TASK -> " + getTaskID() + " END RUN " + maxDurationTask);
        }
    }

    public synchronized String getCurrentErrorMessage() {
        return currentErrorMessage;
    }

    public synchronized void setCurrentErrorMessage(String currentErrorMessage) {
        this.currentErrorMessage = currentErrorMessage;
    }

    public synchronized void addErrorMessagge(String mess) {
        // Each message gets a leading newline, so the combined text begins with "\n" after the
        // first call.
        setCurrentErrorMessage(getCurrentErrorMessage() + "\n" + mess);
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so Thread.run does nothing here, and the work
        // happens in webTaskInterface.Run.
        super.run();
        timestart = System.currentTimeMillis();
        webTaskInterface.Run(this);
    }

    public synchronized boolean isTimeOut() {
        // Example: with timestart 10 000 ms and a 30-second limit, the task times out once the
        // clock passes 40 000 ms.
        return System.currentTimeMillis() > (timestart + ((maxDurationTask) * 1000));
    }

    public synchronized String getTaskID() {
        return taskID;
    }

    public synchronized void generateTask() {
        // The code 97 is 'a', so the letter falls between 'a' and 'z'.
        char Lettera = (char) (97 + (int) (Math.random() * 26)); // Random lowercase letter
        // updateAndGet returns max(last + 1, now), so tasks created in the same millisecond still
        // get increasing stamps. With last = 1000 and now = 1000, the stamp is 1001.
        taskID = "TASK-" + Lettera + lastTaskTime.updateAndGet(t -> Math.max(t + 1, System.currentTimeMillis()));
        setName(taskID);
    }

    public AtomicInteger getProgressValue() {
        return progressValue;
    }

    @Deprecated
    public void setProgressValue(int progressValue) {
        this.progressValue.set(progressValue);
        timestart = System.currentTimeMillis(); //Update del timeout
    }

    public void setProgressValue(int value, int max) {
        if (value > max) {
            value = max;
        }
        // Example: value 3 and max 8 give 300 / 8 = 37. A value above max is clamped first, and
        // max 0 gives 100.
        progressValue.set(max == 0 ? 100 : (100 * value) / max);
        timestart = System.currentTimeMillis(); //Update del timeout
    }

    public synchronized String getCurrentMessage() {
        return currentMessage;
    }

    public synchronized void setCurrentMessage(String currentMessage) {
        timestart = System.currentTimeMillis(); //faccio partire il timestart
        this.currentMessage = currentMessage;
    }

}
