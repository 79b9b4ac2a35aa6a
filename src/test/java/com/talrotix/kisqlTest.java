/*
 * Tests the kisql program and the strings that myResultSet gives for each column type. A one-time
 * setup opens an H2 in-memory database through the driver and fills table t with one row of typed
 * values and one row of defaults, all sharing one connection. query wraps a result set and moves
 * to its first row, and values reads each column as a string. One test runs main with redirected
 * standard streams; the others compare the typed row with isql mode off and on, and check the null
 * row and an ignored column.
 */
package com.talrotix;

import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import static org.junit.Assert.*;

public class kisqlTest {

    /**
     * The JSON text carries the escapes \n and \" as characters; both type tests expect a line
     * break plus indent and a bare quote in their place.
     */
    private static final String JSON = "{\"JSON_REQUEST\": \"a\\nb \\\"q\\\"\"}";
    private static Connection conn;

    @BeforeClass
    public static void createTable() throws Exception
    {
        conn = DriverManager.getConnection("jdbc:talrotix:URL=jdbc:h2:mem:types");
        conn.createStatement().execute("CREATE TABLE t (d DECIMAL(10,4), z DECIMAL(10,4), db DOUBLE,"
            + " r REAL, rn REAL, rp REAL, nan DOUBLE, inf DOUBLE, b BINARY(3), tm TIME, ts TIMESTAMP,"
            + " ts0 TIMESTAMP, v VARCHAR(100))");
        Object[] values = { new BigDecimal("0.5"), BigDecimal.ZERO, 1.5e20, 1.2345e-10f, -12345678f, 0.1f,
            Double.NaN, Double.POSITIVE_INFINITY, new byte[] { 10, -1, 16 }, "12:34:56",
            "2026-01-02 03:04:05.678", "2026-01-02 03:04:05", JSON };
        PreparedStatement insert = conn.prepareStatement("INSERT INTO t VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)");
        for (int i = 0; i < values.length; i++) {
            insert.setObject(i + 1, values[i]);
        }
        insert.executeUpdate();
        // Every column of this row is null, and the null test selects it with d IS NULL.
        conn.createStatement().execute("INSERT INTO t DEFAULT VALUES");
    }

    private static myResultSet query( String sql, boolean isqlMode ) throws Exception
    {
        myResultSet rs = new myResultSet(conn.createStatement().executeQuery(sql), isqlMode);
        // Callers read the current row at once, so a missing row fails here.
        assertTrue(rs.next());
        return rs;
    }

    private static String[] values( myResultSet rs ) throws Exception
    {
        String[] values = new String[rs.getColumnCount()];
        for (int c = 0; c < values.length; c++) {
            values[c] = rs.getString(c + 1);
        }
        return values;
    }

    @Test
    public void runsStatementsFromStandardInput() throws Exception
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
        PrintStream stdout = System.out, stderr = System.err;
        // The INSERT spans two lines and runs only once its second line ends with ';'; the SELECT
        // from a missing table sends its message to standard error.
        System.setIn(new ByteArrayInputStream(("CREATE TABLE k (n INT, s VARCHAR(5), d DECIMAL(4,2));\n"
            + "INSERT INTO k VALUES (1, 'a', 0),\n (22, 'bb', 0);\nSELECT * FROM nope;\nSELECT * FROM k;\n").getBytes()));
        System.setOut(new PrintStream(out));
        System.setErr(new PrintStream(err));
        try {
            kisql.main(new String[] { "-isql", "-tz", "UTC", "jdbc:talrotix:URL=jdbc:h2:mem:kisql" });
            // The URL comes first and -tz last with no zone, so the argument loop clears the URL
            // and only the usage line is printed.
            kisql.main(new String[] { "jdbc:talrotix:URL=jdbc:h2:mem:kisql", "-tz" });
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        // CREATE prints update count 0 and INSERT prints 2; numeric columns N and D are
        // right-aligned and text column S left-aligned, e.g. N has width 2 from "22", giving " N"
        // and " 1".
        assertEquals("0\n2\n N S  D\n 1 a  0\n22 bb 0\nusage: kisql [-isql] [-tz ZONE] URL\n", out.toString());
        assertTrue(err.toString().contains("NOPE"));
    }

    @Test
    public void printsEachTypeWithIsqlModeOff() throws Exception
    {
        // With isql mode off, decimals keep their scale, binary gets a 0x prefix and times and
        // timestamps show milliseconds.
        assertArrayEquals(new String[] { "0.5000", "0.0000", "1.5e20          ", "1.2345e-10", "-1.2346e7 ",
            "0.1     ", "NaN", "Infinity", "0x0AFF10", "12:34:56.000", "2026-01-02 03:04:05.678",
            "2026-01-02 03:04:05.000", "{\"JSON_REQUEST\": \"a\n            b \"q\"\"}" },
            values(query("SELECT * FROM t WHERE d IS NOT NULL", false)));
    }

    @Test
    public void printsEachTypeInIsqlMode() throws Exception
    {
        // In isql mode a decimal drops its leading zero, zero prints as "0", exponents get a sign
        // and three digits, and the timestamp shows six fraction digits.
        assertArrayEquals(new String[] { ".5000", "0", "1.5e+020", "1.2345e-010", "-12345678", "0.1", "NaN",
            "INFINITY", "0AFF10", "12:34:56", "2026-01-02 03:04:05.678000", "2026-01-02 03:04:05",
            "{\"JSON_REQUEST\": \"a\n            b \"q\"\"}" },
            values(query("SELECT * FROM t WHERE d IS NOT NULL", true)));
    }

    @Test
    public void printsNullAsEmptyAndSkipsIgnoredColumns() throws Exception
    {
        myResultSet rs = query("SELECT * FROM t WHERE d IS NULL", false);
        for (String value : values(rs)) {
            assertEquals("", value);
        }
        // After column 2 is ignored the count drops from 13 to 12 and later columns shift down
        // one, so column 8 is b and column 12 is v, both left-aligned.
        rs.ignoreThisColumn(2);
        assertEquals(12, rs.getColumnCount());
        assertEquals("DB", rs.getColumnName(2));
        assertEquals("", rs.colPrintfFlags(1));
        assertEquals("-", rs.colPrintfFlags(8));
        assertEquals("-", rs.colPrintfFlags(12));
    }
}
