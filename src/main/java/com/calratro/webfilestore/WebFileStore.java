package com.calratro.webfilestore;

import com.calratro.core.websession.INWebSession;

/**
 * A file store opened on a web session, known by its id.
 */
public class WebFileStore {

    private final String id_store;
    private final INWebSession session;
    private final String boxposition;
    private final String fileName;
    private volatile boolean closed = false;

    public WebFileStore(String id_store, INWebSession session, String boxposition, String fileName) {
        this.id_store = id_store;
        this.session = session;
        this.boxposition = boxposition;
        this.fileName = fileName;
    }

    public String getId_store() {
        return id_store;
    }

    /**
     * Marks the store closed; it holds nothing else to release.
     */
    public void close() {
        closed = true;
    }
}
