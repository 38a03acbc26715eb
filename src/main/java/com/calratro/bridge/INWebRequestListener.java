/*
 * Dispatches one HTTP request for an app to a handler chosen by its "command" parameter.
 * executemethod runs a method through INClassLauncher, while getrecords, getsinglerecord,
 * addnewrecord, updaterecord and deleterecord each go to a fresh INFactoryRecordsForHTTPReq. Both
 * handlers get the app class's class loader and the session, and the string they return is written
 * as the response body.
 */
package com.calratro.bridge;

import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.webclass.INClassLauncher;
import com.calratro.core.webdata.INFactoryRecordsForHTTPReq;
import com.calratro.core.websession.INWebSession;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.nio.entity.NStringEntity;

public class INWebRequestListener {
public void execute(INHttpRequestParams requestwithParam,HttpResponse response,INWebSession session,Class appclass)
{
	
	// Stays empty when the command is missing, unknown or its handler throws, so the client then
	// receives an empty JSON-typed body.
	String rest="";
	String command="";
	try {
		// If reading the parameter fails, command remains "" and no branch below matches.
		command=requestwithParam.getNoNullParamValue("command");
	} catch (UnsupportedEncodingException ex) {
		Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
	}
	

	// The comparisons ignore case. The six command names differ, so at most one branch runs even
	// though the ifs are not chained with else.
	if (command.equalsIgnoreCase("executemethod"))
	{
		// The app's class loader lets the launcher resolve classes packed in that app's jar.
		INClassLauncher launcher=new INClassLauncher(requestwithParam,appclass.getClassLoader());
		try {
			rest=launcher.executeMethod(session);
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}
	

	if (command.equalsIgnoreCase("getrecords"))
	{
		INFactoryRecordsForHTTPReq launcher=new INFactoryRecordsForHTTPReq(requestwithParam,appclass.getClassLoader(),session);
		try {
			rest=launcher.getRecords();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}
	

	if (command.equalsIgnoreCase("getsinglerecord"))
	{
		INFactoryRecordsForHTTPReq launcher=new INFactoryRecordsForHTTPReq(requestwithParam,appclass.getClassLoader(),session);
		try {
			rest=launcher.getSingleRecord();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}
	

	
	if (command.equalsIgnoreCase("addnewrecord"))
	{
		INFactoryRecordsForHTTPReq launcher=new INFactoryRecordsForHTTPReq(requestwithParam,appclass.getClassLoader(),session);
		try {
			rest=launcher.addNewRecord();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	if (command.equalsIgnoreCase("updaterecord"))
	{
		INFactoryRecordsForHTTPReq launcher=new INFactoryRecordsForHTTPReq(requestwithParam,appclass.getClassLoader(),session);
		try {
			rest=launcher.updateRecord();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	if (command.equalsIgnoreCase("deleterecord"))
	{
		INFactoryRecordsForHTTPReq launcher=new INFactoryRecordsForHTTPReq(requestwithParam,appclass.getClassLoader(),session);
		try {
			rest=launcher.deleteRecord();
		} catch (UnsupportedEncodingException ex) {
			Logger.getLogger(appclass.getName()).log(Level.SEVERE, null, ex);
		}
	}

	// Sends the body with content type text/json and charset UTF-8, replacing any entity set on
	// the response before.
	NStringEntity entity=new NStringEntity(rest, ContentType.create("text/json","UTF-8"));
	
	response.setEntity(entity);
	
}
}
