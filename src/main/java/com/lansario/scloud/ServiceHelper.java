package com.lansario.scloud;

/**
 * Hosts the SCE service was bound with (SceManager passes them in the bind intent).
 */
public class ServiceHelper {
    /**
     * Null until assigned from outside, and shared by the whole process.
     */
    public static String UPGRADE_HOST;
    public static String LOG_HOST;
}
