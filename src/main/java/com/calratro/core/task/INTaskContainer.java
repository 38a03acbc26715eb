/*
 * Keeps INTask objects in one list, and every method that reads or changes the list is
 * synchronized on the container. Tasks are created and registered here but not started. Each
 * lookup also sweeps for timed-out tasks: it interrupts them and removes only those whose thread
 * is not alive, which includes threads that were never started.
 */
package com.calratro.core.task;

import com.calratro.bridge.INBridge;
import com.calratro.core.websession.INWebSession;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class INTaskContainer {

    List<INTask> wcontainer = new ArrayList<>();

    public INTaskContainer() {
    }

    public INTask getNewTask(String webSessionID, INTaskInterface webTaskInterface) {
        return getNewTask(webSessionID, webTaskInterface, "");
    }

    public synchronized INTask getNewTask(String webSessionID, INTaskInterface webTaskInterface, String processName) {
        INTask t = new INTask(webSessionID, webTaskInterface);
        // Replaces the generated TASK-… thread name with processName. taskID is unchanged, so ID
        // lookups still work, and getTaskFromName matches this new name.
        t.setName(processName);
        wcontainer.add(t);
        return t;
    }

    /**
     * A timed-out task with the requested ID is still returned, after it has been interrupted. On
     * an early return, tasks after it in the list are not swept during that call.
     */
    public synchronized INTask getTaskFromID(String taskID) {
        //Restituisco l'interfaccia per il task richiesto

        Collection<INTask> coll = new ArrayList<>();

        //Interrompo e raccolgo i task scaduti
        for (INTask wtask : wcontainer) {

            if (wtask.isTimeOut()) {
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " TIMEOUT !!!"); //Faccio il log!

                wtask.interrupt(); //Passo un interrupt
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " SEND INTERRUPT !!!");

                // interrupt only asks the thread to stop. A thread that is still alive stays in
                // the list and is interrupted again on later sweeps.
                if (!wtask.isAlive()) { //Se son morians
                    INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " killed!!!");
                    coll.add(wtask);
                }
            }

            if (wtask.getTaskID().equalsIgnoreCase(taskID)) {
                // Removing here is allowed because the method returns at once, and the for-each
                // never advances after the list changes.
                wcontainer.removeAll(coll);
                return wtask;
            }
        }

//Cancellazioni
        if (!coll.isEmpty()) {
            wcontainer.removeAll(coll);
        }

        // Returns null when no task has the ID, including when it was just removed as dead.
        return null; //Torno zero
    }

    /**
     * Unlike lookup by ID, a timed-out task is never returned here, even if its name matches.
     */
    public synchronized INTask getTaskFromName(String taskName) {

        //Restituisco l'interfaccia per il task richiesto
        Collection<INTask> coll = new ArrayList<>();
        //Interrompo e raccolgo i task scaduti
        for (INTask wtask : wcontainer) {

            if (wtask.isTimeOut()) {
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " TIMEOUT !!!"); //Faccio il log!

                wtask.interrupt(); //Passo un interrupt
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " SEND INTERRUPT !!!");

                if (!wtask.isAlive()) { //Se son morians
                    INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " killed!!!");
                    coll.add(wtask);
                }

            } else {
                // The comparison ignores case. The first match in insertion order wins, even if
                // several tasks share the name.
                if (wtask.getName().equalsIgnoreCase(taskName)) {
                    wcontainer.removeAll(coll);
                    return wtask;
                }
            }
        }

//Cancellazioni
        if (!coll.isEmpty()) {
            wcontainer.removeAll(coll);
        }

        return null; //Torno zero
    }

    /**
     * Lists tasks that have not timed out and whose web session still exists with a matching
     * calratroID, ignoring case. Tasks whose session is gone stay in the container but are not
     * listed.
     */
    public synchronized List<INTask> getTasks(String userID, String calratroID) {
        List<INTask> list = new ArrayList<>();
        Collection<INTask> coll = new ArrayList<>();
        //Interrompo e raccolgo i task scaduti
        for (INTask wtask : wcontainer) {

            if (wtask.isTimeOut()) {
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " TIMEOUT !!!"); //Faccio il log!

                wtask.interrupt(); //Passo un interrupt
                INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " SEND INTERRUPT !!!");

                if (!wtask.isAlive()) { //Se son morians
                    INBridge.factoryLog.log("CalratroServices: task-> " + wtask.getTaskID() + " killed!!!");
                    coll.add(wtask);
                }

            } else {
                // Each task is mapped to its owning session through the session ID stored when the
                // task was created.
                INWebSession wse = INBridge.controllerWebSession.getSession(wtask.getWebSessioID());
                if (wse != null && wse.getCalratroID().getCalratroID().equalsIgnoreCase(calratroID)) {
                    list.add(wtask);
                }
            }
        }

//Cancellazioni
        if (!coll.isEmpty()) {
            wcontainer.removeAll(coll);
        }

        return list;
    }

}
