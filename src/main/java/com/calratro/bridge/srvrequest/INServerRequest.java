/*
 * Holds one pending request and a wait-for-result handshake. A requester fills in the type and
 * parameters, then blocks in load() until other code stores a result and calls
 * setRequestPerformed(true), or until 10 seconds pass. Only requestPerformed is read and written
 * under the fair lock. The returned object is a plain field, so it must be set before
 * setRequestPerformed(true); that call's unlock makes it visible to the thread leaving load().
 */
package com.calratro.bridge.srvrequest;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INServerRequest {
    
    private INServerRequestType request;

    private String[] parameter;
    
    private Object returnedObject=null;
    
    private boolean requestPerformed=false;
    
    private boolean removed=false;
    
    private final Lock semaphore = new ReentrantLock(true);
    

    /**
     * Taking the lock here pairs with the lock in load(), so the waiting thread sees the new
     * value.
     */
    public void setRequestPerformed(boolean requestPerformed) {
        this.semaphore.lock();
        try {
        this.requestPerformed = requestPerformed;
        } finally {
        this.semaphore.unlock();
        }
    }

    public INServerRequestType getRequest() {
        return request;
    }

    public void setRequest(INServerRequestType request) {
        this.request = request;
    }
    
    //attende fino a 10 secondi che la richiesta venga eseguita
    public void load()
    {
        // Polls every 50 ms. After 10000 ms, or when the waiting thread is interrupted, it returns
        // without any signal, so the returned object may still be null.
        long start=System.currentTimeMillis();
        while(true){
                this.semaphore.lock();
                try {
                if (requestPerformed) break;
                } finally {
                this.semaphore.unlock();
                }
                try {
                    // At 10000 ms with 50 ms per sleep, this allows about 200 polls.
                    if (System.currentTimeMillis()>start+10000) break;
                    Thread.sleep(50);
                } catch (InterruptedException ex) {
                    Logger.getLogger(INServerRequest.class.getName()).log(Level.SEVERE, null, ex);
                    Thread.currentThread().interrupt();
                    break;
                }
            
        }
        
    }

    /**
     * Reading the result also flags the request as removed, which isRemoved then reports.
     */
    public Object getReturnedObject() {
        this.removed=true;
        return returnedObject;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void setReturnedObject(Object returnedObject) {
        this.returnedObject = returnedObject;
    }

    public String[] getParameter() {
        return parameter;
    }

    public void setParameter(String[] parameter) {
        this.parameter = parameter;
    }
   
}
