/*
 * Wraps a JDBC ResultSet so a console client can hide some columns and turn each value into
 * display text. Callers mark underlying columns with ignoreThisColumn, and from then on the
 * 1-based indexes given to getString, getColumnName, getColumnType and colPrintfFlags count only
 * the visible columns; col2ndx maps them back to real positions. getString picks a rendering by
 * SQL type, and optIsqlMode switches between two output styles for binary, numeric, time and
 * timestamp values. The calendar and all four date-time formatters use the time zone read from
 * kisql.optTZ once, in the constructor.
 */
package com.talrotix;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class myResultSet {

    private ResultSet   rs;
    /**
     * Sized nCols+1 so it can be indexed directly by the 1-based JDBC column number; slot 0 is
     * never read by the visibility loops.
     */
    private boolean[]   ignoreCol;
    private int         nCols;
    private ResultSetMetaData md;
    private boolean optIsqlMode;

    private Calendar m_calendar;

    // Define date-time formats
    private SimpleDateFormat DATETIME_FORMAT_0_MS, DATETIME_FORMAT_3_MS;
    private SimpleDateFormat TIME_FORMAT_0_MS, TIME_FORMAT_3_MS;

    public myResultSet( ResultSet r, boolean isqlMode ) throws Exception {
        rs = r;
        md = rs.getMetaData();
        nCols = md.getColumnCount();
        ignoreCol = new boolean[nCols+1];
        optIsqlMode = isqlMode;
        
        // Populate date-time formats
        DATETIME_FORMAT_0_MS
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DATETIME_FORMAT_3_MS
            = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        TIME_FORMAT_0_MS
            = new SimpleDateFormat("HH:mm:ss");
        TIME_FORMAT_3_MS
            = new SimpleDateFormat("HH:mm:ss.SSS");

        // Passed to getTime and getTimestamp so the driver interprets stored values in the same
        // zone the formatters print in.
        m_calendar = Calendar.getInstance( kisql.optTZ );

        DATETIME_FORMAT_0_MS.setTimeZone( kisql.optTZ );
        DATETIME_FORMAT_3_MS.setTimeZone( kisql.optTZ );
        TIME_FORMAT_0_MS.setTimeZone( kisql.optTZ );
        TIME_FORMAT_3_MS.setTimeZone( kisql.optTZ );
    }
    
    /**
     * Walks the columns and counts the visible ones, returning the real index of the col-th
     * visible column. For example, with nCols=4 and column 2 ignored, col=2 returns 3. A col
     * larger than the visible count returns 0, which is not a valid 1-based JDBC index.
     */
    private int col2ndx( int col )
    {
        int n = 0;
        for (int i = 1; i <= nCols; i++) {
            if ( !ignoreCol[i] ) {
                n++;
            }
            if ( n == col ) {
                return i;
            }
        }
        return 0;
    }

    public void close() throws Exception
    {
        rs.close();
    }

    public boolean next() throws Exception
    {
        return rs.next();
    }

    public boolean wasNull() throws Exception
    {
        return rs.wasNull();
    }

    public String getString( int colIndex ) throws Exception
    {
        int i = col2ndx(colIndex);
        // Locale.US fixes the decimal point as '.' whatever the default locale is. The lowercase
        // 'e' separator is what the '+' insertion further down searches for.
        final DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols( Locale.US );
        otherSymbols.setExponentSeparator("e");

        // Check the column type for decimals
        String ret;
        int sqlColumnType = md.getColumnType( i );
        switch( sqlColumnType )
        {
        case java.sql.Types.BINARY:
        {
            // Hex digits are uppercase, and the 0x prefix is added only outside isql mode, so
            // bytes {0x0A, 0xFF} print as 0x0AFF or 0AFF.
            byte[] byteAr = rs.getBytes(i);
            ret = ( null == byteAr ) ? "" 
                    : ( ( optIsqlMode ? "" : "0x" ) + printHexBinary( byteAr ) );
            break;
        }
        case java.sql.Types.REAL:
        case java.sql.Types.DOUBLE:
        case java.sql.Types.FLOAT:
        case java.sql.Types.DECIMAL:
        {
            boolean isDouble = ((sqlColumnType == java.sql.Types.DOUBLE) ||
                                (sqlColumnType == java.sql.Types.FLOAT) );
            // The double is read first because NaN and infinities cannot be held in a BigDecimal.
            // getBigDecimal is only called for finite values.
            double dbl = rs.getDouble(i);
            if ( Double.isNaN( dbl ) )
            {
                ret = "NaN";
            }
            else if (Double.isInfinite( dbl ) )
            {
                // Double.toString gives Infinity or -Infinity; isql mode prints INFINITY.
                ret = Double.toString( dbl );
                
                if (optIsqlMode) {
                    ret = ret.toUpperCase();
                }
            }
            else 
            {
                BigDecimal d = rs.getBigDecimal(i);
                if ( null == d )
                {
                    ret = "";
                }
                else 
                {
                    if ( sqlColumnType == java.sql.Types.DECIMAL )
                    {
                        if (optIsqlMode)
                        {
                            // If Decimal == 0, print out '0'
                            if( d.compareTo( BigDecimal.ZERO ) == 0 )
                            {
                                // Needed because the ".0000" pattern has no minimum integer digit
                                // and would print zero as .0000. Nonzero values print as .5000 for
                                // 0.5 and 12.3000 for 12.3.
                                ret = BigDecimal.ZERO.toString();
                            }
                            else 
                            {
                                // Decimal has 4 digits after the decimal point
                                // Formatter will add trailing 0's
                                DecimalFormat df = new DecimalFormat(".0000",otherSymbols);
                                ret = df.format( d );
                            }
                        }
                        else
                        {
                            // Outside isql mode the leading digit is kept, so 0.5 prints as
                            // 0.5000.
                            DecimalFormat df = new DecimalFormat("#0.0000",otherSymbols);
                            ret = df.format( d );
                        }
                    }
                    else // Real, Double, Float
                    {
                        if (optIsqlMode)
                        {            
                            // Figure out the right format
                            String scientific_format;
                            boolean use_scientific;
                            final int total_digits;

                            // Figure out whether we need to switch to scientific notation
                            if (isDouble)
                            {
                                total_digits = 15;
                                // In isql mode a double switches to scientific notation when it is
                                // nonzero with magnitude below 1e-10, or when its magnitude is at
                                // least 1e17.
                                use_scientific = (d.compareTo( new BigDecimal(1e-10) ) < 0 && d.compareTo( BigDecimal.ZERO ) > 0) ||
                                                 (d.compareTo( new BigDecimal(-1e-10) ) > 0 && d.compareTo( BigDecimal.ZERO ) < 0) ||
                                                 (d.compareTo( new BigDecimal(1e17) ) >= 0) ||
                                                 (d.compareTo( new BigDecimal(-1e17) ) <= 0);
                                scientific_format = use_scientific ? "0.##########E000" : "#0.###############";
                            }
                            else
                            {
                                // ###e+30 only has 7 digits of precision
                                use_scientific = (d.compareTo( new BigDecimal(1e-5) ) < 0 && d.compareTo( BigDecimal.ZERO ) > 0) ||
                                                 (d.compareTo( new BigDecimal(-1e-5) ) > 0 && d.compareTo( BigDecimal.ZERO ) < 0) ||
                                                 (d.compareTo( new BigDecimal(1e8) ) >= 0) ||
                                                 (d.compareTo( new BigDecimal(-1e8) ) <= 0); // If the number is smaller than 1e-05 then switch to scientific.
                                scientific_format = use_scientific ? "0.#####E000" : "#0.#######";
                                // Values of magnitude 1e7 and above keep 8 significant digits. This
                                // follows dbl, not use_scientific, because the two patterns round digits
                                // before the point differently.
                                total_digits =
                                    Math.abs(dbl) >= 1e7 ? // We cannot use the current 'use_scientific' state here since #'s and 00 will not behave the same
                                                 // in terms of #s of digits before the decimal point with regard to rounding
                                    8 :
                                    7; // Real always has 7 digits of precision.
                            }


                            DecimalFormat df = new DecimalFormat( scientific_format, otherSymbols );
                            // Formats dbl rounded HALF_UP to total_digits significant digits, not
                            // d. This drops the noise that comes from widening a float, so a REAL
                            // 0.1 read as 0.10000000149011612 rounds to 0.1000000 and prints 0.1.
                            ret = df.format( new BigDecimal( dbl, new MathContext(total_digits, RoundingMode.HALF_UP)) );
                            // DecimalFormat writes a '-' for negative exponents but no sign for
                            // positive ones, so 1.5e20 comes out as 1.5e020 and becomes 1.5e+020
                            // here.
                            if (ret.contains("e") && !ret.contains("e-"))
                            {
                                // Add '+' to the exponent when necessary
                                ret = ret.replace("e","e+");
                            }
                        }
                        else // Isql mode off
                        {
                            boolean use_scientific = false;
                            String scientific_format;
                            if (isDouble)
                            {
                                use_scientific = (d.compareTo( new BigDecimal(1e-10) ) < 0 && d.compareTo( BigDecimal.ZERO ) > 0) ||
                                                 (d.compareTo( new BigDecimal(-1e-10) ) > 0 && d.compareTo( BigDecimal.ZERO ) < 0) ||
                                                 (d.compareTo( new BigDecimal(1e17) ) >= 0) ||
                                                 (d.compareTo( new BigDecimal(-1e17) ) <= 0);
                                // Both patterns keep at least one fraction digit, so 1e20 prints
                                // as 1.0e20. Unlike isql mode, no '+' is added to the exponent.
                                scientific_format = use_scientific ? "0.0#########E0" : "#0.0###############";
                            }
                            else
                            {
                                // Outside isql mode a real switches to scientific at magnitude
                                // 1e7, where isql mode uses 1e8.
                                use_scientific = (d.compareTo( new BigDecimal(1e-5) ) < 0 && d.compareTo( BigDecimal.ZERO ) > 0) ||
                                                 (d.compareTo( new BigDecimal(-1e-5) ) > 0 && d.compareTo( BigDecimal.ZERO ) < 0) ||
                                                 (d.compareTo( new BigDecimal(1e7) ) >= 0) ||
                                                 (d.compareTo( new BigDecimal(-1e7) ) <= 0); // If the number is smaller than 1e-05 then switch to scientific.
                                scientific_format = use_scientific ? "0.0###E0" : "#0.0#####";
                            }

                            DecimalFormat df = new DecimalFormat( scientific_format, otherSymbols );
                            // Formats the BigDecimal itself, without the significant-digit
                            // rounding applied in isql mode.
                            ret = df.format( d );

                            // Add padding after decimal: '     ' - for real where max num of decimal digits is 6.
                            int decimalDigits = ((ret.length() - Math.max(0, ret.lastIndexOf('.'))) - 1);
                            int maxDecimalDigits = use_scientific ? (isDouble ? 14 : 7) : (isDouble ? 16 : 6);
                            String pad = "                    "; // 20 spaces
                            // Pads with spaces so the fraction field reaches a fixed width. A
                            // double 12.5 gets 16-1=15 spaces. The 20-space pad covers the largest
                            // width, 16.
                            ret += pad.substring(0, Math.max(0, maxDecimalDigits - decimalDigits) );
                        }

                    }
                } // else
            }
            break;
        }
        case java.sql.Types.TIME:
        {
            // Outside isql mode times show milliseconds; isql mode drops them.
            Time tVal = rs.getTime(i, this.m_calendar);
            if (null == tVal)
            {
                ret = "";
            }
            else if (!optIsqlMode)
            {
                ret = TIME_FORMAT_3_MS.format( tVal );
            }
            else 
            {
               ret = TIME_FORMAT_0_MS.format( tVal );
            }
            break;
        }         
        case java.sql.Types.TIMESTAMP:
        {
            Timestamp tsVal = rs.getTimestamp(i, this.m_calendar);
            if (null == tsVal)
            {
                ret = "";
            }
            else if (!optIsqlMode)
            {
                ret = DATETIME_FORMAT_3_MS.format( tsVal );
            }
            else
            {
                // With zero nanos no fraction is printed. Otherwise milliseconds are padded with
                // "000" to six fractional digits, so nanos 123456789 show as .123000 and digits
                // below the millisecond are not shown.
                if( tsVal.getNanos() == 0 )
                {
                    // If there are no decimal seconds
                    // then print them without milliseconds
                    ret = DATETIME_FORMAT_0_MS.format( tsVal );
                }
                else
                {
                    // If there are milliseconds, then the maximum display is
                    // to the 3 number of decimal places, then apend '000'
                    ret = DATETIME_FORMAT_3_MS.format( tsVal ) + "000";
                }

            }
            break;
        }
        default:
        {
            // For strings containing the "JSON_REQUEST": " marker, literal backslash-n sequences
            // become a newline followed by 12 spaces of indent, and escaped quotes become plain
            // quotes.
            ret = rs.getString(i);
            // Check if this is part of a JSON response string display to provide correct json format
            if ((null!=ret)&&(ret.contains("\"JSON_REQUEST\": \""))){
                ret=ret.replace("\\n","\n            ");
                ret=ret.replace("\\\"","\"");
            }
            
            break;
        }
    }
        // wasNull reflects the last getter called in the switch, which is getBigDecimal for finite
        // numbers and getString in the default case. SQL NULL therefore always prints as an empty
        // string, never null.
        if ( rs.wasNull() ) 
            ret = "";
        return ret;
    }

    private final static char[] hexCode = "0123456789ABCDEF".toCharArray();
    private String printHexBinary(byte[] byteAr )
    {
        StringBuilder r = new StringBuilder(byteAr.length*2);
        for ( byte b: byteAr) {
            // The mask is needed because the byte is sign-extended before shifting. For
            // (byte)0xAB, b >> 4 is -6, and & 0xF gives 0xA.
            r.append(hexCode[(b >> 4) & 0xF]);
            r.append(hexCode[(b & 0xF)]);
        }
        return r.toString();
    }

    /**
     * n is an underlying column number from 1 to nCols, not a visible index. Each call shifts the
     * visible-to-real mapping used by every later lookup. Index 0 is accepted but has no effect.
     */
    public void ignoreThisColumn( int n )
    {
        ignoreCol[n] = true;
    }

    public String 
    getColumnName( int colIndex ) throws Exception
    {
        return md.getColumnName( col2ndx( colIndex ) );
    }

    public int 
    getColumnType( int colIndex ) throws Exception
    {
        return md.getColumnType( col2ndx( colIndex ) );
    }

    /**
     * Uses the same counting loop as col2ndx, so valid visible indexes run from 1 to this value.
     */
    public int 
    getColumnCount()
    {
        int n = 0;
        for (int i = 1; i <= nCols; i++) {
            if ( !ignoreCol[i] ) {
                n++;
            }
        }
        return n;
    }

    /**
     * Returns the printf left-justify flag "-" for character and binary columns so text aligns
     * left. Every other type gets no flag and is right-aligned.
     */
    public String 
    colPrintfFlags( int colIndex ) throws Exception
    {
        String flags;
        int colType = md.getColumnType( col2ndx( colIndex ) );
        if (    (colType == java.sql.Types.CHAR)
             || (colType == java.sql.Types.NCHAR)
             || (colType == java.sql.Types.VARCHAR)
             || (colType == java.sql.Types.NVARCHAR)
             || (colType == java.sql.Types.BINARY)
           ) {
                flags = "-";
        } else {
            flags = "";
        }
        return flags;
    }
}
