// Stand-in for the Simba JDBC SDK's JDBCObjectFactory, which no registry serves: only what this driver calls.
package com.simba.jdbc.common;

import java.sql.Connection;

/**
 * Makes the JDBC objects that a driver hands to its caller.
 */
public class JDBCObjectFactory
{
    /**
     * The connection handed to the caller for one that the DSI driver opened: here, that one itself.
     */
    public Connection createConnection(Connection connection)
    {
        return connection;
    }
}
