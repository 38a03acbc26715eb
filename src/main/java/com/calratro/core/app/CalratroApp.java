/*
 * Abstract base for plugin apps that tracks each app's lifecycle in a status field. loadApp sets
 * the status to loading and, for a non-null session whose user is not a super user, makes sure
 * group rows exist for the app's group-dependent record and view classes and for the user class.
 * It then attaches the session, turns on permission requests for non-super users, calls the
 * subclass's load and sets the status to running. closeApp calls the subclass's close, sets the
 * status to closed and closes the internal log that init attached. Web requests go to a
 * per-instance listener together with the concrete subclass type.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.INWebRequestListener;
import com.calratro.core.INObject;
import com.calratro.core.classloaderapi.INClassDef;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.core.task.INTask;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.user.WebUsers;
import com.calratro.gui.menu.INDock;
import com.calratro.gui.menu.INMenu_Factory;
import com.calratro.util.log.INFactoryLog;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;

public abstract class CalratroApp extends INObject
{
    
    /**
     * Starts as APP_ISNULL. loadApp moves it to APP_LOADING and then APP_RUNNING, closeApp moves
     * it to APP_CLOSED, and setCurrentStatus can overwrite it from outside.
     */
    private INTASK_STATUS currentStatus=INTASK_STATUS.APP_ISNULL;
    /**
     * One listener per app instance, and every request passed to acceptsRequestFromWeb goes
     * through it.
     */
    private final INWebRequestListener inlistener=new INWebRequestListener();
    public abstract void load(INTask task,INWebSession web_session);
    public abstract void close(INTask task);
    public abstract INDock getWebIncDock(INWebSession web_session);
    public abstract INDock getMobileIncDock(INWebSession web_session);
    public abstract INMenu_Factory getWebIncMenuFactory();
    /**
     * Returns zero for apps without notifications; subclasses override it to report a count for
     * the session.
     */
    public int getNumberOfNotification(INWebSession session) {
        return 0;
    }

    /**
     * Hands the request to the listener with this app's runtime class, so the listener can tell
     * subclasses apart, and then reports acceptance; calratroID is not used here.
     */
    public boolean acceptsRequestFromWeb(WebCalratroID calratroID,INHttpRequestParams requestWithParam, HttpResponse response,INWebSession session)
    {
        inlistener.execute(requestWithParam, response,session, this.getClass());
        return true;
    }    
    public void init(INTask task,INWebSession web_session)
    {
        // web_session must be non-null. The log key joins the canonical class name and the
        // session's CalratroID, so a.b.ShopApp with ID 7 gives "a.b.ShopApp_7".
        INFactoryLog fa=INBridge.controllerFactoryLog.getNewFactoryLog(300,"IncApp: "+this.getClass().getSimpleName(),this.getClass().getCanonicalName()+"_"+web_session.getCalratroID().getCalratroID());
        // The log writes through the session's SQL connection and records the creating class and
        // current user. It then becomes this object's internal log, which closeApp closes.
        fa.setCnnfactory(web_session.getCnn_sql());
        fa.setClassCreator(this.getClass(),web_session.getCurrentWebUserStr());
        super.setFactoryInternalLog(fa);
        syncTable(web_session);
    }

