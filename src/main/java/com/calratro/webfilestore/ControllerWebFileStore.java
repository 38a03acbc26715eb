package com.calratro.webfilestore;

import com.calratro.core.websession.INWebSession;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps every web file store opened on any session.
 */
public class ControllerWebFileStore {

    private final List<WebFileStore> webFileStoreContainer = new CopyOnWriteArrayList<>();

    public ControllerWebFileStore() {
    }

    /**
     * Makes a store with a new unique id and keeps it until removeWebFileStore.
     */
    public WebFileStore getNewWebFileStoreInstance(INWebSession session, String boxposition, String fileName) {
        WebFileStore fs = new WebFileStore(UUID.randomUUID().toString(), session, boxposition, fileName);
        webFileStoreContainer.add(fs);
        return fs;
    }

    public void removeWebFileStore(WebFileStore fs) {
        webFileStoreContainer.remove(fs);
    }
}
