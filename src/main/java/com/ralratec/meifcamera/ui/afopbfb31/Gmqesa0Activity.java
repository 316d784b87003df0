/*
 * Activity that sets its layout in onCreate and carries independent helpers sharing no fields:
 * three methods throw a wrapped "Failed" exception, four compare clock readings, two return a new
 * Date, one loops ten times with an empty body and one prints "Hello".
 */
package com.ralratec.meifcamera.ui.afopbfb31;

import android.app.Activity;
import android.os.Bundle;

import com.ralratec.meifcamera.R;

import java.util.Date;

public class Gmqesa0Activity extends Activity {

    // 异常处理
    void throwFailure() {
        // Wrapping the checked Exception in a RuntimeException lets the method declare no throws
        // clause; the caller gets "Failed" through getCause().
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }
    public static void printHello(String[] args) {
        // Static; each call writes one "Hello" line to standard output.
        System.out.println("Hello");
    }

    // 时间判断
    void checkClockOrder() {
        // Up to three clock reads happen; e.g. time1 at 1000 and a second read of 1003 fail the
        // first test, and a third read of 1003 fails the equal test too, so the forward message
        // prints.
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 时间判断
    void checkClockOrder2() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 获取当前时间
    Date currentDate() {
        // A new object is returned on each call, set to the time it was made.
        return new Date();
    }

    // 时间判断
    void checkClockOrder3() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    void spinLoop() {
        // Ten empty iterations with nothing stored.
        for (int index = 0; index < 10; index++);
    }

    // 异常处理
    void throwFailure2() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 时间判断
    void checkClockOrder4() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 获取当前时间
    Date currentDate2() {
        return new Date();
    }

    // 异常处理
    void throwFailure3() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the content after super.onCreate; no views are read afterwards.
        setContentView(R.layout._com_ralratec_meifcamera_ui_afopbfb31_activity_gmqesa0);
    }

}
