package com.calratro.core.webdata;

/**
 * One tag of a web filter (e.g. {@code <eq>}) and the SQL text that replaces it.
 */
public class INFilterWereCommand {

    private final String inc_command;
    private final String inc_replace;

    public INFilterWereCommand(String inc_command, String inc_replace) {
        this.inc_command = inc_command;
        this.inc_replace = inc_replace;
    }

    public String getInc_command() {
        return inc_command;
    }

    public String getInc_replace() {
        return inc_replace;
    }

}
