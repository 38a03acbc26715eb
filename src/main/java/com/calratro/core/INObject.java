/*
 * Base for objects that can have a matching permission group. Once a web session is attached,
 * setting request_permissions to true looks up an INWebGroups row whose group_name equals
 * getObjectID(). If none exists, it inserts one with that name and getObjectDescription().
 * Subclasses supply the id and description; getPermissions returns a default grant with user
 * access on, and an internal log factory can be attached.
 */
package com.calratro.core;

import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.permissions.INPermission;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.util.log.INFactoryLog;

/**
 *
 * permette di richiedere i permessi
 */
public abstract class INObject {
   
    INWebSession web_session=null;
    
    //quando è true si richiede al server i permessi di questo Oggetto
    private boolean request_permissions=false;
    
    public boolean isRequest_permissions() {
        return request_permissions;
    }

    /**
     * Order matters here: createPermissionStructure does nothing while web_session is null, so
     * call setWeb_session first. Setting the session afterwards does not create the group.
     */
    public void setRequest_permissions(boolean request_permissions) {
        this.request_permissions = request_permissions;
        createPermissionStructure();
    }

    public INWebSession getWeb_session() {
        return web_session;
    }

    public void setWeb_session(INWebSession web_session) {
        this.web_session = web_session;
    }
    
    private void createPermissionStructure()
    {
        if ((web_session!=null)&&(request_permissions))
        {
            INWebGroups gruppo=(INWebGroups) INFactoryRecords.getNewIstance(web_session).getSingleRecordObject(web_session.getCnn_sql(),INWebGroups.class,"group_name",getObjectID());
            // Null means no group with this name exists yet; an existing group is left unchanged.
            if (gruppo==null)
            {
                INWebGroups gr =new INWebGroups();
                gr.setSql_connection(web_session.getCnn_sql());
                gr.setGroup_name(getObjectID());
                gr.setGroup_description(getObjectDescription());
                gr.addToDB();
            }
        }
    }
    
    public abstract String getObjectID();
    public abstract String getObjectDescription();
    
    private INFactoryLog factoryInternalLog=null;

    public INFactoryLog getFactoryInternalLog() {
        return factoryInternalLog;
    }

    public void setFactoryInternalLog(INFactoryLog factoryInternalLog) {
        this.factoryInternalLog = factoryInternalLog;
    }
    
    

    public INPermission getPermissions() {
        INPermission per=new INPermission();
        per.setAccessUser(true);
        return per;
    }
    
    
}
