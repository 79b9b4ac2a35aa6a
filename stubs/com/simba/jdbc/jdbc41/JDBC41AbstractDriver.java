// Stand-in for the Simba JDBC SDK's JDBC41AbstractDriver, which no registry serves: only what this driver calls.
package com.simba.jdbc.jdbc41;

import com.simba.jdbc.common.AbstractDriver;

import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * Adds what JDBC 4.1 adds to java.sql.Driver.
 */
public abstract class JDBC41AbstractDriver extends AbstractDriver
{
    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        throw new SQLFeatureNotSupportedException();
    }
}
