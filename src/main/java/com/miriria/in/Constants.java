/*
 * Holds two fixed server endpoint URLs as public static string constants.
 */
package com.miriria.in;

public class Constants {

    public static final String UPLOAD_URL = "https://www.school-uploads.example/ImageuplodeNms.php";
    public static final String IMAGES_URL = "https://www.school-uploads.example/Imageuplode.php";

}
