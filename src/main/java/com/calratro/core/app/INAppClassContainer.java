/*
 * Loads app plugins from jar files and keeps their entry classes for later lookup.
 * LoadJarsFroCalratroApp opens each jar in its own URLClassLoader, reads the jar's properties file
 * and loads the class it names. It then upserts a WebCalratroApp row keyed by the app code,
 * registers that record in INBridge.containerINApp and appends the class to appcontainer. The
 * three lookups match that list by canonical name and return the Class, a new instance, or whether
 * it exists.
 */
package com.calratro.core.app;

import com.calratro.bridge.INBridge;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INAbstractRecordObject;
import com.calratro.db.model.app.WebCalratroApp;
import com.calratro.db.model.groups.INWebGoupsOfGroup;
import com.calratro.db.model.groups.INWebGoupsOfUser;
import com.calratro.db.model.groups.INWebGroups;
import com.calratro.db.model.localstorage.INLocalStorageData;
import com.calratro.db.model.locktable.INLockTable;
import com.calratro.db.model.session.INSessionCache;
import com.calratro.db.model.sync.INSyncOperationTransaction;
import com.calratro.db.model.sync.INSyncOperations;
import com.calratro.db.model.sync.INSyncRemoteClient;
import com.calratro.db.model.sync.INSyncRemoteMaster;
import com.calratro.util.log.INSingleLog;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * contenitore di classi che rappresentano Applicazioni Calratro
 * 
 */
public class INAppClassContainer {
	/**
	 * Classes are kept in load order. Two jars may each supply a class with the same canonical
	 * name; then getAppFromCanonicalName returns the first and getNewIstanceFromCanonicalName
	 * instantiates the last.
	 */
	private final List<Class> appcontainer=new ArrayList<>();

