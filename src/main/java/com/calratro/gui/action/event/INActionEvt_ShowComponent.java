/*
 * Describes a UI action that loads a component. Its URL asks the server to call _getGuiComponent
 * on the given component class, which returns that component as JSON.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

public class INActionEvt_ShowComponent extends INActionEventCall{
    
    
    
     @INAnnClass(save="0",type=8,json_Include="1")
     private String componentHashToCall="";
    
    
    public INActionEvt_ShowComponent(Class componentClass) {
        init(componentClass);
    }
     
    private void init(Class componentClass)
    {
        setActionType(INActionOperationType.SHOW_COMPONENT);
        setClassToCall(componentClass);
    }

    @Override
    public String getUrlToCall() {
      // Unlike the execute-command event, this does not consult any URL set on the parent.
      return "callappcommand?command=executemethod::class="+getClassToCall().getCanonicalName()+"::method=_getGuiComponent";
    }

    public String getComponentHashToCall() {
        return "";
    }

    public void setComponentHashToCall(String componentHashToCall) {
        this.componentHashToCall = componentHashToCall;
    }
    
    
    
}
