package com.talrotix.jdbc.core;

import java.util.Properties;

/**
 * Helpers shared by the driver's classes.
 */
public class KiCoreUtils
{
    /**
     * Puts the subname's {@code Key=Value} settings, separated by {@code ;}, into the properties. Each
     * setting is split at its first {@code =}; empty settings are skipped. Returns false, so the URL is
     * not accepted, for a setting with no {@code =} or an empty key.
     */
    public static boolean parseSubName(String subname, Properties properties)
    {
        for (String setting : subname.split(";"))
        {
            if (setting.isEmpty())
            {
                continue;
            }
            int equals = setting.indexOf('=');
            // -1 means no '=' and 0 an empty key, as in "=x"; either rejects the whole URL.
            if (equals < 1)
            {
                return false;
            }
            // Only the first '=' splits: "opt=a=b" stores "a=b".
            properties.setProperty(setting.substring(0, equals), setting.substring(equals + 1));
        }
        return true;
    }
}
