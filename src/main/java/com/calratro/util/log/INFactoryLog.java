/*
 * Buffers log entries for one named source and hands them to the database in batches, using two
 * lists that swap roles. log builds an INSingleLog under the lock and adds it to
 * currentLogContainer. writeToDb, run periodically by INFactoryLogController, saves every entry in
 * momContainer, then swaps the lists and empties the new current one, so an entry reaches the
 * database on the second writeToDb after it was logged. Each log call also restarts the idle timer
 * that isTimeOut checks, and removeOldRecord deletes old rows from the INSingleLog table.
 */
package com.calratro.util.log;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.srvrequest.INServerRequest;
import com.calratro.bridge.srvrequest.INServerRequestType;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public  class INFactoryLog {
    /**
     * containerLogA and containerLogB are not reassigned in this class; currentLogContainer and
     * momContainer each point to one of them and change only inside writeToDb's locked swap.
     */
    List<INSingleLog> containerLogA=new ArrayList<>();
    List<INSingleLog> containerLogB=new ArrayList<>();
    List<INSingleLog> currentLogContainer;
    List<INSingleLog> momContainer;
    private int day_to_delete_old_log;
    /**
     * Fair lock guarding the buffer swap against concurrent log calls.
     */
    private final Lock semaforo = new ReentrantLock(true);
    private boolean close=false;
    /**
     * Handed to every INSingleLog and used by removeOldRecord, so setCnnfactory must be called
     * before either.
     */
    private Connection cnnfactory =null;
    private Class  classCreator;
    private boolean verboseMode=false;

    /**
     * Held in milliseconds despite the name; 0 turns the timeout off.
     */
    private long maxDurationInSecond=0;
    private long starTime=0;// reset on every log, used for the timeout
    private String userID="";
    private String defaultMessageCategory="";
    private String name="";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public INFactoryLog(long maxDurationInSecond,String defaultMessageCategory,int day_to_delete_old_log) {
        this.currentLogContainer= containerLogA;
        this.momContainer =containerLogB;
        // Converts seconds to milliseconds, so 60 becomes 60000; setMaxDurationInSecond applies
        // the same conversion.
        this.maxDurationInSecond=maxDurationInSecond*1000;
        this.starTime=System.currentTimeMillis();
        this.defaultMessageCategory=defaultMessageCategory;
        // This constructor value is overwritten by the server value each time removeOldRecord
        // runs.
        this.day_to_delete_old_log=day_to_delete_old_log;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public Class getClassCreator() {
        return classCreator;
    }


    public void setClassCreator(Class  classCreator,String userID) {
        this.classCreator=classCreator;
        this.userID = userID;
    }

    public boolean isVerboseMode() {
        return verboseMode;
    }

    public void setVerboseMode(boolean verboseMode) {
        this.verboseMode = verboseMode;
    }

    
    public void setCnnfactory(Connection cnnfactory) {
        this.cnnfactory = cnnfactory;
    }
    
    
    public synchronized void removeOldRecord(){
        INServerRequest req= INBridge.containerINServerRequest.addNewRequest(
            INServerRequestType.GET_DAY_FROM_REMOVE_LOG,
            null);
        req.load();
        day_to_delete_old_log =(int) req.getReturnedObject();
        
        
        if(day_to_delete_old_log==0)
        {
            // attento ha configurato 0 giorni quindi metto di default a 10
            day_to_delete_old_log=10;
        }
        
        try {
            // 24L keeps the product in long arithmetic: 30 days gives 2,592,000,000 ms, which is
            // past the int maximum of 2,147,483,647.
            long timefromremove=day_to_delete_old_log*24L*60*60*1000;
            Logger.getLogger(INFactoryLog.class.getName()).log(Level.INFO, "Remove old record from INSingleLog -> {0}",getName()+" - "+timefromremove);
            try (Statement st=cnnfactory.createStatement()) {
                // The delete has no per-factory condition, so any factory that calls this prunes
                // the whole INSingleLog table by log_time, compared in epoch milliseconds.
                st.execute("delete from INSingleLog where log_time < "+(System.currentTimeMillis()-timefromremove)+"");
            }
        } catch (SQLException ex) {
            Logger.getLogger(INFactoryLog.class.getName()).log(Level.SEVERE, null, ex);
        }

        
    }
    
    public synchronized boolean isTimeOut()
    {
        if(maxDurationInSecond!=0)
        {
            // True once more than maxDurationInSecond ms have passed since the last log call or
            // construction; with 60000 and the last log at t, it turns true after t+60000.
            return  System.currentTimeMillis()>(starTime+maxDurationInSecond);
        }
        return false;
     }
    
    public void writeToDb(){
        
        // momContainer is read here without the lock; log only adds to currentLogContainer, which
        // is the other list until the swap below.
        if(momContainer.size()>0){
            System.out.println("Calratro Server:  written - "+momContainer.size()+" - log to DB ->"+getName());
        }
        for(INSingleLog slog:momContainer)
        {
            slog.addToDB();
        }
        semaforo.lock();
        try {
            if(currentLogContainer==containerLogA){
                currentLogContainer= containerLogB;
                momContainer =containerLogA;
            }
            else{
                currentLogContainer= containerLogA;
                momContainer =containerLogB;
            }
            // The list that has just become current still holds the entries written above, so it
            // is cleared before log adds to it again.
            currentLogContainer.clear();
         } finally {
            semaforo.unlock();
         }
    }
    
    
    public synchronized void log(INSingleLogLevel level,String messageCategory,String messageContent,String messageVar,Boolean verbose)
    {   
        // An empty category falls back to defaultMessageCategory; a null one throws
        // NullPointerException.
        if(messageCategory.isEmpty())
        {
            messageCategory=defaultMessageCategory;
        }
        semaforo.lock();
        starTime=System.currentTimeMillis();
         try{
            INSingleLog log=new INSingleLog(cnnfactory);
            log.setUserID(userID);
            log.setCreatorClassOBJ(classCreator);
            log.setLogLevel(level);
            log.setMessageCategory(messageCategory);
            log.setMessageContent(messageContent);
            // A null verbose means the factory's verboseMode is used.
            if(verbose!=null){
                log.setPrintToConsole(verbose);
            }
            else{
                log.setPrintToConsole(verboseMode);
            }
            log.setMessageVar(messageVar);
            log.printToConsole();
            currentLogContainer.add(log);

        }
        finally {
            semaforo.unlock();
        }
    }
    public synchronized boolean isClose(){
        return this.close;
    }
    public synchronized void close(){
        
       close=true;
    }
    
    /**
     * The overloads below all forward to the five-argument log with an empty messageVar. Those
     * without a verbose argument pass verboseMode, and those without a category pass "" so the
     * default category applies.
     */
    public synchronized void log(INSingleLogLevel level,String messageCategory,String messageContent,Boolean verboseB){
              log(level,messageCategory,messageContent,"",verboseB);
    }
    
     public synchronized void log(INSingleLogLevel level,String messageCategory,String messageContent){
              log(level,messageCategory,messageContent,"",verboseMode);
     }
     
     public synchronized void log(INSingleLogLevel level,String messageContent){
              log(level,"",messageContent,"",verboseMode);
     }
     public synchronized void log(String messageContent){
              log(INSingleLogLevel.INFO,"",messageContent,"",verboseMode);
     }
     
     /**
      * The numeric and char[] overloads log the String.valueOf text at INFO level.
      */
     public synchronized void log(int messageContent){
              log(String.valueOf(messageContent));
     }
     
     public synchronized void log(long messageContent){
              log(String.valueOf(messageContent));
     }
     
     public synchronized void log(double messageContent){
              log(String.valueOf(messageContent));
     }
     public synchronized void log(float messageContent){
              log(String.valueOf(messageContent));
     }
     
     public synchronized void log(char[] messageContent){
              log(String.valueOf(messageContent));
     }

    public long getMaxDurationInSecond() {
        return maxDurationInSecond;
    }

    public void setMaxDurationInSecond(long maxDurationInSecond) {
        this.maxDurationInSecond = maxDurationInSecond*1000;
    }

    public String getDefaultMessageCategory() {
        return defaultMessageCategory;
    }

    public void setDefaultMessageCategory(String defaultMessageCategory) {
        this.defaultMessageCategory = defaultMessageCategory;
    }
    
   
    
}
