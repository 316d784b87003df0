/*
 * Activity that only sets its layout in onCreate. Its remaining methods share no fields: two
 * return the current Date, several compare clock readings and print one of three lines, two throw
 * a wrapped exception, two count empty loops and one prints "Hello".
 */
package com.ralratec.meifcamera.ui.afopbfb31;

import android.app.Activity;
import android.os.Bundle;

import com.ralratec.meifcamera.R;

import java.util.Date;

public class Cykiad3Activity extends Activity {

    // 获取当前时间
    Date currentDate() {
        // A new Date holding the time of the call is made each time, so no two calls share an
        // object.
        return new Date();
    }

    // 时间判断
    void checkClockOrder() {
        // The equal test takes a third reading: with time1 at 1000, a second read of 1000 skips
        // the first branch, and a third read of 1000 prints the still message, while 1001 would
        // print the forward one.
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure() {
        try {
            // Catching and wrapping turns the checked Exception into an unchecked
            // RuntimeException, so each call throws and callers declare nothing.
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    // 获取当前时间
    Date currentDate2() {
        return new Date();
    }

    // 异常处理
    void throwFailure2() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_ralratec_meifcamera_ui_afopbfb31_activity_cykiad3);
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

    void spinLoop() {
        // Ten passes with an empty body; the loop changes nothing outside itself.
        for (int index = 0; index < 10; index++);
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void spinLoop2() {
        for (int index = 0; index < 10; index++);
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

}
