package com.miriria.in;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Connection to the school's SQL Server through jTDS. The address is the setting db.url (a system
 * property), which defaults to the school's server. CONN() gives null when it can't connect.
 */
public class SqlConnection {
    String url = System.getProperty("db.url",
            "jdbc:jtds:sqlserver://www.school-uploads.example:1433/NMS");

    public Connection CONN() {
        try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver");
            return DriverManager.getConnection(url);
        } catch (Exception e) {
            return null;
        }
    }
}
