/*
 * Boots the back end and serves its three built-in HTTP commands. start runs in a fixed order: the
 * paths and one shared SQL connection, the log, the request-service thread, the tables and views
 * of the classes found under com.calratro, and the super user. Next come sessions and auth, then
 * the app jars and their record tables, the log and scheduler threads, and finally the HTTP server
 * with the built-in handlers plus each command the init-class jars list. login creates or reuses a
 * session and loads the app in a task, while callAppCommand and getTask look the session up by
 * idsession.
 */
package com.calratro;

import com.calratro.bridge.INBridge;
import com.calratro.bridge.INWebInfoServer;
import com.calratro.bridge.srvrequest.INServerRequestService;
import com.calratro.core.app.CalratroApp;
import com.calratro.core.classloaderapi.ClassSingleHTTPCommand;
import com.calratro.core.classloaderapi.INClassDef;
import com.calratro.core.classtodb.INClassToSQLDB;
import com.calratro.core.classtodb.INFactoryRecords;
import com.calratro.core.classtodb.mysql.INQueryView;
import com.calratro.core.httpparameter.INHttpRequestParams;
import com.calratro.core.security.INDigestAccessAuth;
import com.calratro.core.security.INToken;
import com.calratro.core.task.INTask;
import com.calratro.core.task.INTaskInterface;
import com.calratro.core.task.INTaskUtil;
import com.calratro.core.websession.INWebSession;
import com.calratro.db.model.INBaseRecord;
import com.calratro.db.model.inceptiumid.WebCalratroID;
import com.calratro.db.model.session.WebRecordSession;
import com.calratro.db.model.user.WebUsers;
import com.calratro.util.INJSonUtility;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.ContentType;
import org.apache.http.impl.nio.bootstrap.HttpServer;
import org.apache.http.impl.nio.bootstrap.ServerBootstrap;
import org.apache.http.nio.entity.NStringEntity;
import org.apache.http.nio.protocol.BasicAsyncRequestHandler;
import org.apache.http.protocol.HttpContext;
import org.reflections.Reflections;

/**
 * Starts the back end: settings, log, request service, schema, sessions, app jars, background
 * threads and the HTTP server.
 */
public class CalratroServices {

    /**
     * Built once per process and passed unchanged to the session controller's init and to every
     * get_new_session and getSessionFromDB call in login.
     */
    private static final String proofword = new INToken(0, "").getToken();

    public static void main(String[] args) throws Exception {
        INBridge.infoServer.loadFromFile();
        try {
            // Waiting Long.MAX_VALUE days keeps main blocked for as long as the server runs.
            start(INBridge.infoServer).awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
        } catch (IOException ex) { // the port is taken: the log and scheduler threads would keep the process up
            ex.printStackTrace();
            System.exit(1);
        }
    }

