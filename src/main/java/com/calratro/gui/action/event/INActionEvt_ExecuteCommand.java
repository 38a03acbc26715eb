/*
 * Describes a UI action that runs a server method on a given class, turning the target class, an
 * optional method name and extra parameters into a callappcommand URL. It can also carry a list of
 * parameters to request from the user and a message to show.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

import java.util.ArrayList;
import java.util.List;

public class INActionEvt_ExecuteCommand extends INActionEventCall{
    
     @INAnnClass(save="0",type=8,json_Include="1")
     private List<INActionParameter> requestParameterList=new ArrayList<>();  
     @INAnnClass(save="0",type=8,json_Include="1")
     private String requestMessageToShow;
     
     /**
      * Kept non-null, empty by default, because getUrlToCall calls isEmpty on both this field and
      * method_name.
      */
     private String other_parameter="";
     
     private String method_name="";

    public String getMethod_name() {
        return method_name;
    }

    public void setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public String getOther_parameter() {
        return other_parameter;
    }

    public void setOther_parameter(String other_parameter) {
        this.other_parameter = other_parameter;
    }
     
     
    
    public INActionEvt_ExecuteCommand() {
        init(null);
    }

    public INActionEvt_ExecuteCommand(Class inactionClassToCall) {
        init(inactionClassToCall);
    }
    
    public INActionEvt_ExecuteCommand(Class inactionClassToCall,String method_name,String other_parameter) {
        this.method_name=method_name;
        this.other_parameter=other_parameter;
        init(inactionClassToCall);
    }

     
    private void init(Class classToCall)
    {
        setActionType(INActionOperationType.EXECUTE_COMMAND);
        setClassToCall(classToCall);
    }

    public List<INActionParameter> getRequestParameterList() {
        return requestParameterList;
    }

    public void setRequestParameterList(List<INActionParameter> requestParameterList) {
        this.requestParameterList = requestParameterList;
    }

    public String getRequestMessageToShow() {
        return requestMessageToShow;
    }

    public void setRequestMessageToShow(String requestMessageToShow) {
        this.requestMessageToShow = requestMessageToShow;
    }

    @Override
    public String getUrlToCall() {
        
        
        // An explicit URL set on the parent takes priority, and the command URL is built only when
        // that URL is empty.
        if (!super.getUrlToCall().isEmpty())
        {
            return super.getUrlToCall();
        }
        else
        {
          // A null class from the no-argument constructor must be replaced before this runs.
          // Example: class com.x.Foo, empty method and other_parameter "::id=5" give
          // callappcommand?command=executemethod::class=com.x.Foo::method=_executeAction::id=5,
          // because only the first "::" is stripped before one is prepended.
          return "callappcommand?command=executemethod::class="+getClassToCall().getCanonicalName()+ 
                  (method_name.isEmpty()?"::method=_executeAction" : "::method="+method_name)+
                  (other_parameter.isEmpty()?"":"::"+other_parameter.replaceFirst("::", ""));
        }
      
        
        
    }

   
    /**
     * Appends a new parameter built from the arguments without checking for duplicate names, and
     * returns it so the caller can adjust it further.
     */
    public INActionParameter addNewRequestParameter(String paramName,String paramDescription,INActionParameterType paramtype,String defaultValue)
    {
        INActionParameter param=new INActionParameter();
        param.setParameterName(paramName);
        param.setParameterDescription(paramDescription);
        param.setParameterType(paramtype);
        param.setParameterDefaultValue(defaultValue);
        
        this.requestParameterList.add(param);
        
        return param;
    }
     
     
}
