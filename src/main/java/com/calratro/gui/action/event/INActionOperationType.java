package com.calratro.gui.action.event;

/**
 * This enum define with type of action for the action event
 */
public enum INActionOperationType {
    
    /**
     * EXECUTE_COMMAND is set by INActionEvt_ExecuteCommand and SHOW_COMPONENT by
     * INActionEvt_ShowComponent.
     */
    EXECUTE_COMMAND,/* This define that  command will be executed*/
    SHOW_COMPONENT,/*This define that  inductor of the component to show*/
    SHOW_MESSAGE_BOX,/*..To show the string message into the dialog*/

    UPDATE_DB,/*This define that command will be used to do crud operation on db*/
    CANCEL_OPERATION,/*...This define that  command will be used to just cancel the action*/
    OPEN_URL,//To call the url passed
    DOWNLOAD_FILE,//TO call micro application to download a file
    UPLOAD_FILE,//TO call micro application to upload a file
    DATA_CHOICE,//Call data choice
    DATA_PUT        //Put the data into the component
    
    
}
