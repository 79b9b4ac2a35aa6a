package com.talrotix.jdbc;

import com.talrotix.jdbc.core.KiCoreUtils;
import com.talrotix.jdbc.core.KiDriver;
import com.talrotix.jdbc.core.jdbc42.KiJDBC42ObjectFactory;
import com.simba.jdbc.common.AbstractDriver;
import com.simba.jdbc.common.JDBCObjectFactory;
import com.simba.jdbc.jdbc41.JDBC41AbstractDriver;

import java.util.Properties;

/**
 * Class that implements the {@code java.sql.Driver} interface, which is how tools based on this driver connect to
 * servers and make database requests to underlying services.
 */
public class Driver extends JDBC41AbstractDriver
{
    /**
     * Registers the driver once, when the class is loaded. A failure is only printed, so loading
     * still succeeds and no driver is registered.
     */
    static
    {
        try
        {

            // Initialize the driver with a prototype of our Driver class.
            AbstractDriver.initialize(new Driver(), KiDriver.class.getName());
        }
        catch (final Exception exception)
        {
            System.err.println(exception.getLocalizedMessage());
        }
    }

    @Override
    protected JDBCObjectFactory createJDBCObjectFactory()
    {
        // Compares references with ==. getSubProtocol returns the literal "talrotix", so this
        // passes false unless an override returns the interned "simba".
        return new KiJDBC42ObjectFactory( "simba" == getSubProtocol() );
    }

    @Override
    protected String getSubProtocol()
    {
        return "talrotix";
    }

    @Override
    protected boolean parseSubName(String subname, Properties properties)
    {
        // Parses the part of the URL after the subprotocol into properties. The return value tells
        // whether the URL is accepted.
        return KiCoreUtils.parseSubName( subname, properties );
    }
}
