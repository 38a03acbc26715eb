/*
 * Record describing an app by name, code, developer, contact, version, paths, icon, and a core-app
 * flag with its token. Every string field starts as "", so the getters of a new record return ""
 * rather than null until a setter stores something else. The one int, coreApp, starts at 0.
 */
package com.calratro.db.model.app;

import com.calratro.core.classtodb.INAnnClass;
import com.calratro.db.model.INBaseRecord;

import java.util.List;

public class WebCalratroApp extends INBaseRecord {

    /**
     * Unlike the other text fields here, this id sets no size attribute.
     */
    @INAnnClass(type = 2, save = "1", json_Include = "1")
    private String id_WebCalratroApp = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String app_name = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String codeApp = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String developer = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String site_developer = "";

    /**
     * Sized 500 like canonicalName and iconPath, larger than the 255 of the other text fields.
     */
    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String class_path_name = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String contact_mail = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String canonicalName = "";

    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "1")
    private String app_version = "";

    /**
     * The only int field and the only one annotated type = 0; the strings all use type = 2.
     */
    @INAnnClass(type = 0, save = "1", json_Include = "1")
    private int coreApp = 0;

    // kept out of the JSON sent to the web
    @INAnnClass(type = 2, save = "1", size = 255, json_Include = "0")
    private String coreAppToken = "";

    @INAnnClass(type = 2, save = "1", size = 500, json_Include = "1")
    private String iconPath = "";

    public String getId_WebCalratroApp() {
        return id_WebCalratroApp;
    }

    public void setId_WebCalratroApp(String id_WebCalratroApp) {
        this.id_WebCalratroApp = id_WebCalratroApp;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getCodeApp() {
        return codeApp;
    }

    public void setCodeApp(String codeApp) {
        this.codeApp = codeApp;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getSite_developer() {
        return site_developer;
    }

    public void setSite_developer(String site_developer) {
        this.site_developer = site_developer;
    }

    public String getClass_path_name() {
        return class_path_name;
    }

    public void setClass_path_name(String class_path_name) {
        this.class_path_name = class_path_name;
    }

    public String getContact_mail() {
        return contact_mail;
    }

    public void setContact_mail(String contact_mail) {
        this.contact_mail = contact_mail;
    }

    public String getCanonicalName() {
        return canonicalName;
    }

    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public int getCoreApp() {
        return coreApp;
    }

    public void setCoreApp(int coreApp) {
        this.coreApp = coreApp;
    }

    /**
     * Still readable through this getter even though the field is left out of the web JSON.
     */
    public String getCoreAppToken() {
        return coreAppToken;
    }

    public void setCoreAppToken(String coreAppToken) {
        this.coreAppToken = coreAppToken;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    /**
     * Returns null rather than an empty list, so callers receive no list to iterate for this
     * record.
     */
    @Override
    public List<Class> _getClassDependentTable() {
        return null;
    }
}
