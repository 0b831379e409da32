/*
 * Static fields hold values that screens share, such as the chosen order's id and type.
 */
package com.belvetor.dao;

public class OrderDao {
    public static String v_Id;
    public static int Cid = 0;
    public static int OrderId = 0;
    public static int ordertype = 0;
    public static boolean navigation = true;
    public static String LoginName;
}
