/*
 * Calendar action whose execute only prints the notification's description to standard output and
 * returns true. A private helper can build a MIME mail message from a session, a sender account
 * and the notification.
 */
package com.calratro.core.scheduler.action;

import com.calratro.core.scheduler.INNotificationAction;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class INCalendarSendMailAction extends INCalendarAbstractAction {

    public INCalendarSendMailAction() {
    }

    @Override
    public boolean execute(INNotificationAction actionManagement) {

        System.out.println("Sto inviando una Mail -> " + actionManagement.getDescription());
        System.out.println("Mail inviata");
        return true;

    }

    /**
     * Builds a plain-text message from the given account to the address held in the notification's
     * action command, with the description as its subject. Any failure is logged at SEVERE and
     * gives null, for example a malformed address or a message that rejects a header.
     */
    private static Message prepareMessage(Session session, String myAccountEmail, INNotificationAction actionManagement) {
        try {
            Message message = new MimeMessage(session);
            message.setFrom(new InternetAddress(myAccountEmail));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(actionManagement.getActionCommand()));
            message.setSubject(actionManagement.getDescription());
            message.setText("Scrivere un testo");
            return message;
        } catch (Exception ex) {
            Logger.getLogger(INCalendarSendMailAction.class.getName()).log(Level.SEVERE, null, ex);
        }
        return null;
    }
}
