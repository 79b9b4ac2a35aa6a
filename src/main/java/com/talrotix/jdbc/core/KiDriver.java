package com.talrotix.jdbc.core;

import com.simba.dsi.core.impl.DSIDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The DSI driver: opens the back end that the {@code URL} setting names, as the {@code user} with the
 * {@code password} settings.
 */
public class KiDriver extends DSIDriver
{
    @Override
    public Connection connect(Properties settings) throws SQLException
    {
        // A missing setting passes null; with no URL setting, DriverManager throws SQLException
        // for the null URL.
        return DriverManager.getConnection(
            settings.getProperty("URL"), settings.getProperty("user"), settings.getProperty("password"));
    }
}
