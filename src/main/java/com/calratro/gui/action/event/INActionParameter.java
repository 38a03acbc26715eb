/*
 * Four annotated fields give the name, description, input type and default value of one requested
 * value, each read and written through a plain getter and setter. By the same json_Include mark
 * that sends a field to the JSON elsewhere in the package, all four go out to the client.
 */
package com.calratro.gui.action.event;

import com.calratro.core.classtodb.INAnnClass;

/**
 * A value the client asks the user for before it sends an INActionEvt_ExecuteCommand.
 */
public class INActionParameter {

    /**
     * None of the four fields has an initializer, so each stays null until its setter is called.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String parameterName;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String parameterDescription;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private INActionParameterType parameterType;

    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private String parameterDefaultValue;

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public String getParameterDescription() {
        return parameterDescription;
    }

    public void setParameterDescription(String parameterDescription) {
        this.parameterDescription = parameterDescription;
    }

    public INActionParameterType getParameterType() {
        return parameterType;
    }

    public void setParameterType(INActionParameterType parameterType) {
        this.parameterType = parameterType;
    }

    public String getParameterDefaultValue() {
        return parameterDefaultValue;
    }

    public void setParameterDefaultValue(String parameterDefaultValue) {
        this.parameterDefaultValue = parameterDefaultValue;
    }

}