	public List<Class> getAppcontainer() {
		return appcontainer;
	}

	
	/**
	 * Scans calratroAppPath for *.jar files. Each jar must carry inf/<jar name>.properties, e.g.
	 * shop.jar -> inf/shop.properties. Each app found is saved to the DB and registered in
	 * INBridge.containerINApp and this list.
	 */
	public void LoadJarsFroCalratroApp(Connection cnn_services)
	{
		File dirCard=new File(INBridge.calratroAppPath);
		File [] alljars = dirCard.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				return file.getName().endsWith(".jar");
			}
		});     
		// listFiles returns null when the path is not a directory or cannot be read; the scan then
		// ends with nothing loaded.
		if (alljars==null) return;


		//cicla per prendere il singolo File che contiene il cartello informativo
		for(File file: alljars) { 
			try 
			{
                           
                          // INBridge.factoryLog must already be set. Otherwise this throws
                          // NullPointerException, which the catch below does not handle, and the
                          // whole scan ends.
                          INBridge.factoryLog.log("CalratroServices: load jar file -> "+file.getCanonicalPath());
                          //URL che contiene il path del file Jar .
                          URL properFile=new URL("jar:file:///"+file.getAbsolutePath()+"!/");
                          //legge il singolo file Jar
                          INBridge.factoryLog.log("CalratroServices: read ClassLoader jar -> "+file.getCanonicalPath());

                          // Each jar gets its own loader, so its classes live in a separate
                          // namespace; the Class kept in appcontainer holds a reference to this
                          // loader.
                          URLClassLoader singolofile=URLClassLoader.newInstance(new URL[]{properFile});
                          //crea l'istanza di properties che legge il file <nome jar>.properties che si trova nel jar nella cartella inf
                          INBridge.factoryLog.log("CalratroServices: read Properties jar -> "+file.getCanonicalPath());

                          // replace drops every ".jar" in the name, not only the suffix; for
                          // example, my.jarkit.jar looks up inf/mykit.properties.
                          InputStream streamPerProperties=singolofile.getResourceAsStream("inf/"+file.getName().replace(".jar","")+".properties");
                          // A jar without inf/<jar name>.properties is skipped.
                          if (streamPerProperties==null) continue;
                          Properties properties=new Properties();
                          // try-with-resources on the existing stream closes it once the
                          // properties are read, even if load throws.
                          try (streamPerProperties) { properties.load(streamPerProperties); }
                          INBridge.factoryLog.log("CalratroServices: Properties loaded -> "+file.getCanonicalPath());

                          String stringclasses=properties.getProperty("ClassPathCalratroApp");
                          INBridge.factoryLog.log("CalratroServices: find class -> "+stringclasses);
                          //legge tutti i campi che ci interessano
                          String appcode=properties.getProperty("AppCode");
                          String appname=properties.getProperty("AppName");
                          String devname=properties.getProperty("DeveloperName");
                          String devsite=properties.getProperty("DeveloperSite");
                          String contactmail=properties.getProperty("ContactMail");
                          String appversion=properties.getProperty("AppVersion");
			  
                          String coreApp=properties.getProperty("CoreApp");
                          String coreAppToken=properties.getProperty("CoreAppToken");
                          String iconPath=properties.getProperty("iconPath");
			  

                          // Without a ClassPathCalratroApp value the jar contributes nothing: no
                          // class is loaded, no DB row is written and nothing is registered.
                          if ((stringclasses!=null)&&(!stringclasses.isEmpty()))
                          {
                              INBridge.factoryLog.log("CalratroServices: try load Application class -> "+stringclasses);

                              // A class that is not in the jar raises ClassNotFoundException,
                              // which is caught below; at that point nothing for this jar has been
                              // stored yet.
                              Class singleapp=singolofile.loadClass(stringclasses);
                              if (singleapp!=null)
                              {
                                  INBridge.factoryLog.log("CalratroServices: found Calratro Application class -> "+stringclasses);
				  
                                  // Missing properties leave the matching fields null, except
                                  // app_version, which falls back to an empty string.
                                  WebCalratroApp app=new WebCalratroApp();
                                  app.setSql_connection(cnn_services);
                                  app.setApp_name(appname);
                                  app.setCodeApp(appcode);
                                  app.setDeveloper(devname);
                                  app.setSite_developer(devsite);
                                  app.setClass_path_name(stringclasses);
                                  app.setContact_mail(contactmail);
                                  app.setCanonicalName(singleapp.getCanonicalName());
				  app.setApp_version(appversion!=null?appversion:"");
                                  // Only the value 1 marks a core app; any other value, or none,
                                  // also discards CoreAppToken.
                                  if ((coreApp!=null)&&(coreApp.equalsIgnoreCase("1")))
                                  {
                                      app.setCoreApp(1);
                                      app.setCoreAppToken(coreAppToken);
                                  }
				  if (iconPath!=null)app.setIconPath(iconPath);
                                  //aggiunge l'app al db se non esiste, altrimenti la aggiorna
                                  addAppToDB(app);
                                  //aggiunge l'applicazione a container App
                                  INBridge.containerINApp.addWebCalratroApp(app);
                                  appcontainer.add(singleapp);
				  // Matches the admin settings app by canonical name, ignoring case. Only then are
				  // these eleven record classes registered in containerINBaseRecordClass, each
				  // paired with that app class.
				  if (singleapp.getCanonicalName().equalsIgnoreCase("com.coreadmin.IncAppAdminSettings"))
				  {
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSingleLog.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSessionCache.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSyncOperations.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSyncOperationTransaction.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSyncRemoteClient.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INSyncRemoteMaster.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INLockTable.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INLocalStorageData.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INWebGroups.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INWebGoupsOfUser.class, singleapp);
                                     INBridge.containerINBaseRecordClass.addSingleClass(INWebGoupsOfGroup.class, singleapp);
				  }
                              } else
                              {
                                  INBridge.factoryLog.log("CalratroServices: Calratro Application class -> "+stringclasses+" not found!!!!");
			      }
			  }
			  
			  
			  
			} catch (IOException | ClassNotFoundException ex) { 
			  Logger.getLogger(INAppClassContainer.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	/**
	 * Upsert keyed by codeApp: it looks for an existing WebCalratroApp row with that code, inserts
	 * the record if none is found, and otherwise updates the found row.
	 */
	private void addAppToDB(WebCalratroApp apprecord)
	{
		String codeApp=apprecord.getCodeApp();
		// Backslashes and single quotes are doubled before the code goes into the SQL text; for
		// example, a'b becomes where codeApp='a''b'. A null code concatenates as the word null, so
		// the filter becomes codeApp='null'.
		String safeCodeApp=codeApp==null?null:codeApp.replace("\\","\\\\").replace("'","''");
		INAbstractRecordObject sqlrecord=INFactoryRecords.getNewIstance(apprecord.getSql_connection()).findFirsRecord("where codeApp='"+safeCodeApp+"'",WebCalratroApp.class);
		if (sqlrecord==null)
		{
                    INBridge.factoryLog.log("CalratroServices: Add Application >"+apprecord.getCodeApp()+" / "+apprecord.getApp_name()+" to DB");
                    apprecord.addToDB();
		} else
		{
                    INBridge.factoryLog.log("CalratroServices: Update Application >"+apprecord.getCodeApp()+" / "+apprecord.getApp_name()+" to DB");
                    WebCalratroApp incapp=(WebCalratroApp) sqlrecord;
                    // Passing the found row's id updates that row in place instead of inserting a
                    // second one.
                    apprecord.updateToDB(incapp.getId_WebCalratroApp(),true);
		}
	}
	
	/**
	 * Scans the whole list and instantiates each match, keeping the last one. Returns null when
	 * nothing matches or when instantiation throws InstantiationException or
	 * IllegalAccessException. The class needs an accessible no-argument constructor, and a class
	 * that is not a CalratroApp fails the cast with ClassCastException.
	 */
	public CalratroApp getNewIstanceFromCanonicalName(String nome_classe)
	{
		CalratroApp app=null;
		for (Class singleApp:appcontainer)
		{
			if (singleApp.getCanonicalName().equals(nome_classe))
			{
				try {
					app=(CalratroApp) singleApp.newInstance();
				} catch (InstantiationException | IllegalAccessException ex) {
					Logger.getLogger(INAppClassContainer.class.getName()).log(Level.SEVERE, null, ex);
				}
			}
		}
		return app;
	}
	
	/**
	 * True if any loaded class has exactly this canonical name; the comparison is case-sensitive,
	 * unlike the admin-app check in the loader.
	 */
	public boolean findAppFromCanonicalName(String nome_classe)
	{
		boolean rest=false;
		for (Class singleApp:appcontainer)
		{
			if (singleApp.getCanonicalName().equals(nome_classe))
			{
				rest=true;
			}	
		}
		return rest;
	}
	
	public Class getAppFromCanonicalName(String nome_classe)
	{
		// Returns the first match, or null for a null or unknown name.
		if (nome_classe!=null)
		{
			for (Class singleApp:appcontainer)
			{
				if (singleApp.getCanonicalName().equals(nome_classe))
				{
					return singleApp;
				}	
			}
		}
		return null;
	}
}
