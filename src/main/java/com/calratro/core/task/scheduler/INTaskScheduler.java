/*
 * Runs as a background thread that pairs every registered action class with every WebCalratroID
 * other than 'super', and runs each pair on its own worker thread whenever it reports ready. The
 * main loop passes about once a second. At most every 10 seconds it checks the WebCalratroID
 * record count over a server connection, and when the count has grown it rebuilds the pairs. It
 * then scans the held tasks. It starts a worker for each task that is ready and not already
 * running; the worker opens a connection for that ID, calls execute, and then stamps the task's
 * start time. One lock guards both lists, which addTaskAction callers and the loop share. close or
 * interrupt only sets a flag, so the loop ends after its current pass.
 */
package com.calratro.core.task.scheduler;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.db.model.inceptiumid.WebCalratroID;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Utilizzo del TaskScheduler
 *  taskScheduler = new INTaskScheduler();
 *  taskScheduler.addTaskAction(MyTask.class);
 *  taskScheduler.start();
 */
public class INTaskScheduler extends Thread {

    /**
     * Registered action classes, each instantiated once per ID during a scan; addTaskAction writes
     * this list and the loop reads it, both under blocco.
     */
    List<Class> containerClassAction = new ArrayList<>();
    List<INTaskActionScheduler> containerAction = new ArrayList<>();
    private final Lock blocco = new ReentrantLock();

    private final AtomicBoolean stop = new AtomicBoolean(false);

    public void addTaskAction(Class in_task_action_scheduler) {
        blocco.lock();
        try {
            containerClassAction.add(in_task_action_scheduler);
        } finally {
            blocco.unlock();
        }
    }

    /**
     * The caller must hold blocco. A task is dropped as a duplicate when a held task has the same
     * calratroID and task name, both compared ignoring case. A kept task gets its start time set
     * to now before it is added.
     */
    private void addTaskObjectToArray(INTaskActionScheduler task) {
        for (INTaskActionScheduler t : containerAction) {
            if (t.getIncID().getCalratroID().equalsIgnoreCase(
                    task.getIncID().getCalratroID()) && t.getTaskName().equalsIgnoreCase(task.getTaskName())) {
                return;
            }
        }
         task.setStart_time(System.currentTimeMillis() );
        containerAction.add(task);
    }

    @Override
    public void run() {
        INServerRequest reqserver=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.NEW_SQLCONNECTION_SERVER_EVER_OPENED, null);
        reqserver.load();
        Connection cnn_server=(Connection)reqserver.getReturnedObject();
        long start_time_of_querytot = 0;
        long old_numer_of_ID = 0;
        while (!stop.get()) {
            
            // The ID scan runs at most once every 10000 ms, while the dispatch below runs on every
            // pass.
            if (System.currentTimeMillis() > (start_time_of_querytot + 10000)) {
                start_time_of_querytot = System.currentTimeMillis();
                 long totid = INFactoryRecords.getNewIstance(cnn_server).getNumberOfRecord(cnn_server, "", WebCalratroID.class);
                // The scan reruns only when the count exceeds the last stored count plus one. With
                // a count of 5 on the first pass, 0<4 is true, so 4 is stored and the IDs are
                // scanned. A count of 5 again gives 4<4 and is skipped, and 6 gives 4<5 and scans
                // again. Each scan walks all IDs, and addTaskObjectToArray drops pairs already
                // held.
                if (old_numer_of_ID<(totid-1)) {
                    old_numer_of_ID=(totid-1);
                    INFactoryRecords factory = new INFactoryRecords(cnn_server);
                    factory.loadFactoryResultSet("where calratroID<>'super'", "", "", WebCalratroID.class);
                    WebCalratroID momID = (WebCalratroID) factory.nextINAbstractRecord();
                    while (momID != null) {
                        // The lock is taken per ID rather than for the whole scan, so
                        // addTaskAction waits for at most one ID's batch.
                        blocco.lock();
                        try {
                            for (Class classAction : containerClassAction) {
                                try {
                                    // newInstance needs an accessible no-argument constructor. On
                                    // failure the error is logged and that class is skipped for
                                    // this ID only.
                                    INTaskActionScheduler momtask = (INTaskActionScheduler) classAction.newInstance();
                                    momtask.setIncID(momID);
                                    addTaskObjectToArray(momtask);
                                } catch (InstantiationException | IllegalAccessException ex) {
                                    Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
                                }

                            }
                        } finally {
                            blocco.unlock();
                        }
                        momID = (WebCalratroID) factory.nextINAbstractRecord();
                    }
                    factory.closeResultSet();
                }
            }

            blocco.lock();
            try {
                for (INTaskActionScheduler task : containerAction) {
                    if (task.isReadyForExecute() && !task.isTask_running()) {
                        // The task is marked running while the lock is still held and before its
                        // thread starts, so a later pass cannot start a second worker for it.
                        task.setTask_running(true);
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                task.setFirst_start(false);
                                try {
                                    INServerRequest reqserver=INBridge.containerINServerRequest.addNewRequest(INServerRequestType.SQLCONNECTION_EVER_OPENED, new String[] {task.getIncID().getCalratroID()});
                                    reqserver.load();
                                    Connection cnn_on_icID =( Connection) reqserver.getReturnedObject();
                                    task.getIncID().setSql_connection(null);
                                    task.execute(task.getIncID(),cnn_on_icID);
                                    // sleep resolves to the static Thread.sleep, so it pauses this
                                    // worker and keeps the task marked running for 2 seconds after
                                    // execute returns.
                                    sleep(2000);
                                } catch (InterruptedException ex) {
                                    Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
                                } finally {
                                    // A run that throws waits its interval too, and the task runs again.
                                    task.setStart_time(System.currentTimeMillis() );
                                    task.setTask_running(false);
                                }
                            }
                        });
                        t.setName("INTaskAction_" + task.getClass().getSimpleName() + "_" + task.getIncID().getCalratroID());
                        t.start();
                    }
                }
            } finally {
                blocco.unlock();
            }
            try {
                sleep(1000);
            } catch (InterruptedException ex) {
                Logger.getLogger(INTaskScheduler.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Overridden to set the stop flag only, without interrupting the thread, so a sleep in
     * progress runs to its end before the loop checks the flag.
     */
    @Override
    public void interrupt() {
        close();
    }

    public void close() {
        this.stop.set(true);
    }

}
