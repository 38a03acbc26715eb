/*
 * Finds plugin jars and builds a registry of their HTTP command classes. LoadJarsFromCardPlungin
 * reads each jar's properties and loads the listed command classes into classes. It then
 * instantiates the jar's init class, scans the returned package prefixes for record, view, trigger
 * and INObject subclasses, registers them in INBridge's containers under the jar's app class, and
 * finally calls init(). getNewIstanceFromCardName and findClass search classes, so they only see
 * what an earlier load added.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.core.INObject;
import com.calratro.core.classloaderapi.ClassSingleHTTPCommand;
import com.calratro.core.classloaderapi.INClassPathUtil;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.classtodb.mysql.INRecordTrigger;
import com.calratro.db.model.INBaseRecord;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpRequest;
import org.apache.http.nio.protocol.HttpAsyncRequestHandler;
import org.reflections.Reflections;
import org.reflections.scanners.Scanner;

/**
 * Loads every plugin jar in INBridge.calratroAppPath, registers the HTTP command classes each jar
 * lists in its properties file, and runs the jar's init class. Each jar gets its own class loader.
 */
public class INAppInitClassContainer 
{

    public List<ClassSingleHTTPCommand> getClasses() {
        return classes;
    }

    /**
     * Filled in jar order and then in properties order. Loading only appends to it and never
     * clears it.
     */
    protected List<ClassSingleHTTPCommand> classes=new ArrayList<ClassSingleHTTPCommand>();

    public void LoadJarsFromCardPlungin() throws URISyntaxException, FileNotFoundException, IOException, ClassNotFoundException
    {
        File dirCard=new File(INBridge.calratroAppPath);
        File []alljars=dirCard.listFiles(new FileFilter() 
        {
            @Override
            public boolean accept(File file) {
              return file.getName().endsWith(".jar");
            }
        });
        
        for (File file:alljars)
        {
            INBridge.factoryLog.log("CalratroServices: INBaseRecord From  jars file -> "+file.getCanonicalPath());
            // A jar: URL ending in "!/" names the jar's root, so resource and class lookups
            // resolve inside this one jar.
            URL properFile = new URL("jar:file:///" + file.getAbsolutePath() + "!/");
            // Each jar gets a fresh loader, which keeps its classes apart from those of other
            // jars.
            URLClassLoader singolofile=URLClassLoader.newInstance(new URL[] { properFile }); 
            // For "shop.jar" this reads "inf/shop.properties" from inside the jar. A jar without
            // it is skipped.
            InputStream streamPerProperties=singolofile.getResourceAsStream("inf/"+file.getName().replace(".jar", "")+".properties");
            if (streamPerProperties==null) continue;
            Properties properties = new Properties();
            // This try-with-resources form on an existing variable closes the stream once the
            // properties are loaded.
            try (streamPerProperties) { properties.load(streamPerProperties); }
            // The three comma lists are parallel and share the index j:
            // ClassPathHTTPCommand=a.X,a.Y with Register=r1,r2 pairs a.X with r1 and a.Y with r2.
            String[] stringclasses=properties.getProperty("ClassPathHTTPCommand").split(",");
            String[] stringIDName=properties.getProperty("IDHTTPCommand").split(",");
            String[] stringRegister=properties.getProperty("Register").split(",");
            String stringMainClass=properties.getProperty("ClassPathInitClass");
            String appClass=properties.getProperty("ClassPathCalratroApp");
            INBridge.factoryLog.log("CalratroServices: Try load init class -> "+ stringMainClass);

            // Splitting an empty property gives one empty element, so an empty first entry means
            // the jar lists no commands and the loop is skipped.
            if (!stringclasses[0].isEmpty())                 
                for (int j=0;j<stringclasses.length;j++)
                {
                        ClassSingleHTTPCommand singlecard=new ClassSingleHTTPCommand();
                        singlecard.setPathSingleClass(stringclasses[j]);
                        // IDs are assigned only when the ID count equals the class count;
                        // otherwise no entry from this jar gets an ID.
                        if (stringIDName.length==stringclasses.length)
                            singlecard.setIdCardName(stringIDName[j]);
                        singlecard.setRegister(stringRegister[j]);
                        // The command class is loaded through this jar's own loader, so it
                        // resolves against the jar's classes.
                        singlecard.setClassOfHTTPCommand(singolofile.loadClass(stringclasses[j]) );
                        // All commands from one jar share the same Properties object.
                        singlecard.setProperties(properties);
                        classes.add(singlecard);
                        INBridge.factoryLog.log("CalratroServices: found http class -> "+stringclasses[j]);
               }    
            
            try 
            {
                // A jar without an init class keeps its registered commands but gets no package
                // scan and no init() call.
                if (stringMainClass!=null)
                {
                    INClassPathUtil.addFile(file);
                    Class initclass = singolofile.loadClass(stringMainClass);
                    // The class named by ClassPathCalratroApp is the key for every scanned class.
                    // CalratroApp later reads the containers by its own class, so the two must
                    // match.
                    Class incapp = singolofile.loadClass(appClass);
                    INBridge.factoryLog.log("CalratroServices: new init class -> "+ stringMainClass+" loaded");
                    INAppInitClass objinit = (INAppInitClass) initclass.newInstance();
                    INBridge.factoryLog.log("CalratroServices: execute init class -> "+stringMainClass);
                    // Scanning happens only when the init class returns prefixes, and always
                    // before init(), so the containers are already filled when init runs.
                    if (objinit.getPackagePrefixToFindNewClass()!=null)
                    {
                        loadINBaseRecordClass(objinit.getPackagePrefixToFindNewClass(),incapp);
                        loadINQueryViewClass(objinit.getPackagePrefixToFindNewClass(),incapp);
                        loadINRecordTriggerClass(objinit.getPackagePrefixToFindNewClass(),incapp);
                        loadINObjectClass(objinit.getPackagePrefixToFindNewClass(), incapp);
                    }    
                    objinit.init();
                } else
                {
                    INBridge.factoryLog.log ("ERROR: property - ClassPathInitClass - not found in -> " + file.getCanonicalPath());
                }    
            } catch (InstantiationException | IllegalAccessException | ClassNotFoundException ex) {
                // If the init or app class fails to load or instantiate, the error is logged and
                // the loop moves on to the next jar.
                Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
            }         
        }
        
    }