    /**
     * Returns only once the listener is bound. If binding fails, the server is shut down and the
     * IOException is thrown, and main catches it.
     */
    public static HttpServer start(INWebInfoServer settings) throws Exception {
        INBridge.calratroAppPath = settings.getCalratroAppPath();
        INBridge.dataStoragePath = settings.getDataStoragePath();
        // mkdirs creates any missing parent folders as well; its false result for an existing
        // folder is ignored.
        new File(INBridge.calratroAppPath).mkdirs();
        // This one connection is shared by the log, the schema builder, the super-user setup, the
        // session controller and the auth checker.
        Connection cnn_services = openConnection(settings);

        INBridge.factoryLog = INBridge.controllerFactoryLog.getNewFactoryLog(0, "CalratroServices", "CalratroServices");
        INBridge.factoryLog.setCnnfactory(cnn_services);
        INBridge.factoryLog.setClassCreator(CalratroServices.class, "system");

        // From here on the daemon thread answers queued server requests; being a daemon, it does
        // not keep the process alive by itself.
        new INServerRequestService(settings).start();

        INClassToSQLDB schema = INClassToSQLDB.getNewInstance(cnn_services);
        // Only classes under com.calratro are found here; the record classes of the app jars are
        // built by the second createSchema call below.
        Reflections ref = new Reflections("com.calratro");
        List<Class> classes = new ArrayList<>(ref.getSubTypesOf(INBaseRecord.class));
        classes.addAll(ref.getSubTypesOf(INQueryView.class));
        createSchema(schema, classes);
        // Placed after the first createSchema, because it reads and adds WebCalratroID and
        // WebUsers records through cnn_services.
        addSuperUser(settings, cnn_services);

        INBridge.controllerWebSession.init(settings.getSessionTimeoutInSecond(), cnn_services, proofword);
        INBridge.convalidAuth = new INDigestAccessAuth(cnn_services);

        // The init-class jars load first, then the app jars with the shared connection; the loop
        // below asks containerINBaseRecordClass for the classes held for each loaded app class.
        INBridge.containerINAppInitClass.LoadJarsFromCardPlungin();
        INBridge.containerCalratroAppClass.LoadJarsFroCalratroApp(cnn_services);
        // The list is reused: it is emptied of the core classes, whose schema is already built,
        // and then refilled per app.
        classes.clear();
        for (Class app : INBridge.containerCalratroAppClass.getAppcontainer()) {
            for (INClassDef def : INBridge.containerINBaseRecordClass.getClasses(app)) {
                classes.add(def.getClassInContainer());
            }
        }
        // createSchema skips any class that is neither a concrete record nor a view.
        createSchema(schema, classes);

        // The log and scheduler threads start only after both schema passes have run.
        INBridge.controllerFactoryLog.start();
        INBridge.controllerTaskScheduler.start();

        // Each built-in handler wraps a static method of this class in BasicAsyncRequestHandler,
        // which calls it and sends the response it filled.
        ServerBootstrap bootstrap = ServerBootstrap.bootstrap().setListenerPort(settings.getHttpPort())
                .registerHandler("/login", new BasicAsyncRequestHandler(CalratroServices::login))
                .registerHandler("/callappcommand", new BasicAsyncRequestHandler(CalratroServices::callAppCommand))
                .registerHandler("/gettask", new BasicAsyncRequestHandler(CalratroServices::getTask));
        // Each HTTP command of the init-class jars is registered under its own pattern, with a new
        // instance built from its class path.
        for (ClassSingleHTTPCommand command : INBridge.containerINAppInitClass.getClasses()) {
            bootstrap.registerHandler(command.getRegister(), INBridge.containerINAppInitClass.getNewIstanceFromCardName(command.getPathSingleClass()));
        }
        HttpServer server = bootstrap.create();
        server.start();
        // waitFor blocks until the endpoint is bound or has failed; getException is non-null only
        // in the failure case.
        server.getEndpoint().waitFor();
        IOException listenError = server.getEndpoint().getException();
        if (listenError != null) {
            // The server is shut down at once, so its reactor threads stop before the error
            // reaches the caller.
            server.shutdown(0, TimeUnit.SECONDS);
            throw listenError;
        }
        INBridge.factoryLog.log("CalratroServices: listening on port " + settings.getHttpPort());
        return server;
    }

    /**
     * Tables of the record classes first, then the views in the order given.
     */
    private static void createSchema(INClassToSQLDB schema, List<Class> classes) throws Exception {
        for (Class c : classes) {
            if (INBaseRecord.class.isAssignableFrom(c) && !Modifier.isAbstract(c.getModifiers())) {
                schema.createSchema(c);
            }
        }
        // Views come after every table in the list, since a view's query can select from those
        // tables; a view built on another view needs that one earlier in the list.
        for (Class c : classes) {
            if (INQueryView.class.isAssignableFrom(c)) {
                schema.createSchema(c);
            }
        }
    }

    /**
     * Opens a new connection on every call, with the JDBC settings given.
     */
    private static Connection openConnection(INWebInfoServer settings) throws SQLException {
        return DriverManager.getConnection(settings.getJdbcUrl(), settings.getJdbcUser(), settings.getJdbcPassword());
    }

    /**
     * The 'super' calratroID and its super user, when missing.
     */
    private static void addSuperUser(INWebInfoServer settings, Connection cnn) {
        // Looks the record up by its calratroID column; null means no super calratroID is stored
        // yet.
        WebCalratroID superID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", "super");
        if (superID == null) {
            superID = new WebCalratroID();
            superID.setSql_connection(cnn);
            superID.setCalratroID("super");
            superID.addToDB();
        }
        // The lookup uses the name from the settings. Changing superUser adds another super user
        // at the next start, while a user that already exists keeps the password it was stored
        // with.
        if (superID._getWebUser(settings.getSuperUser()) == null) {
            WebUsers user = new WebUsers();
            user.setSql_connection(cnn);
            user.setId_WebCalratroID(superID.getId_WebCalratroID());
            user.setUser(settings.getSuperUser());
            user._setPasswordSHA(settings.getSuperUserPassword());
            user.setSuper_user(1);
            user.setUser_profile("admins");
            user.addToDB();
        }
    }

    /**
     * Every built-in reply goes out as UTF-8 plain text, so a client tells a session id from a
     * refusal word only by its content.
     */
    private static void answer(HttpResponse response, String text) {
        response.setEntity(new NStringEntity(text, ContentType.create("text/plain", "UTF-8")));
    }

