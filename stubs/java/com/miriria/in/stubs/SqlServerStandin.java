/*
 * Stand-in for the school's SQL Server, which can't be had here. A JDBC driver for the URL
 * jdbc:standin:school that hands the app's T-SQL to an in-memory H2 database in SQL Server mode,
 * and does itself the three forms H2 lacks: INSERT ... OUTPUT INSERTED.col VALUES ...,
 * CONVERT(DATE, x, style), and date strings bound with setString ('12/17/2026', '2026/12/17').
 */
package com.miriria.in.stubs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerStandin implements Driver {
    public static final String URL = "jdbc:standin:school";
    static final String H2 = "jdbc:h2:mem:school;DB_CLOSE_DELAY=-1;MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;"
            + "CASE_INSENSITIVE_IDENTIFIERS=TRUE;INIT=CREATE SCHEMA IF NOT EXISTS dbo\\;SET SCHEMA dbo";
    static final Pattern CONVERT = Pattern.compile("(?i)CONVERT\\s*\\(\\s*DATE\\s*,([^,()]+),\\s*\\d+\\s*\\)");
    static final Pattern OUTPUT = Pattern.compile("(?is)^\\s*(INSERT\\s+INTO\\s+.+?)\\s+OUTPUT\\s+INSERTED\\.(\\w+)\\s+(VALUES.*)$");
    static final Pattern MONTH_FIRST = Pattern.compile("(\\d{1,2})/(\\d{1,2})/(\\d{4})");
    static final Pattern YEAR_FIRST = Pattern.compile("(\\d{4})/(\\d{1,2})/(\\d{1,2})");
    static boolean registered;

    /** Starts with an empty database holding the app's schema and the seed; points db.url at it. */
    public static void start() throws SQLException {
        if (!registered) {
            DriverManager.registerDriver(new SqlServerStandin());
            registered = true;
        }
        try (Connection c = new org.h2.Driver().connect(H2, new Properties());
             Statement s = c.createStatement()) {
            s.execute("DROP ALL OBJECTS");
            s.execute("CREATE SCHEMA dbo");
            s.execute("SET SCHEMA dbo");
            s.execute("RUNSCRIPT FROM 'src/main/sql/schema.sql'");
            s.execute("RUNSCRIPT FROM 'stubs/seed.sql'");
        }
        System.setProperty("db.url", URL);
    }

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? (Connection) wrap(new org.h2.Driver().connect(H2, info), Connection.class, null) : null;
    }

    /** The connection and its prepared statements, with the T-SQL the app writes turned into H2's. */
    static Object wrap(Object target, Class<?> type, ParameterMetaData types) {
        return Proxy.newProxyInstance(SqlServerStandin.class.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            try {
                if (method.getName().equals("prepareStatement")) {
                    String sql = CONVERT.matcher((String) args[0]).replaceAll("CONVERT(DATE,$1)");
                    Matcher output = OUTPUT.matcher(sql);
                    // H2 tells the parameters' types of the plain insert, not of one inside FINAL TABLE
                    ParameterMetaData parameters = ((Connection) target).prepareStatement(
                            output.matches() ? output.replaceFirst("$1 $3") : sql).getParameterMetaData();
                    args[0] = output.replaceFirst("SELECT $2 FROM FINAL TABLE ($1 $3)");
                    return wrap(method.invoke(target, args), PreparedStatement.class, parameters);
                }
                if (method.getName().equals("setString") && args[1] != null) {
                    args[1] = date(types, (Integer) args[0], (String) args[1]);
                }
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** SQL Server reads a string bound for a DATE month first (mm/dd/yyyy) or year first. */
    static String date(ParameterMetaData types, int index, String value) throws SQLException {
        Matcher m = MONTH_FIRST.matcher(value);
        int y = 3, mo = 1, d = 2;
        if (!m.matches()) {
            m = YEAR_FIRST.matcher(value);
            y = 1; mo = 2; d = 3;
        }
        if (!m.matches() || types.getParameterType(index) != Types.DATE) {
            return value;
        }
        return String.format("%s-%02d-%02d", m.group(y), Integer.parseInt(m.group(mo)), Integer.parseInt(m.group(d)));
    }

    @Override
    public boolean acceptsURL(String url) {
        return URL.equals(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() {
        return Logger.getGlobal();
    }
}