    private void loadINBaseRecordClass(String[] packagearray,Class incapp) {
        for (String string : packagearray)
        {
            // Each prefix is scanned on its own, so a class found under two overlapping prefixes
            // is passed to addSingleClass twice.
            Reflections ref=new Reflections(string, new Scanner[0]);
            System.out.println(string);
            Set<Class<? extends INBaseRecord>> subTypes = ref.getSubTypesOf( com.calratro.db.model.INBaseRecord.class );
            for (Class<? extends INBaseRecord> subType:subTypes)
            {
                INBridge.factoryLog.log ("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INBaseRecord -> " + subType.getSimpleName());
                INBridge.containerINBaseRecordClass.addSingleClass(subType, incapp);
            }    
        } 
    }
    
    private void loadINQueryViewClass(String[] packagearray,Class incapp) throws IllegalAccessException, InstantiationException {
        List<INQueryView> templist=new ArrayList<INQueryView>();
        for (String string : packagearray)
        {
            Reflections ref=new Reflections(string, new Scanner[0]);
            System.out.println(string);
            Set<Class<? extends INQueryView>> subTypes = ref.getSubTypesOf( INQueryView.class );
            for (Class<? extends INQueryView> subType:subTypes)
            {
                INBridge.factoryLog.log ("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INQueryView -> " + subType.getSimpleName());
                // Views are instantiated only so that getOrder() can be read; below, their classes
                // are registered, not these instances.
                templist.add(subType.newInstance());
            }    
        } 
        
        // register views in ascending getOrder(), giving up after 10 seconds
        int i=0;
        int max=0;
        long endtime = System.currentTimeMillis()+10*1000;
        // max grows during the first pass. With orders 0 and 2, pass 0 registers the first view
        // and sets max to 2, pass 1 registers nothing, and pass 2 registers the other view. Views
        // with the same order are registered in list order.
        while (i<=max)
        {
            for (INQueryView qw:templist)
            {
                if (qw.getOrder()==i)
                    INBridge.containerINBaseRecordClass.addSingleClass(qw.getClass(), incapp);
                if (max<qw.getOrder())
                    max=qw.getOrder();
            }
            i++;
            if (System.currentTimeMillis()>endtime)
                break;
        }
    }    
    
    
    private void loadINRecordTriggerClass(String[] packagearray,Class incapp) {
        for (String string : packagearray)
        {
            Reflections ref=new Reflections(string, new Scanner[0]);
            System.out.println(string);
            Set<Class<? extends INRecordTrigger>> subTypes = ref.getSubTypesOf( INRecordTrigger.class );
            for (Class<? extends INRecordTrigger> subType:subTypes)
            {
                INBridge.factoryLog.log ("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INRecordTrigger -> " + subType.getSimpleName());
                INBridge.containerINBaseRecordClass.addSingleClass(subType, incapp);
            }    
        } 
    }    

    /**
     * Unlike the other three loaders, this one fills containerINObjectClass rather than
     * containerINBaseRecordClass.
     */
    private void loadINObjectClass(String[] packagearray, Class incapp) {
        for (String string:packagearray)
        {
            Reflections ref=new Reflections(string, new Scanner[0]);
            Set<Class<? extends INObject>> subTypes = ref.getSubTypesOf( INObject.class );
            for (Class<? extends INObject> subType:subTypes)
            {
                INBridge.factoryLog.log ("CalratroServices: IncApp -> " + incapp.getSimpleName() + " load INObject -> " + subType.getSimpleName());
                INBridge.containerINObjectClass.addSingleClass(subType, incapp);
            }    
        }
    }
    
    /**
     * Matches the command class name ignoring case and returns a new instance. If several entries
     * match, the last one wins. Returns null when nothing matches or instantiation fails.
     */
    public HttpAsyncRequestHandler<HttpRequest> getNewIstanceFromCardName(String nome_classe)
    {
        HttpAsyncRequestHandler <HttpRequest> card=null;
        for (ClassSingleHTTPCommand classSinglehttp:classes)
        {
            if (classSinglehttp.getPathSingleClass().equalsIgnoreCase(nome_classe))
                try {
                card=(HttpAsyncRequestHandler <HttpRequest>) classSinglehttp.getClassOfHTTPCommand().newInstance();
            } catch (InstantiationException ex) {
                Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IllegalAccessException ex) {
                Logger.getLogger(INAppInitClassContainer.class.getName()).log(Level.SEVERE, null, ex);
            }
        }   
        return card;
    }
    
    /**
     * Matches the simple name case-sensitively and returns the first registered command class with
     * that name, or null if none has it.
     */
    public Class findClass(String simpleName)
    {
        for (ClassSingleHTTPCommand classSinglehttp:classes)
        {
            if (classSinglehttp.getClassOfHTTPCommand().getSimpleName().equals(simpleName))
                return classSinglehttp.getClassOfHTTPCommand();
        }   
        return null;
    }
}
