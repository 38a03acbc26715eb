/*
 * Derives a machine fingerprint. Generate joins the CPU architecture, user name, processor count,
 * OS name, the COMPUTERNAME variable and the MAC address of a named network interface, then stores
 * the SHA-256 of that text as uppercase hex. The key is empty until Generate runs, and
 * setUniqueSystemKey replaces it directly.
 */
package com.calratro.core.security.crypto;

import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class cpUniqueSystemKey {

    protected String uniqueSystemKey = "";
    private String macaddressBoard = "";
    private String user_name = "";

    public cpUniqueSystemKey() {

    }

    public void Generate(String deviceLanModel) throws NoSuchAlgorithmException, UnsupportedEncodingException {

        String NomeComputer = "";
        NomeComputer = System.getenv("COMPUTERNAME");
        // A missing COMPUTERNAME variable becomes "-", so the joined text still has a fixed part
        // at that position.
        if (NomeComputer == null) {
            NomeComputer = "-";
        }
        user_name = System.getProperty("user.name");
        // An unknown or inaccessible interface gives an empty MAC. The key is still produced, but
        // it then does not depend on any network card.
        macaddressBoard = getMacAddress(deviceLanModel);

        // Any change in these inputs gives a different key, for example when the JVM sees a
        // different number of processors.
        uniqueSystemKey = System.getProperty("os.arch")
                + System.getProperty("user.name") + String.valueOf(Runtime.getRuntime().availableProcessors())
                + System.getProperty("os.name") + NomeComputer + macaddressBoard;

        MessageDigest digest = MessageDigest.getInstance("SHA-256");

        //calculate  hash value of message
        byte[] hash = digest.digest(uniqueSystemKey.getBytes("UTF-8"));
        // The 32-byte digest becomes 64 uppercase hex chars.
        uniqueSystemKey = cpString.bytArrayToHex(hash);
    }

    public String getUniqueSystemKey() {
        return uniqueSystemKey;
    }

    public void setUniqueSystemKey(String uniqueSystemKey) {
        this.uniqueSystemKey = uniqueSystemKey;
    }

    public String getUser_name() {
        return user_name;
    }

    /**
     * Formats the address as dash-separated hex pairs, so bytes 0x00, 0x1A, 0xFF give "00-1A-FF".
     * A negative byte prints as its unsigned two-digit form, so -1 prints as "FF".
     */
    public String getMacAddress(String interfaccia) {

        String rest = "";
        try {

            NetworkInterface ni = NetworkInterface.getByName(interfaccia);
            if (ni != null) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null) {
                    for (int i = 0; i < mac.length; i++) {
                        rest += String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : "");
                    }
                    System.out.println("cpSecurity: " + rest);
                } else {
                    System.out.println("cpSecurity: Address doesn't exist or is not accessible.");
                }
            } else {
                System.out.println("cpSecurity: Network Interface for the specified address is not found.");
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return rest;
    }

}
