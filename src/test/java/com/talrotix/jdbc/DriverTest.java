/*
 * Checks the driver end to end through DriverManager, and its subname parsing on its own. The
 * first test has DriverManager pick the driver for a jdbc:talrotix: URL, opens an H2 in-memory
 * database through it, inserts two rows and reads them back in order, then checks that URLs the
 * driver rejects fail. The second test feeds parseSubName settings with an empty entry, an empty
 * value and a value holding its own '=', then two strings it must reject.
 */
package com.talrotix.jdbc;

import com.talrotix.jdbc.core.KiCoreUtils;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import static org.junit.Assert.*;

public class DriverTest
{
    @Test
    public void loadsConnectsAndRunsStatementsThroughDriverManager() throws Exception
    {
        java.sql.Driver driver = DriverManager.getDriver("jdbc:talrotix:URL=jdbc:h2:mem:x");
        assertEquals(Driver.class, driver.getClass());
        // A bare H2 URL lacks the jdbc:talrotix: prefix, so the driver's settings come back null.
        assertFalse(driver.acceptsURL("jdbc:h2:mem:x"));
        try (Connection conn = DriverManager.getConnection("jdbc:talrotix:URL=jdbc:h2:mem:demo"))
        {
            conn.createStatement().execute("CREATE TABLE t (id INT, name VARCHAR(10))");
            PreparedStatement insert = conn.prepareStatement("INSERT INTO t VALUES (?, ?)");
            for (int id = 1; id <= 2; id++)
            {
                insert.setInt(1, id);
                insert.setString(2, "name" + id);
                assertEquals(1, insert.executeUpdate());
            }
            ResultSet rs = conn.createStatement().executeQuery("SELECT name FROM t ORDER BY id");
            assertTrue(rs.next());
            assertEquals("name1", rs.getString(1));
            assertTrue(rs.next());
            assertEquals("name2", rs.getString(1));
            assertFalse(rs.next());
        }
        // "nonsense" has no '=', so parseSubName returns false, connect returns null and
        // DriverManager finds no driver.
        SQLException notAccepted = assertThrows(SQLException.class,
            () -> DriverManager.getConnection("jdbc:talrotix:nonsense"));
        assertTrue(notAccepted.getMessage().startsWith("No suitable driver"));
        // An empty subname parses to no settings, so no URL reaches KiDriver and opening the back
        // end throws.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:talrotix:"));
    }

    @Test
    public void parseSubNameTakesKeyValueSettings()
    {
        Properties properties = new Properties();
        // ";;" yields an empty setting that is skipped, and "opt=a=b" splits at its first '=',
        // leaving four properties.
        assertTrue(KiCoreUtils.parseSubName("URL=jdbc:h2:mem:demo;;user=sa;password=;opt=a=b", properties));
        assertEquals(4, properties.size());
        assertEquals("jdbc:h2:mem:demo", properties.get("URL"));
        assertEquals("sa", properties.get("user"));
        assertEquals("", properties.get("password"));
        assertEquals("a=b", properties.get("opt"));
        assertFalse(KiCoreUtils.parseSubName("URL=x;nonsense", new Properties()));
        // '=' at index 0 gives an empty key, which is rejected like a setting with no '='.
        assertFalse(KiCoreUtils.parseSubName("=x", new Properties()));
    }
}
