package com.talrotix;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The command-line SQL program: {@code kisql [-isql] [-tz ZONE] URL} reads statements, each ended by
 * {@code ;} at the end of a line, from standard input and prints their results.
 */
public class kisql {

    /** The zone in which TIME and TIMESTAMP values are read and printed. */
    static TimeZone optTZ = TimeZone.getDefault();

    public static void main( String[] args ) throws Exception
    {
        boolean optIsqlMode = false;
        String url = null;
        // Any other argument is the URL; the last one wins.
        for (int i = 0; i < args.length; i++) {
            if ( args[i].equals("-isql") ) {
                optIsqlMode = true;
            } else if ( args[i].equals("-tz") && ++i < args.length ) {
                // TimeZone.getTimeZone gives GMT for a zone it does not know, without an error.
                optTZ = TimeZone.getTimeZone( args[i] );
            } else {
                // Reached past the end only by a -tz with no zone, which leaves no URL.
                url = i < args.length ? args[i] : null;
            }
        }
        // A trailing -tz also clears a URL given before it, so this usage line prints.
        if ( null == url ) {
            System.out.println("usage: kisql [-isql] [-tz ZONE] URL");
            return;
        }
        try ( Connection conn = DriverManager.getConnection( url );
              Statement stmt = conn.createStatement() ) {
            BufferedReader in = new BufferedReader( new InputStreamReader( System.in ) );
            StringBuilder sql = new StringBuilder();
            for (String line; null != (line = in.readLine()); ) {
                sql.append( line ).append( '\n' );
                // Only a line whose trimmed text ends in ';' ends a statement; text after the last
                // one is never run.
                if ( !line.trim().endsWith(";") ) {
                    continue;
                }
                String text = sql.toString().trim();
                sql.setLength(0);
                try {
                    // The text was trimmed, so its last character is the ';', which is cut off
                    // before executing.
                    if ( stmt.execute( text.substring( 0, text.length() - 1 ) ) ) {
                        print( new myResultSet( stmt.getResultSet(), optIsqlMode ) );
                    } else {
                        System.out.println( stmt.getUpdateCount() );
                    }
                } catch (SQLException e) {
                    System.err.println( e.getMessage() );
                }
            }
        }
    }

    /**
     * Prints a header of the column names, then a line per row, each value padded to its column's
     * width: text and binary on the left, numbers on the right.
     */
    private static void print( myResultSet rs ) throws Exception
    {
        int nCols = rs.getColumnCount();
        List<String[]> lines = new ArrayList<>();
        String[] names = new String[nCols];
        int[] widths = new int[nCols];
        for (int c = 0; c < nCols; c++) {
            names[c] = rs.getColumnName( c + 1 );
        }
        lines.add( names );
        while ( rs.next() ) {
            String[] values = new String[nCols];
            for (int c = 0; c < nCols; c++) {
                values[c] = rs.getString( c + 1 );
            }
            lines.add( values );
        }
        // Widths include the header, so every row is read before any is printed.
        for (String[] values : lines) {
            for (int c = 0; c < nCols; c++) {
                widths[c] = Math.max( widths[c], values[c].length() );
            }
        }
        for (String[] values : lines) {
            StringBuilder out = new StringBuilder();
            for (int c = 0; c < nCols; c++) {
                out.append( c > 0 ? " " : "" )
                   .append( String.format( "%" + rs.colPrintfFlags( c + 1 ) + widths[c] + "s", values[c] ) );
            }
            System.out.println( out );
        }
        rs.close();
    }
}
