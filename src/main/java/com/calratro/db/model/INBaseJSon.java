/*
 * Keeps an object's state as JSON in one file. loadFromFile reads the whole file into a string and
 * gives it to INJSonUtility to set this object's fields, or creates the file from the current
 * state when it is absent. writeToFile serializes through toJsonString and writes nothing when
 * that string is empty.
 */
package com.calratro.db.model;

import com.calratro.util.INJSonUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INBaseJSon {

    private final File fileToRead;

    public INBaseJSon(File fileToRead) {
        this.fileToRead = fileToRead;
    }

    public void loadFromFile() throws FileNotFoundException, IOException {
        if (fileToRead.exists()) {
            String line;
            String jsonstring = "";
            try (BufferedReader bufferedReader = new BufferedReader(new FileReader(fileToRead))) {
                while ((line = bufferedReader.readLine()) != null) {
                    // Each line is prefixed with a newline, so the string starts with "\n" and
                    // keeps the file's line breaks.
                    jsonstring += "\n" + line;
                }
            }
            INJSonUtility.getNewInstance().setObjectFromJsonString(this, INBaseJSon.class, jsonstring);
        } else {
            // A missing file is created from the current field values, so a first load acts as a
            // save.
            writeToFile();
        }
    }

    public void writeToFile() throws IOException {
        String jsonstring = toJsonString();
        if (jsonstring.isEmpty()) {
            return;
        }
        // FileWriter replaces any earlier content of the file.
        try (BufferedWriter buffer = new BufferedWriter(new FileWriter(fileToRead))) {
            buffer.write(jsonstring);
        }

    }

    public String toJsonString() {
        String rest = "";
        try {
            rest = INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(this);
        } catch (Exception ex) {
            Logger.getLogger(INBaseRecord.class.getName()).log(Level.SEVERE, null, ex);
        }
        // Stays empty if conversion throws, and writeToFile then leaves the file as it is.
        return rest;
    }

}
