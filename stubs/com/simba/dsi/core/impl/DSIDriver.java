// Stand-in for the Simba JDBC SDK's DSIDriver, which no registry serves: only what this driver calls.
package com.simba.dsi.core.impl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

/**
 * The back-end side of a driver, made by AbstractDriver from its class name.
 */
public abstract class DSIDriver
{
    /**
     * Opens a connection to the back end from the URL's settings and the caller's properties.
     */
    public abstract Connection connect(Properties settings) throws SQLException;
}
