/*
 * Stores issued tokens in one list, and a single lock guards every read and change of that list.
 * getNewToken creates a token for a calratroID with the current duration and stores it.
 * isTokenValid accepts a signature equal to the MD5 of the password joined with a stored token's
 * string. In the same pass it drops expired tokens and every token that matched, so a token is
 * accepted at most once.
 */
package com.calratro.core.security;

import com.calratro.bridge.INBridge;
import com.calratro.core.security.crypto.cpMD5;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

public class INTokenContainer {

    private List<INToken> tokenContainer = new ArrayList<>();
    private int tokenDuration = 0;
    private Lock bloccoToken = new ReentrantLock();

    public INTokenContainer() {
    }

    /**
     * Returns null if creating the token throws. The error is only logged, and nothing is added to
     * the list.
     */
    public INToken getNewToken(String calratroID) {
        bloccoToken.lock();
        INToken tk = null;
        try {
            tk = new INToken(tokenDuration, calratroID);
            tokenContainer.add(tk);
        } catch (Exception e) {
            INBridge.factoryLog.log("CalratroServices: " + e.getMessage());
        } finally {
            bloccoToken.unlock();
        }
        return tk;
    }

    public int getTokenDuration() {
        return tokenDuration;
    }

    /**
     * The duration is passed to each INToken when it is created, so a change affects only tokens
     * issued afterwards.
     */
    public void setTokenDuration(int tokenDuration) {
        this.tokenDuration = tokenDuration;
    }

    public boolean isTokenValid(String calratroID, String password, String signature) {
        bloccoToken.lock();
        boolean rest = false;
        ArrayList<INToken> coll = new ArrayList<>();
        try {
            String momsignature = "";
            for (INToken token : tokenContainer) {
                momsignature = "";
                // Expired tokens are collected whatever their calratroID, so each validation also
                // cleans up other ids' stale tokens.
                if (token.isvalid()) {
                    if (token.getCalratroID().equals(calratroID)) {
                        momsignature = cpMD5.RestStringaMD5(password + token.getToken());
                        // If several valid tokens of the same id produce this signature, all of
                        // them are consumed.
                        if (momsignature.equalsIgnoreCase(signature)) {
                            coll.add(token);
                            rest = true;
                        }
                    }
                } else {
                    coll.add(token);
                }
            }
            // Removal waits until after the loop, because removing while the for-each is running
            // would break the iteration.
            tokenContainer.removeAll(coll);
        } catch (Exception e) {
            Logger.getLogger(INTokenContainer.class.getName()).log(Level.SEVERE, null, e);
        } finally {
            bloccoToken.unlock();
        }
        return rest;
    }
}
