/*
 * Abstract base for forms: it keeps a title, a dialog-frame flag, a list of menus, minimum and
 * maximum width and height, and a current task status. Its constructor sets the inherited
 * component type to "INForm" for every subclass and sets the component name to the concrete
 * subclass's simple name. The values are plain fields with getters and setters and no range
 * checks.
 */
package com.calratro.gui.desktop.form;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.task.INTASK_STATUS;
import com.calratro.gui.desktop.base.INComponent;
import com.calratro.gui.menu.INMenu;

import java.util.ArrayList;
import java.util.List;

public abstract class INForm extends INComponent {
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private String                  title           =          "";
    
    @INAnnClass(save = "0", type = 8, json_Include = "1" )
    private boolean                  dialogFrame          =     false;
    
    @INAnnClass(save = "0", type = 8, json_Include = "1"  )
    private List<INMenu>           inmenu           =         new ArrayList<>();
    
    /**
     * The four size limits all start at 0 and accept any int, negative values included, without
     * checks.
     */
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private  int                    minWidth =           0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private  int                    minHeight =           0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private  int                    maxWidth =           0;
    @INAnnClass(save = "0", type = 8, json_Include = "1")
    private  int                    maxHeight =           0;
    
    /**
     * Unlike the other fields it carries no INAnnClass annotation. It holds APP_ISNULL until
     * setCurrentStatus is called.
     */
    private INTASK_STATUS  currentStatus =      INTASK_STATUS.APP_ISNULL;
           
    public INForm(){
        init();
    }
    
    private void init(){
               
        this.setComponentType(INForm.class.getSimpleName());
        // getClass() gives the runtime class, so a subclass named CustomerForm gets the component
        // name "CustomerForm".
        this.setComponentName(getClass().getSimpleName());
        
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    
    public boolean isDialogFrame() {
        return dialogFrame;
    }

    public void setDialogFrame(boolean dialogFrame) {
        this.dialogFrame = dialogFrame;
    }
    

    public INTASK_STATUS getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(INTASK_STATUS currentStatus) {
        this.currentStatus = currentStatus;
    }
        
    

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    

    /**
     * Returns the live list, and there is no setter, so menus are added by calling add on the
     * returned list.
     */
    public List<INMenu> getInmenu() {
        return inmenu;
    }
    
    
    
   
}