private void syncTable(INWebSession web_session) {
        
    }    
    public void closeApp(INTask task)
    {
        // Subclass cleanup runs first, while the internal log is still open, so close can still
        // log through it.
        this.close(task);
        currentStatus=INTASK_STATUS.APP_CLOSED; 
        // The log is closed only when init attached one; an app that was never initialised skips
        // this.
        if (getFactoryInternalLog()!=null) 
            getFactoryInternalLog().close();
    }
    public void loadApp(INTask task,INWebSession web_session)
    {
        // Status stays APP_LOADING through group setup and load, so if load throws, the app never
        // reaches APP_RUNNING.
        currentStatus=INTASK_STATUS.APP_LOADING;
        // Group rows are created before the session is attached, which is why the session is
        // passed in as an argument.
        addINBaseRecordGroup(web_session);
        this.setWeb_session(web_session);
        try
        {
            // Users whose super_user flag is not 1 get permission requests turned on. Any
            // exception here is logged and loading goes on.
            if (web_session!=null && web_session.getCurrentWebUser().getSuper_user()!=1) this.setRequest_permissions(true);
        } catch (Exception e)
        {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, e);
        }
        this.load(task,web_session);
        currentStatus=INTASK_STATUS.APP_RUNNING;
    }
    
    /**
     * Super users and a null session skip this. Otherwise each group-dependent record or view
     * registered for this app class gets an INWebGroups row named by its canonical class name,
     * created only when the lookup finds none.
     */
    private void addINBaseRecordGroup(INWebSession web_session)
    {
        if (web_session ==null || (web_session.getCurrentWebUser()!=null && web_session.getCurrentWebUser().getSuper_user()==1))
            return;
        // These are the classes that INAppInitClassContainer's loaders registered under this app's
        // class. Each one is instantiated only to ask whether it is group dependent.
        List<INClassDef> lista=INBridge.containerINBaseRecordClass.getClasses(this.getClass());
        for (INClassDef singleClass:lista)
        {
            try {
                Object rec=singleClass.getClassInContainer().newInstance();
                if (rec instanceof INBaseRecord)
                {
                    if (((INBaseRecord)rec)._isGroupDependent())
                    {    
                        // Looks up a row whose group_name equals the record's canonical class
                        // name, for example a.b.Order. If none exists, one is inserted with the
                        // simple name Order as its description.
                        INWebGroups gruppo=(INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(),INWebGroups.class, "group_name", rec.getClass().getCanonicalName());
                        if (gruppo==null){
                            INWebGroups gr=new INWebGroups();
                            gr.setSql_connection(web_session.getCnn_sql());
                            gr.setGroup_name(rec.getClass().getCanonicalName());
                            gr.setGroup_description(rec.getClass().getSimpleName());
                            gr.addToDB();
                        
                        }    
                    }
                }
                // Runs the same lookup-then-insert for query views.
                if (rec instanceof INQueryView)
                {
                    if (((INQueryView)rec)._isGroupDependent())
                    {    
                        INWebGroups gruppo=(INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(),INWebGroups.class, "group_name", rec.getClass().getCanonicalName());
                        if (gruppo==null){
                            INWebGroups gr=new INWebGroups();
                            gr.setSql_connection(web_session.getCnn_sql());
                            gr.setGroup_name(rec.getClass().getCanonicalName());
                            gr.setGroup_description(rec.getClass().getSimpleName());
                            gr.addToDB();                          
                        }  
                    }    
                }    
            
            } catch (InstantiationException | IllegalAccessException ex) 
            {
                // A class that cannot be instantiated is logged and skipped, and the loop goes on
                // to the next class.
                Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, ex);
            }    
        }    
        try
        {
                // The WebUsers group is checked on every qualifying load, separately from the
                // app's own classes. A failure is logged and does not stop loadApp.
                INWebGroups gruppo=(INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(),INWebGroups.class, "group_name", WebUsers.class.getCanonicalName());
                if (gruppo==null){
                    INWebGroups gr=new INWebGroups();
                    gr.setSql_connection(web_session.getCnn_sql());
                    gr.setGroup_name(WebUsers.class.getCanonicalName());
                    gr.setGroup_description(WebUsers.class.getSimpleName());
                    gr.addToDB();                          
                }                
        }catch (Exception e)
        {
            Logger.getLogger(CalratroApp.class.getName()).log(Level.SEVERE, null, e);
        }        
        
    }    
    public INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
    }
    @Override
    public String getObjectID() {
        // Uses the canonical class name as both ID and description, so every instance of one app
        // class shares the same ID.
        return this.getClass().getCanonicalName();
    }

    @Override
    public String getObjectDescription() {
        return this.getClass().getCanonicalName();
    }

}
