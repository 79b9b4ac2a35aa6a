package com.talrotix.jdbc.core.jdbc42;

import com.simba.jdbc.common.JDBCObjectFactory;

/**
 * The factory of the JDBC 4.2 objects that the driver hands to its callers.
 */
public class KiJDBC42ObjectFactory extends JDBCObjectFactory
{
    public KiJDBC42ObjectFactory(boolean isSimbaSubProtocol)
    {
    }
}
