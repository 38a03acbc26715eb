/*
 * Turns the parameters "class" and "method" into a reflective call. It loads the class through the
 * given loader and finds a public method with exactly the (INHttpRequestParams, INWebSession)
 * signature. It then checks the method's INAnnClass flag, builds an object with the public
 * no-argument constructor, and invokes the method with the same parameters and session. Any
 * failure is logged and gives "", except an UnsupportedEncodingException thrown by the target,
 * which is rethrown to the caller.
 */
package com.calratro.core.webclass;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs the method named by the parameters "class" and "method" on a new instance, when the
 * method takes (INHttpRequestParams, INWebSession) and is marked @INAnnClass(exposeOnWeb = true).
 */
public class INClassLauncher {

    private final INHttpRequestParams param;
    private final ClassLoader class_loader;

    public INClassLauncher(INHttpRequestParams param, ClassLoader class_loader) {
        this.param = param;
        this.class_loader = class_loader;
    }

    /**
     * @return the method's text, "" when it returns null or cannot be run.
     */
    public String executeMethod(INWebSession session) throws UnsupportedEncodingException {
        // An absent parameter gives "", which Class.forName rejects with ClassNotFoundException,
        // so the call ends in the catch below and returns "".
        String class_call = param.getNoNullParamValue("class");
        String method_name = param.getNoNullParamValue("method");
        Logger log = Logger.getLogger(INClassLauncher.class.getName());
        try {
            // Passing true initializes the class, so its static initializers run even when the
            // method check then refuses the call.
            Class c = Class.forName(class_call, true, class_loader);
            Method method = findMethod(c, method_name);
            if (method == null) {
                log.log(Level.WARNING, "no method {0} in {1}", new Object[]{method_name, class_call});
                return "";
            }
            // A method without the annotation counts as not exposed, the same as exposeOnWeb =
            // false.
            INAnnClass ann = method.getAnnotation(INAnnClass.class);
            if (ann == null || !ann.exposeOnWeb()) {
                log.log(Level.WARNING, "method {0} of {1} is not exposed on web", new Object[]{method_name, class_call});
                return "";
            }
            // A new instance is built for every call, so instance fields start fresh each time. A
            // class without a public no-argument constructor fails here with
            // NoSuchMethodException, which is caught below.
            Object rest = method.invoke(c.getConstructor().newInstance(), param, session);
            return rest == null ? "" : rest.toString();
        } catch (InvocationTargetException ex) {
            // Unwraps the target's own exception, so callers see it as if the method had thrown it
            // directly.
            if (ex.getCause() instanceof UnsupportedEncodingException) {
                throw (UnsupportedEncodingException) ex.getCause();
            }
            log.log(Level.SEVERE, null, ex.getCause());
        } catch (ReflectiveOperationException | LinkageError ex) {
            log.log(Level.SEVERE, null, ex);
        }
        return "";
    }

    private Method findMethod(Class c, String method_name) {
        Class[] types = {INHttpRequestParams.class, INWebSession.class};
        // getMethods lists public methods, inherited ones included; the first name-and-signature
        // match found is returned.
        for (Method m : c.getMethods()) {
            // Arrays.equals compares exact classes, so a method declared with a supertype or
            // subtype parameter does not match.
            if (m.getName().equals(method_name) && Arrays.equals(m.getParameterTypes(), types)) {
                return m;
            }
        }
        return null;
    }

}
