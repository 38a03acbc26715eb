/*
 * Turns a token-based web filter into an SQL where clause. Each token is replaced by its operator,
 * and "where " is put in front. For example, "a<eq>1<and>b<major>2" becomes "where a = 1 and b >
 * 2", and an empty filter yields "where ".
 */
package com.calratro.core.webdata;

import java.util.ArrayList;
import java.util.List;

/**
 * usare per convertire le where clausule che arrivano da web.
 * 
 * p.es
 * t_asste_table<eq>sdfdsf<and>GDSFFGDF<and>GDSFGD<eq>30
 */
public class INFilterWereMaker {

    List<INFilterWereCommand> commands = new ArrayList<INFilterWereCommand>();
    
    private String calratro_filter;

    public INFilterWereMaker(String calratro_filter) {
        this.calratro_filter = calratro_filter;
        init();
    }
    
    private void init(){
        
        commands.add(new INFilterWereCommand("<eq>"," = "));
        commands.add(new INFilterWereCommand("<and>"," and "));
        commands.add(new INFilterWereCommand("<or>"," or "));
        commands.add(new INFilterWereCommand("<major>"," > "));
        commands.add(new INFilterWereCommand("<minor>"," < "));
        commands.add(new INFilterWereCommand("<diverse>"," <> "));
        
    }
    
    public String getWereClausule(){
        String rest=calratro_filter;
        for (INFilterWereCommand command : commands) {
           // The tokens are replaced in the order they were added in init. Each replaceAll treats
           // the token as a regex, and the tokens' angle brackets match literally.
           rest=rest.replaceAll(command.getInc_command(), command.getInc_replace());
        }
        
        return "where " + rest;
    }
    
}
