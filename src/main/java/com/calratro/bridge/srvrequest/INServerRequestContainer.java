/*
 * Shared list of pending server requests, guarded by one fair lock; addNewRequest builds and
 * appends a request under that lock and returns it for the caller to wait on.
 */
package com.calratro.bridge.srvrequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class INServerRequestContainer {
    private final Lock semaphore = new ReentrantLock(true);
    
    List<INServerRequest> requestList = new ArrayList<>();

    public List<INServerRequest> getRequestList() {
        return requestList;
    }
    
    /**
     * Exposes the same lock, so code walking getRequestList can keep adds out while it iterates.
     */
    public void lock()
    {
        semaphore.lock();
    }
    
    public void unlock()
    {
        semaphore.unlock();
    }
    
    public INServerRequest addNewRequest(INServerRequestType request,String[] parameter)
    {
        semaphore.lock();
        INServerRequest req=new INServerRequest();
        req.setRequest(request);
        req.setParameter(parameter);
        try {
            requestList.add(req);
        } finally {
        semaphore.unlock();
        }
        return req;
    }
    
}
