/*
 * Describes one HTTP command class of an app jar. start registers a handler under getRegister's
 * pattern, with an instance built from getPathSingleClass by the init-class container.
 */
package com.calratro.core.classloaderapi;

import java.util.Properties;

/**
 * An HTTP command class of an app jar, with the pattern it is registered under.
 */
public class ClassSingleHTTPCommand {

    /**
     * The name start passes to getNewIstanceFromCardName to build the handler.
     */
    private String pathSingleClass;
    private String idCardName;
    /**
     * The pattern given to the HTTP server's handler registry.
     */
    private String register;
    private Class classOfHTTPCommand;
    private Properties properties;

    public String getPathSingleClass() {
        return pathSingleClass;
    }

    public void setPathSingleClass(String pathSingleClass) {
        this.pathSingleClass = pathSingleClass;
    }

    public void setIdCardName(String idCardName) {
        this.idCardName = idCardName;
    }

    public String getRegister() {
        return register;
    }

    public void setRegister(String register) {
        this.register = register;
    }

    public Class getClassOfHTTPCommand() {
        return classOfHTTPCommand;
    }

    public void setClassOfHTTPCommand(Class classOfHTTPCommand) {
        this.classOfHTTPCommand = classOfHTTPCommand;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
