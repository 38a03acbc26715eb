/*
 * Base for server-side GUI components that are sent to the browser as JSON. Each instance holds
 * layout, size, padding, color, text and an optional action, plus an ordered tree of child
 * components added through AddComponents. A request to the web-exposed _getGuiComponent first runs
 * the initComponent hook, so a subclass can fill itself from the request and session, and then
 * serializes the whole object. The INObject identity is the class's canonical name, and the
 * description comes from a field kept apart from the serialized ones.
 */
package com.calratro.gui.desktop.base;

import com.calratro.core.INObject;
import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;
import com.calratro.gui.action.event.INActionEvent;
import com.calratro.util.INJSonUtility;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class INComponent extends INObject
{
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private String componentName = "";
    @INAnnClass(save="0",type=8,json_Include="1")
    private String componentType = "";  //jsf/html/etc.
    /**
     * Position and size are plain integers with no range check. Width and height stay 0 until set,
     * and setPosition and setDimension write these same fields.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private int top; //To define the position in the with relatio the parent container.
    @INAnnClass(save="0",type=8,json_Include="1")
    private int left;   
    @INAnnClass(save="0",type=8,json_Include="1")
    private int width = 0; //To define the size of the component
    @INAnnClass(save="0",type=8,json_Include="1")
    private int height = 0; 
    @INAnnClass(save="0",type=8,json_Include="1")
    private int padding_Top = 0;
    @INAnnClass(save="0",type=8,json_Include="1")
    private int padding_Bottom = 0;   
    @INAnnClass(save="0",type=8,json_Include="1")
    private int padding_Left = 0;
    @INAnnClass(save="0",type=8,json_Include="1")
    private int padding_Right = 0;  
    @INAnnClass(save="0",type=8,json_Include="1")
    private String aliasName = "";
    /**
     * Starts null, so a component has no layout until one is set; direction defaults to LEFT.
     */
    @INAnnClass(save="0",type=8,json_Include="1")
    private INComponentLayout componentLayout; //to Specify the layout type of container
   @INAnnClass(save="0",type=8,json_Include="1")
    private INComponentDirection componentDirection=INComponentDirection.LEFT; //On which direction the components are insert. 
    @INAnnClass(save="0",type=8,json_Include="1")
    private String text = "";
    @INAnnClass(save="0",type=8,json_Include="1")
    private String backgroundColor = "";
    
    @INAnnClass(save="0",type=8,json_Include="1")
    private String foregroundColor = ""; //hexadecimal.
    
     /**
      * Final but mutable. getComponents hands out this same list, so callers can add or remove
      * children directly as well as through AddComponents.
      */
     @INAnnClass(save="0",type=8,json_Include="1")
     private final List<INComponent> components = new ArrayList<INComponent>();
     
     @INAnnClass(save="0",type=8,json_Include="1")
     private INActionEvent actionEvent=null;
     @INAnnClass(save="0",type=8,json_Include="1")
     private int grow=0;


    //Here all not saveable propreties
     
    private String inComponentDescription="";

    public String getInComponentDescription() {
        return inComponentDescription;
    }

    public void setInComponentDescription(String inComponentDescription) {
        this.inComponentDescription = inComponentDescription;
    }

    /**
     * Empty by default. _getGuiComponent calls it just before serialization, so an override can
     * set fields from the request and session and have them appear in the JSON.
     */
    public void initComponent(INHttpRequestParams param,INWebSession session)
    {
       
    }
     
    public int getGrow() {
        return grow;
    }

    public void setGrow(int grow) {
        this.grow = grow;
    }
    
    
    public INComponentLayout getComponentLayout() {
        return componentLayout;
    }

    public void setComponentLayout(INComponentLayout componentLayout) {
        this.componentLayout = componentLayout;
    }

    public INComponentDirection getComponentDirection() {
        return componentDirection;
    }

    public void setComponentDirection(INComponentDirection componentDirection) {
        this.componentDirection = componentDirection;
    }
    
    
    
    
     public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    
    

    public String getComponentType() {
        return componentType;
    }

    public void setComponentType(String componentType) {
        this.componentType = componentType;
    }

    public List<INComponent> getComponents() {
        return components;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
    
     /**
      * Appends in call order with no null or duplicate check, so the same child can appear twice.
      */
     public void AddComponents(INComponent component)
     {
          components.add(component);
     }
    
     /**
      * Reached through the URL that the show-component action builds, which names this method on
      * the component's class.
      */
     @INAnnClass(exposeOnWeb = true)
    public String _getGuiComponent(INHttpRequestParams param,INWebSession session) throws UnsupportedEncodingException {
        
        String rest="";
        try {
           
            // Must run before serialization so that state set by the hook is included in the
            // output.
            initComponent(param, session);
            rest=INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
            
           
        } catch (Exception ex)
        {
            // Any failure, from the hook or from serialization, is logged at SEVERE and the method
            // returns the empty string instead of throwing.
            Logger.getLogger(getClass().getName()).log(Level.SEVERE, null, ex);
        }

        return rest;

    }
    
     /**
     * 
     * @return  The Action to perform for a component
     */

    public INActionEvent getActionEvent() {
        return actionEvent;
    }
    /**
     * 
     * Set the action to do for the component
     * 
     * @param actionEvent 
     */
    public void setActionEvent(INActionEvent actionEvent) {
        this.actionEvent = actionEvent;
    }

    public int getPadding_Top() {
        return padding_Top;
    }

    public void setPadding_Top(int padding_Top) {
        this.padding_Top = padding_Top;
    }

    public int getPadding_Bottom() {
        return padding_Bottom;
    }

    public void setPadding_Bottom(int padding_Bottom) {
        this.padding_Bottom = padding_Bottom;
    }

    public int getPadding_Left() {
        return padding_Left;
    }

    public void setPadding_Left(int padding_Left) {
        this.padding_Left = padding_Left;
    }

    public int getPadding_Right() {
        return padding_Right;
    }

    public void setPadding_Right(int padding_Right) {
        this.padding_Right = padding_Right;
    }
    
    /**
     * Set padding for all the side
     * @param value 
     */
    
    public void setPadding(int value)
    {
        // Writes all four sides at once. For example, setPadding(4) followed by setPadding_Left(0)
        // leaves 4 on the top, bottom and right and 0 on the left.
        this.padding_Bottom=value;
        this.padding_Left=value;
        this.padding_Right=value;
        this.padding_Top=value;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(String foregroundColor) {
        this.foregroundColor = foregroundColor;
    }

    
    /**
     * Delegates to the setters, so an override of setWidth or setHeight also applies here.
     */
    public void setDimension(int width,int height)
    {
        setWidth(width);
        setHeight(height);
    }
    
    /**
     * Takes top first and then left, the reverse of the order the fields are set in. The result is
     * the same because the two fields are independent.
     */
    public void setPosition(int top,int left)
    {
        setLeft(left);
        setTop(top);
        
    }
    
    @Override
    public String getObjectID() {
         // Every instance of a class yields the same ID, since the ID is just the canonical class
         // name.
         return this.getClass().getCanonicalName();
    }

    @Override
    public String getObjectDescription() {
         return inComponentDescription;
    }
   

    
}