    /**
     * Answers the id of a new session, or of the saved one given as idsession, or one word when
     * refused.
     */
    private static void login(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        INHttpRequestParams params = new INHttpRequestParams(request);
        String calratroid = params.getNoNullParamValue("calratroid");
        String user = params.getNoNullParamValue("user");
        String app = params.getNoNullParamValue("app");
        String idsession = params.getNoNullParamValue("idsession");
        // Credentials are checked before the app name, so a bad password gives UNAUTHORIZED even
        // when the app does not exist.
        if (!INBridge.convalidAuth.isAuthorized(calratroid, user, params.getNoNullParamValue("password"))) {
            answer(response, "UNAUTHORIZED");
            return;
        }
        if (!INBridge.containerCalratroAppClass.findAppFromCanonicalName(app)) {
            answer(response, "APP_NOT_FOUND");
            return;
        }
        try {
            // Each login opens its own connection and passes it to the session calls below.
            Connection cnn = openConnection(INBridge.infoServer);
            WebCalratroID incID = (WebCalratroID) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebCalratroID.class, "calratroID", calratroid);
            WebUsers webuser = incID._getWebUser(user);
            // A saved session is reused only when idsession is non-empty and getSessionFromDB
            // returns it. An empty or unknown idsession falls through to a new session, and the
            // app is loaded into it.
            INWebSession session = idsession.isEmpty() ? null : INBridge.controllerWebSession.getSessionFromDB(incID, webuser, cnn, proofword, idsession);
            if (session == null) {
                session = INBridge.controllerWebSession.get_new_session(incID, webuser, cnn, proofword, "");
                // A separate variable is needed because the anonymous task captures it, and
                // session is assigned twice, so session itself is not effectively final.
                INWebSession new_session = session;
                CalratroApp appObj = INBridge.containerCalratroAppClass.getNewIstanceFromCanonicalName(app);
                new_session.setCurrentApp(appObj);
                // The task is keyed by the new session id; its Run loads the app into that session
                // and reports a limit of 10 seconds.
                INTask task = INBridge.containerINWebTask.getNewTask(new_session.getID_Session(), new INTaskInterface() {
                    @Override
                    public void Run(INTask task) {
                        appObj.loadApp(task, new_session);
                    }

                    @Override
                    public int getMaxTimeToRunInSecond() {
                        return 10;
                    }
                });
                task.start();
                // The reply waits until waitForEnd returns, so the session id is sent after the
                // app load has run.
                INTaskUtil.getNewInstance().waitForEnd(task);
                // Only a new session's row gets the app's canonical name as its current app; a
                // reused session keeps the one it already had.
                WebRecordSession record = (WebRecordSession) INFactoryRecords.getNewIstance(cnn).getSingleRecordObject(cnn, WebRecordSession.class, "sessionID", new_session.getID_Session());
                record.setClass_current_app(app);
                record.updateCurrentIDToDB(true);
            }
            answer(response, session.getID_Session());
        } catch (SQLException ex) {
            INBridge.factoryLog.log("CalratroServices: login -> " + ex.getMessage());
            answer(response, "ERROR");
        }
    }

    private static void callAppCommand(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        INHttpRequestParams params = new INHttpRequestParams(request);
        // SESSION_NOT_FOUND when idsession matches no session. Otherwise the session is refreshed
        // with its own connection, and its current app fills the response itself.
        INWebSession session = INBridge.controllerWebSession.getSession(params.getNoNullParamValue("idsession"));
        if (session == null) {
            answer(response, "SESSION_NOT_FOUND");
            return;
        }
        session.update_session(session.getCnn_sql());
        session.getCurrentApp().acceptsRequestFromWeb(session.getCalratroID(), params, response, session);
    }

    /**
     * The task of the caller's session as JSON.
     */
    private static void getTask(HttpRequest request, HttpResponse response, HttpContext context) throws IOException {
        INHttpRequestParams params = new INHttpRequestParams(request);
        INWebSession session = INBridge.controllerWebSession.getSession(params.getNoNullParamValue("idsession"));
        INTask task = INBridge.containerINWebTask.getTaskFromID(params.getNoNullParamValue("taskid"));
        // A null session, an unknown taskid and a task owned by another session all give the same
        // TASK_NOT_FOUND.
        if (session == null || task == null || !task.getWebSessioID().equals(session.getID_Session())) {
            answer(response, "TASK_NOT_FOUND");
            return;
        }
        answer(response, INJSonUtility.getNewInstance().getJSONOjectTOStringFiltering(task));
    }
}
