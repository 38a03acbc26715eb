/*
 * Wraps one record together with the time it was wrapped, so that a session cache can match
 * entries by record class and reflected id, and can drop entries once they are over sixty seconds
 * old.
 */
package com.calratro.core.websession;

import com.calratro.db.model.INBaseRecord;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INSingleSoftRecordUpdate {

    private INBaseRecord softRecord;
    private long startTime = 0;

    public INSingleSoftRecordUpdate(INBaseRecord softRecord) {
        startTime = System.currentTimeMillis();
        this.softRecord = softRecord;
    }

    public Class getClassOfRecordUpdate() {
        return this.softRecord.getClass();
    }

    public INBaseRecord getSoftRecord() {
        return softRecord;
    }

    public void setSoftRecord(INBaseRecord softRecord) {
        this.softRecord = softRecord;
    }

    public String getId_recordRef() {
        if (softRecord != null) {
            Method metodo;
            try {
                // The getter name is built from the class's simple name: a record of class Foo
                // needs a public no-argument getId_Foo. Any reflection failure is logged and
                // yields "".
                metodo = this.getClassOfRecordUpdate().getMethod("getId_" + this.getClassOfRecordUpdate().getSimpleName());
                return (String) metodo.invoke(softRecord);

            } catch (NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                Logger.getLogger(INSingleSoftRecordUpdate.class.getName()).log(Level.SEVERE, null, ex);
                return "";
            }
        }
        return "";
    }

    /**
     * This is true once more than 60000 ms have passed since construction. setSoftRecord does not
     * reset startTime.
     */
    public boolean isTimeOut() {
        return (System.currentTimeMillis() > this.startTime + 60000);
    }
}
