/*
 * Global, static registry that other parts of the server reach by class name. It holds one shared
 * instance each of the containers and controllers for tokens, sessions, loaded app classes, tasks,
 * permissions, mail, file store, notifications and logging, plus the filesystem paths and the log
 * factory. The final fields are built once, when the class is first used. The non-final ones start
 * as null, or "100" for the record limit, and are assigned by startup code. INAppClassContainer,
 * for instance, reads calratroAppPath and factoryLog and fills containerINApp and
 * containerINBaseRecordClass while scanning app jars.
 */
package com.calratro.bridge;

import com.calratro.bridge.srvrequest.INServerRequestContainer;
import com.calratro.core.app.INAppClassContainer;
import com.calratro.core.app.INAppContainer;
import com.calratro.core.app.INAppInitClassContainer;
import com.calratro.core.classloaderapi.IncClassContainer;
import com.calratro.core.permissions.INClassPermissionsContainer;
import com.calratro.core.scheduler.INNotificationCenter;
import com.calratro.core.security.INDigestAccessAuth;
import com.calratro.core.security.INTokenContainer;
import com.calratro.core.task.INTaskContainer;
import com.calratro.core.task.scheduler.INTaskScheduler;
import com.calratro.core.websession.INController_Web_Session;
import com.calratro.db.model.INContainerRelationsTables;
import com.calratro.db.model.user.event.WebUserEventContainer;
import com.calratro.mail.cpMailSpoolerController;
import com.calratro.util.code.INCodeGeneration;
import com.calratro.util.log.INFactoryLog;
import com.calratro.util.log.INFactoryLogController;
import com.calratro.webfilestore.ControllerWebFileStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Static fields initialize top to bottom, so a constructor called here that reads an INBridge
 * field declared further down sees null.
 */
public class INBridge {
  
    public static final INTokenContainer tokenContainer=new INTokenContainer();
    public static final INWebInfoServer infoServer=new INWebInfoServer();
    /**
     * Non-final and null until startup code assigns it.
     */
    public static INDigestAccessAuth convalidAuth;
    /**
     * Held as a String, not a number; it is public and non-final, so any code may change the
     * shared value.
     */
    public static String limitRecordInSelect="100"; 
    public static final INController_Web_Session controllerWebSession=new INController_Web_Session();
    public static final INCallAppUpdateContainer containerCallsAppUpdate=new INCallAppUpdateContainer();
    /**
     * Only the reference is final; any caller can add or remove entries in the map.
     */
    public static final Map<String, String> mapClassWebBaseRecord= new HashMap<>();
    /**
     * These path fields start as null. INAppClassContainer passes calratroAppPath to new File,
     * which throws NullPointerException on null, so it must be set before apps are loaded.
     */
    public static  String applicationPath;
    public static final INAppInitClassContainer containerINAppInitClass=new INAppInitClassContainer();
    public static final INAppClassContainer containerCalratroAppClass=new INAppClassContainer();
    /**
     * These five IncClassContainer instances are separate registries; containerINBaseRecordClass
     * is the one INAppClassContainer fills with record classes when the admin settings app loads.
     */
    public static final IncClassContainer containerINBaseRecordServerClass=new IncClassContainer();
    public static final IncClassContainer containerINBaseRecordClass=new IncClassContainer();
    public static final IncClassContainer containerINBaseRecordSchedulerClass=new IncClassContainer();
    public static final IncClassContainer containerINObjectClass=new IncClassContainer();
    public static final IncClassContainer containerINQueryViewClass=new IncClassContainer();
    public static final INTaskContainer containerINWebTask=new INTaskContainer();
    public static final INClassPermissionsContainer containerPermissionsClass=new INClassPermissionsContainer();
    public static final cpMailSpoolerController controllerMailSpooler= new cpMailSpoolerController("");
	public static final ControllerWebFileStore controllerWebFileStore=new ControllerWebFileStore();
	public static final INServerRequestContainer containerINServerRequest=new INServerRequestContainer();
	public static final INNotificationCenter controllerINNotificationCenter=new INNotificationCenter();
	public static final INContainerRelationsTables containerINRelasionsTables=new INContainerRelationsTables();
	public static final INCodeGeneration controllerSequentialCodeGenerator= new INCodeGeneration("AAAAAA", false);
	public static final INTaskScheduler controllerTaskScheduler=new INTaskScheduler();
	
	//events container
	public static final WebUserEventContainer containerWebUserEvent=new WebUserEventContainer();
	
	//path
	public static  String homeUserPath;
	public static  String volatileMessagePath;
	public static String calratroAppPath;
	public static String dataStoragePath;
	
	//factory log
        public static INFactoryLog factoryLog=null;
        public static final INFactoryLogController controllerFactoryLog=new INFactoryLogController();
	
	//application container
	public static final INAppContainer containerINApp= new INAppContainer();
}
