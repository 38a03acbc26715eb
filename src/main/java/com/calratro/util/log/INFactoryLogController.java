/*
 * Background thread that, every 10 seconds, flushes each registered INFactoryLog to the database
 * and drops factories that have closed or timed out; every 11th cycle it also purges old rows.
 * getNewFactoryLog returns the factory already registered under a name, compared ignoring case, or
 * registers a new one. It shares the fair lock with the loop body, so registration never overlaps
 * a flush. close only sets a flag, which the loop sees on its next wakeup before a final double
 * flush and exit.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INFactoryLogController extends Thread {
    List<INFactoryLog> containterFactoryLog=new ArrayList<>();
    /**
     * Holds the factories to drop this cycle; they are removed after writeContainer finishes,
     * because removing from containterFactoryLog while iterating it would throw
     * ConcurrentModificationException.
     */
    Collection<INFactoryLog> colleciton=new ArrayList<>();
    private final Lock semaforo = new ReentrantLock(true);
    private boolean esci=false;
    /**
     * Handed to new factories; it is 0 until run has loaded it, and each factory reloads the value
     * in removeOldRecord.
     */
    private int day_to_delete_old_log;
    
    private void addFactoryLog(INFactoryLog factory){
      
    }
    
    /**
     * An existing factory is returned unchanged, so maxDurationInSecond and defaultMessageCategory
     * are used only on first creation; "App" and "app" share one factory.
     */
    public INFactoryLog getNewFactoryLog(long maxDurationInSecond,String defaultMessageCategory,String factoryName){
        semaforo.lock();
        INFactoryLog momfa=null;
        try {
            momfa=findFactory(factoryName);
            if(momfa==null){
                momfa=new INFactoryLog(maxDurationInSecond,defaultMessageCategory,day_to_delete_old_log);
                momfa.setName(factoryName);
                containterFactoryLog.add(momfa);
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return momfa;
        } finally {
            semaforo.unlock();
        }
        return momfa;
    }
    private INFactoryLog findFactory(String name){
        for(INFactoryLog fa:containterFactoryLog){
            if(fa.getName().equalsIgnoreCase(name)){
                return fa;
            }
        }
        return null;
    }
    
    @Override
    public void run() {
        
        INServerRequest req= INBridge.containerINServerRequest.addNewRequest(
            INServerRequestType.GET_DAY_FROM_REMOVE_LOG,
            null);
        req.load();
        day_to_delete_old_log =(int) req.getReturnedObject();
        
        if(day_to_delete_old_log==0)
        {
            // set default 10
            day_to_delete_old_log=10;
        }
        
        // Starting at 8 makes the first purge run on the fourth cycle, about 30 seconds in; after
        // the reset to 0 it runs every 11th cycle, about 110 seconds apart plus write time.
        int counterForRemove=8;
        
        System.out.println("Calratro Controller Log Started !!!");
        while(true){
            
            try {
                semaforo.lock();
                // On close, writeContainer runs twice before the loop exits: writeToDb saves only
                // the buffer of the cycle before, so the second run saves what the first swapped aside.
                if(esci){
                    writeContainer();
                    writeContainer();
                    break;
                }
                
                writeContainer();
                
                if(counterForRemove>10){
                    removeOldLog();
                    counterForRemove=0;
                }
                
                counterForRemove++;
                    
                containterFactoryLog.removeAll(colleciton);
                colleciton.clear();
            } finally {
                semaforo.unlock();
            }
            try {
                // An interrupt is only logged; the loop keeps running until close sets esci.
                Thread.sleep(10000);
            } catch (InterruptedException ex) {
                Logger.getLogger(INFactoryLogController.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        
    }
    
    private void writeContainer(){
            for(INFactoryLog iNFactoryLog:containterFactoryLog) {
                
                // Null entries are queued for removal instead of being written.
                if(iNFactoryLog==null){
                    colleciton.add(iNFactoryLog);
                    continue;
                }
                iNFactoryLog.writeToDb();
                // A closed or timed-out factory gets a second writeToDb this cycle, which saves the
                // entries the first one swapped aside. classCreator must have been set, or the
                // message lines throw.
                if(iNFactoryLog.isClose() || iNFactoryLog.isTimeOut()){
                    iNFactoryLog.writeToDb();
                    if(iNFactoryLog.isClose())System.out.println("Factory log Closed -> "+iNFactoryLog.getClassCreator().getCanonicalName());
                    if(iNFactoryLog.isTimeOut())System.out.println("Factory log TimeOut -> "+iNFactoryLog.getClassCreator().getCanonicalName());
                    colleciton.add(iNFactoryLog);
                }

           
            }
            
            
        
    }
    
    
    private void removeOldLog(){
        // getName here is the thread's name, not a factory name.
        System.out.println("Calratro Server:  REMOVE - "+containterFactoryLog.size()+" - log from INFactoryLog to DB ->"+getName());
        for(INFactoryLog iNFactoryLog:containterFactoryLog) {
                    iNFactoryLog.removeOldRecord();
           
        }
        
    }
    
    
    /**
     * Does not interrupt the thread, so the final flush can come up to 10 seconds later.
     */
    public void close(){
        semaforo.lock();
        try{
            esci=true;
        }
        catch(Exception e){
            System.out.println(e.toString());
        }
        finally {
                semaforo.unlock();
            }
    }
    
}
