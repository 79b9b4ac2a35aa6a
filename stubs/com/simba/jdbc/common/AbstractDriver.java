// Stand-in for the Simba JDBC SDK's AbstractDriver, which no registry serves: only what this driver calls.
package com.simba.jdbc.common;

import com.simba.dsi.core.impl.DSIDriver;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;

/**
 * A java.sql.Driver that takes URLs of the form jdbc:SUBPROTOCOL:SUBNAME and opens its connections
 * through a DSI driver.
 */
public abstract class AbstractDriver implements java.sql.Driver
{
    private String m_dsiDriverClassName;

    /**
     * Registers the prototype with DriverManager, and keeps the class name of the DSI driver that
     * opens its connections.
     */
    public static void initialize(AbstractDriver driver, String dsiDriverClassName) throws SQLException
    {
        driver.m_dsiDriverClassName = dsiDriverClassName;
        DriverManager.registerDriver(driver);
    }

    protected abstract JDBCObjectFactory createJDBCObjectFactory();

    protected abstract String getSubProtocol();

    protected abstract boolean parseSubName(String subname, Properties properties);

    /**
     * The caller's properties with the URL's settings added, or null when the URL is not accepted.
     */
    private Properties settings(String url, Properties info)
    {
        String prefix = "jdbc:" + getSubProtocol() + ":";
        Properties properties = new Properties();
        if (null != info)
        {
            properties.putAll(info);
        }
        if (null == url || !url.startsWith(prefix)
            || !parseSubName(url.substring(prefix.length()), properties))
        {
            return null;
        }
        return properties;
    }

    @Override
    public boolean acceptsURL(String url)
    {
        return null != settings(url, null);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        Properties properties = settings(url, info);
        if (null == properties)
        {
            return null;
        }
        DSIDriver dsiDriver;
        try
        {
            dsiDriver = (DSIDriver) Class.forName(m_dsiDriverClassName).getDeclaredConstructor().newInstance();
        }
        catch (ReflectiveOperationException exception)
        {
            throw new SQLException(exception);
        }
        return createJDBCObjectFactory().createConnection(dsiDriver.connect(properties));
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
    {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion()
    {
        return 1;
    }

    @Override
    public int getMinorVersion()
    {
        return 0;
    }

    @Override
    public boolean jdbcCompliant()
    {
        return false;
    }
}
