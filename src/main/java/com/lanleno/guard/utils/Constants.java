/*
 * Holds an image directory name, the server endpoint URLs and a key string.
 */
package com.lanleno.guard.utils;

public class Constants {

    public static final String IMAGE_DIRECTORY = "Sample Guard";

    /**
     * Read once at class load from the guard.base_url system property, falling back to the
     * default. The endpoints below are built from it at that moment, so reassigning base_url later
     * leaves them unchanged.
     */
    public static String base_url=System.getProperty("guard.base_url", "https://www.guardapp.example/webapi/");

    public static String guard_login=base_url+"guard-login.php?";
    public static String guard_token_update=base_url+"update-guard-token.php";
    public static String guard_apartment_users=base_url+"get-user-by-guard.php?guard_id=";
    public static String guard_details=base_url+"guard-details.php?id=";
    public static String singlepush=base_url+"sendSinglePush.php";


    public static final String guard_id = "guard_id";
}
