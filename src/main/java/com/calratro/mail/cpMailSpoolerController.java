/*
 * Stores one setting string, passed to its constructor, in a final field.
 */
package com.calratro.mail;

public class cpMailSpoolerController {

    private final String setting;

    public cpMailSpoolerController(String setting) {
        this.setting = setting;
    }
}
