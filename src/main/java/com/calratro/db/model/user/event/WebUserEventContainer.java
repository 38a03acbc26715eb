/*
 * Fans out user insert and update notifications to every registered WebUserEvent listener, in
 * registration order. One fair ReentrantLock guards the listener list, so registration and both
 * dispatch methods run one at a time across threads. A dispatch passes the same user and session
 * objects unchanged to each listener.
 */
package com.calratro.db.model.user.event;

import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.user.WebUsers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WebUserEventContainer {
    
          List<WebUserEvent> eventList = new ArrayList<WebUserEvent>();
          
          /**
           * Fair mode hands the lock to the longest-waiting thread. Because the lock is reentrant,
           * a listener running on the dispatching thread can take it again without deadlock.
           */
          private final Lock semaphore=new ReentrantLock(true);
          
          public void addEvent(WebUserEvent event)
          {
             semaphore.lock();
             try
             {
                eventList.add(event);
             }
             finally
             {
               semaphore.unlock();
             }
          }
          
          public void AfterUserInsert(WebUsers user_in,INWebSession websession)
          {
              semaphore.lock();
              try
              {
                  // The lock stays held through every listener call, so a slow listener blocks all
                  // other registrations and dispatches. An exception from one listener skips the
                  // remaining ones, and the finally block still releases the lock.
                  for (WebUserEvent userevent : eventList)
                  {
                       userevent.AfterUserInsert(user_in, websession);
                  }
              }
              finally
              {
                semaphore.unlock();
              }
              
          }
          
           public void AfterUserUpdate(WebUsers user_in,INWebSession websession)
           {
              semaphore.lock();
              try
              {
                for (WebUserEvent userevent : eventList)
                {
                    userevent.AfterUserUpdate(user_in, websession);
                }
              }
              finally
              {
                semaphore.unlock();
              }
           }
    
    
}
