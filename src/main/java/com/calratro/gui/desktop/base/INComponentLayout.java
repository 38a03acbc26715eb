package com.calratro.gui.desktop.base;

/**
 * Use to define the type of layout to use into the container: The parent container layout, will define how the child component will be inserted into the parent container.
 */
public enum INComponentLayout {
    
    BORDER_LAYOUT, //the component will be insert inside north,south,center and west
    /**
     * INComponent.componentLayout has no default, so a component may hold none of these values.
     */
    GRID_LAYOUT, //Layout with grid
    HORIZONTAL_GRID,
    VERTICAL_GRID,
    FREE_LAYOUT //free component all free
    
}
